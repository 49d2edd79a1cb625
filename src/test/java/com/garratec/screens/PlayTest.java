/*
 * Plays whole levels, bonus levels and the War Room's test run through Player.play, and checks
 * what each result writes to the saved game. Each test seeds preferences through Player.launch and
 * reaches the screen by the game's own buttons. Values are then compared against preference
 * snapshots or against the amounts drawn. playBonus is shared by the two bonus levels: it measures
 * gold before and after, so the assertion covers only what that one run earned.
 */
package com.garratec.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garratec.util.PreferencesUtil;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.garratec.device.Device;
import org.robolectric.RobolectricTestRunner;

/** Playing a level and its result, the bonus levels, the War Room. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	@Test
	public void aPassSavesItsGoldStarsAndHighScoreAndLevel3UnlocksThePistolAFailSavesNothing() {
		Device device = Player.launch("totalLifes", 7, "livesLeft", 7, "stars2", 1, "zone0", 1, "gold", 100);
		Player.toMap(device);
		Player.toBackyard(device);
		Player.tap(device, "3", () -> device.currentScreen() instanceof GameScreen);
		Player.play(device, 60, () -> device.find("poster1") != null);
		// A TreeMap copy freezes the values saved by the pass, so the failed replay can be
		// compared against it key by key.
		Map<String, Object> prefs = new TreeMap<String, Object>(device.prefs());
		int stars = (Integer) prefs.get("stars3");
		assertTrue(prefs.toString(), stars > 0);
		// zone0 adds the level's stars to the 1 already saved: 3 stars would make it 4.
		assertEquals(1 + stars, prefs.get("zone0"));
		assertTrue((Integer) prefs.get("highScore") > 0);
		int gold = (Integer) prefs.get("gold");
		// the dialog counts up to what was saved: the level's gold and the new high score's bonus
		assertTrue(device.screen(), device.runUntil(15, () -> device.find(String.valueOf(gold - 100)) != null));
		assertEquals(stars, device.findAll("red_star").size());
		assertEquals(false, prefs.get("weapon2locked"));
		assertEquals(6, prefs.get("livesLeft"));

		// replayed without a touch: a fail
		Player.tap(device, "button_replay", () -> device.find("poster1") == null);
		assertTrue(device.screen(), device.runUntil(60, () -> device.find("title_tryharder") != null));
		Map<String, Object> failed = new TreeMap<String, Object>(device.prefs());
		// The fail only spends the replay's life, 6 to 5. livesLeft and livesWillBeFullAt are
		// dropped from both maps, so the equality shows a fail writes no stars, score, gold or
		// unlocks.
		assertEquals(5, failed.remove("livesLeft"));
		prefs.remove("livesLeft");
		failed.remove("livesWillBeFullAt");
		prefs.remove("livesWillBeFullAt");
		assertEquals(prefs, failed);
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}

	/** The map's bonus button, its dialog's start, played to the result: the gold it shows is saved. */
	private static void playBonus(Device device, int button, Class<?> screen) {
		// The gold is read before the bonus starts, so won is this run's gain alone.
		int gold = PreferencesUtil.getInteger("gold", 0);
		// The button is picked by its index among the drawn "bonus" actors; the caller passes the
		// screen class that index should start.
		device.tap(device.findAll("bonus").get(button));
		assertTrue(device.screen(), device.runUntil(30, () -> device.find("start_up") != null));
		Player.tap(device, "start_up", () -> screen.isInstance(device.currentScreen()));
		Player.play(device, 90, () -> device.find("bonus_title") != null);
		int won = PreferencesUtil.getInteger("gold", 0) - gold;
		assertTrue(device.screen(), won > 0);
		assertNotNull(device.screen(), device.find(String.valueOf(won)));
	}

	@Test
	public void theMapsBonusButtonsStartTheGardenAndTheTractorAndTheirResultsSaveTheGold() {
		Device device = Player.launch("totalLifes", 7, "livesLeft", 7, "zone0", 18, "zone1", 18);
		Player.toMap(device);
		playBonus(device, 1, TractorScreen.class);
		// last_bonus_level keeps the index of the bonus just played: 1 for the tractor, then 0 for
		// the garden.
		assertEquals(1, device.prefs().get("last_bonus_level"));
		Player.tap(device, "button_next", () -> device.currentScreen() instanceof MapScreen);
		playBonus(device, 0, BonusLevelScreen.class);
		assertEquals(0, device.prefs().get("last_bonus_level"));
		// Each bonus level cost a life: 7 becomes 5.
		assertEquals(5, device.prefs().get("livesLeft"));
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}

	@Test
	public void theWarRoomSellsArmsAndEquipsAWeaponSendsTooLittleGoldToTheShopAndItsTestRunComesBack() {
		Device device = Player.launch("weapon2locked", false, "weapon3locked", false, "gold", 600);
		Player.toMap(device);
		Player.tap(device, "button_warroom", () -> device.currentScreen() instanceof WarRoomScreen);
		Player.tap(device, "img_button_shoot", () -> device.find("buy") != null);
		Player.tap(device, "buy", () -> device.find("equip") != null);
		Map<String, ?> prefs = device.prefs();
		// Buying the weapon took 500 of the 600 gold.
		assertEquals(100, prefs.get("gold"));
		assertEquals(true, prefs.get("weapon2owned"));
		assertEquals(80, prefs.get("weapon2ammo")); // its bonus and a clip
		assertEquals(2, prefs.get("weapon"));

		// the test run's sign swings in beside the dialog; the run ends with its time
		device.run(2);
		// run(2) lets the test-run sign swing in first, so the tap at (160, 260) lands on it.
		device.tap(160, 260);
		assertTrue(device.screen(), device.runUntil(10, () -> device.currentScreen() instanceof GameScreen));
		assertNotNull(device.find("img_button_close_off"));
		// the test run's weapon takes each touch once
		GameScreen run = (GameScreen) device.currentScreen();
		int[] registered = {0};
		// The count is taken on the GL thread. The user action must be registered once among the
		// multiplexer's processors; twice would handle every touch twice.
		device.onGlThread(() -> run.multiplexer.getProcessors().forEach(p -> registered[0] += p == run.getUserAction() ? 1 : 0));
		assertEquals(1, registered[0]);
		Player.play(device, 60, () -> device.currentScreen() instanceof WarRoomScreen);
		prefs = device.prefs();
		// The test run spent no saved ammo, so the count is still the 80 from the purchase.
		assertEquals(80, prefs.get("weapon2ammo"));
		assertEquals(null, prefs.get("isItTestRun"));
		// The equipped mark shares a parent with the pistol's button, which marks that weapon as
		// the one equipped.
		assertEquals(device.find("img_button_shoot").getParent(), device.find("equipped").getParent());

		Player.tap(device, "img_button_shotgun", () -> device.find("buy") != null);
		// With 100 gold left, the second buy opens PaymentScreen. Gold stays at 100 and no
		// ownership flag is written.
		Player.tap(device, "buy", () -> device.currentScreen() instanceof PaymentScreen);
		assertEquals(100, device.prefs().get("gold"));
		assertEquals(null, device.prefs().get("weapon3owned"));
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}
}
