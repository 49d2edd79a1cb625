package com.garratec.controller.useractions.weapons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.garratec.entities.InteractiveActor;
import com.garratec.screens.GameScreen;
import com.garratec.screens.MainScreen;
import com.garratec.util.PreferencesUtil;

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
	public void aHeldAndMovedTouchFiresBurstsThatSpendARoundAShot() {
		Device device = startLevelWithAk(100);
		assertNotNull(device.screen(), device.find("img_button_ak47"));
		assertNotNull(device.find("100"));

		// along the top of the play area, where nothing of the first wave stands
		long start = System.currentTimeMillis();
		device.drag(750, 40, 1100, 40, 1);
		long millis = System.currentTimeMillis() - start;

		int left = (Integer) device.prefs().get("weapon4ammo");
		int shots = 100 - left;
		assertTrue("shots " + shots, shots > 1);
		assertTrue("shots " + shots + " in " + millis + " ms, 0.1 s apart", shots <= millis / 100 + 1);
		assertNotNull(device.screen(), device.find(String.valueOf(left)));
		assertNotNull(device.find("img_button_ak47"));
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}

	@Test
	public void runningOutOfRoundsFallsBackToTheHammer() {
		Device device = startLevelWithAk(2);

		// two shots empty the AK; the rest of the drag goes to the hammer, which does not fire on drags
		device.drag(750, 40, 1100, 40, 1);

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
	private static Device startLevelWithAk(int ammo) {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.garratec.shared_preferences", 0);
		prefs.edit().putInt("weapon", Weapons.AK47).putBoolean("weapon4owned", true).putBoolean("weapon4locked", false)
				.putInt("weapon4ammo", ammo).commit();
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
}
