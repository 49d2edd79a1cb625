/*
 * Robolectric tests that boot the app through Device with a chosen map stored in the shared
 * preferences and wait for MainScreen. They then check on the GL thread that the asset queue has
 * finished with that map's textures loaded. Finally they open a GameScreen for one level and count
 * the actors of its first wave. Any recorded error fails a test.
 */
package com.garratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.garratec.entities.InteractiveActor;
import com.garratec.entities.MoleActor;
import com.garratec.entities.VeggieActor;
import com.garratec.screens.GameScreen;
import com.garratec.screens.MainScreen;
import com.garratec.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.game.ScreenManager;
import org.pelrirel.android.game.asset.AssetHelper;
import org.pelrirel.garratec.device.Device;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash loads what Assets queues for the map lastOpendMap names, and a level of that map
 * then plays its first wave with those assets.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

	@Test
	public void theFirstMapLoadsAndItsWoodsLevelSpawnsItsFirstWave() {
		// level 30 (woods_2): a Yuri holding an eggplant, an eggplant and a rotten pumpkin
		loadMapAndPlay(1, "screens/map/road.png", "moles/yuri/appear.txt", 30, 1, 3);
	}

	@Test
	public void theSecondMapLoadsAndItsBaseLevelSpawnsItsFirstWave() {
		// level 56 (base_2): a General holding an eggplant, a pumpkin and another General
		loadMapAndPlay(2, "screens/map/road_1.png", "moles/general/appear.txt", 56, 2, 2);
	}

	private static void loadMapAndPlay(int map, String mapTexture, String moleAtlas, int level, int moles, int veggies) {
		// Written with commit, not apply, so the value is stored before the app starts and reads
		// it.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.garratec.shared_preferences", 0).edit()
				.putInt("lastOpendMap", map).commit();
		Device device = Device.start();
		assertTrue(device.screen(), device.runUntil(60, () -> device.currentScreen() instanceof MainScreen));
		AssetHelper assets = AssetHelper.getInstance();
		device.onGlThread(() -> {
			// update returns true only once the whole queue is loaded, so progress must then be
			// exactly 1.
			assertTrue("the asset queue is done", assets.update());
			assertEquals(1f, assets.getProgress(), 0f);
			assertNotNull(mapTexture, assets.getTexture(mapTexture));
			assertNotNull(moleAtlas, assets.getTextureAtlas(moleAtlas));
		});
		// Errors that Device recorded while booting and loading fail the test, with the list as
		// the message.
		assertTrue(device.errors.toString(), device.errors.isEmpty());

		// as LevelSquare.openNormalLevel does
		device.onGlThread(() -> {
			PreferencesUtil.putInteger("lastPlayedLevel", level);
			ScreenManager.getInstance().remove(4);
			ScreenManager.getInstance().show(new GameScreen());
		});
		// Waits for the first interactive actor, meaning the wave has spawned, before checking the
		// exact counts.
		assertTrue(device.screen(), device.runUntil(30, () -> count(device, InteractiveActor.class) > 0));
		assertEquals(device.screen(), moles, count(device, MoleActor.class));
		assertEquals(device.screen(), veggies, count(device, VeggieActor.class));
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}

	private static int count(Device device, Class<?> type) {
		// A one-element array, because a lambda cannot assign a captured local; the count is read
		// right after onGlThread returns.
		int[] found = {0};
		device.onGlThread(() -> {
			for (Actor actor : ((GameScreen) device.currentScreen()).getActors()) {
				if (type.isInstance(actor)) {
					found[0]++;
				}
			}
		});
		return found[0];
	}
}
