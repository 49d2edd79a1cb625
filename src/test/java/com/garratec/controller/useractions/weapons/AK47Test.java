package com.garratec.controller.useractions.weapons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.garratec.entities.InteractiveActor;
import com.garratec.screens.GameScreen;
import com.garratec.screens.MainScreen;
import com.garratec.util.PreferencesUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.game.ScreenManager;
import org.pelrirel.garratec.device.Device;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The AK equipped in the War Room is the level's weapon, fires while the finger is held and moved,
 * spends a round a shot and gives way to the hammer when the rounds run out.
 */
@RunWith(RobolectricTestRunner.class)
public class AK47Test {

	@Test
	public void aHeldAndMovedTouchFiresBurstsThatSpendARoundAShot() throws Exception {
		Device device = startLevelWithAk(100);
		assertNotNull(device.screen(), device.find("img_button_ak47"));
		assertNotNull(device.find("100"));

		// along the top of the play area, where nothing of the first wave stands
		long millis = drag(device, 750, 1100, 40, 1);

		int left = (Integer) device.prefs().get("weapon4ammo");
		int shots = 100 - left;
		assertTrue("shots " + shots, shots > 1);
		assertTrue("shots " + shots + " in " + millis + " ms, 0.1 s apart", shots <= millis / 100 + 1);
		assertNotNull(device.screen(), device.find(String.valueOf(left)));
		assertNotNull(device.find("img_button_ak47"));
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}

	@Test
	public void runningOutOfRoundsFallsBackToTheHammer() throws Exception {
		Device device = startLevelWithAk(2);

		// two shots empty the AK; the rest of the drag goes to the hammer, which does not fire on drags
		drag(device, 750, 1100, 40, 1);

		assertEquals(0, device.prefs().get("weapon4ammo"));
		assertNull(device.prefs().get("weapon"));
		assertNotNull(device.screen(), device.find("img_button_whack"));
		assertNull(device.find("img_button_ak47"));
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}

	/**
	 * The AK unlocked, bought and equipped with ammo stored, as the War Room leaves it; level 31
	 * (no mole of its first waves throws eggplants) starts and its first wave is up.
	 */
	private static Device startLevelWithAk(int ammo) throws ReflectiveOperationException {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.garratec.shared_preferences", 0);
		prefs.edit().putInt("weapon", Weapons.AK47).putBoolean("weapon4owned", true).putBoolean("weapon4locked", false)
				.putInt("weapon4ammo", ammo).commit();
		usePreferencesOfThisTest(prefs);
		Device device = Device.start();
		assertTrue(device.screen(), device.runUntil(60, () -> device.currentScreen() instanceof MainScreen));
		// as LevelSquare.openNormalLevel does
		device.onGlThread(() -> {
			PreferencesUtil.putInteger("lastPlayedLevel", 31);
			ScreenManager.getInstance().remove(4);
			ScreenManager.getInstance().show(new GameScreen());
		});
		assertTrue(device.screen(), device.runUntil(30, () -> waveIsUp(device)));
		return device;
	}

	private static boolean waveIsUp(Device device) {
		boolean[] up = {false};
		device.onGlThread(() -> {
			for (Actor actor : ((GameScreen) device.currentScreen()).getActors()) {
				up[0] |= actor instanceof InteractiveActor;
			}
		});
		return up[0];
	}

	/**
	 * A finger goes down, moves along y for the seconds given and lifts, as device.drag does, but
	 * with frames paced in real time: the stand-in's frames advance the game's clock by 1/30 s
	 * each yet take about 1 ms, while the weapon's cooldown counts real milliseconds. Returns the
	 * milliseconds the finger was down.
	 */
	private static long drag(Device device, float x1, float x2, float y, float seconds) throws InterruptedException {
		long start = System.currentTimeMillis();
		long millis = (long) (seconds * 1000);
		touch(device, MotionEvent.ACTION_DOWN, x1, y);
		for (long part; (part = System.currentTimeMillis() - start) < millis;) {
			touch(device, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * part / millis, y);
		}
		touch(device, MotionEvent.ACTION_UP, x2, y);
		return System.currentTimeMillis() - start;
	}

	private static void touch(Device device, int action, float x, float y) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		device.activity.runOnUiThread(() -> ((AndroidGraphics) Gdx.graphics).getView().dispatchTouchEvent(event));
		device.frame();
		Thread.sleep(33);
	}

	/**
	 * Each test gets a new Android app, but PreferencesUtil keeps the store of the first game this
	 * JVM started; it is pointed at this test's store.
	 */
	private static void usePreferencesOfThisTest(SharedPreferences prefs) throws ReflectiveOperationException {
		if (Gdx.app != null) {
			Field field = PreferencesUtil.class.getDeclaredField("prefs");
			field.setAccessible(true);
			Object store = field.get(null);
			field = store.getClass().getDeclaredField("sharedPrefs");
			field.setAccessible(true);
			field.set(store, prefs);
		}
	}
}
