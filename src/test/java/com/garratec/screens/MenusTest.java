/*
 * Drives the game's menus end to end through Player and Device. Each test writes a saved game into
 * preferences, launches to the title screen, then taps drawn regions, text or screen points and
 * waits for the next screen or actor before checking stored preferences, started intents, platform
 * dialogs or drawn text. Device collects errors raised while frames run, and each test ends by
 * asserting that list is empty, so a screen that throws fails the test even when the visible flow
 * got through. Each test starts its own device from the values it writes.
 */
package com.garratec.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.garratec.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.game.ScreenManager;
import org.pelrirel.garratec.device.Device;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The game's menus: title, settings, map, level select, tutorial, pause, lives. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	@Test
	public void theTitleShowsTheHighScoreOpensMoreGamesAndShowsTheScores() {
		RuntimeEnvironment.getApplication().getSharedPreferences("local_leaderboard", 0).edit()
				.putString("scores", "1234").commit();
		// launch takes key, value pairs; an Integer value goes through putInt, so highScore is
		// stored as an int, which is what the title draws.
		Device device = Player.launch("highScore", 1234);
		assertNotNull(device.screen(), device.find("1234"));

		// Robolectric records started activities instead of opening them, so the more-games intent
		// is read back from the application's shadow.
		device.tap("button_moregames");
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(store);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://play.google.com/store/search?q=pub:Mole Works Studio", store.getDataString());

		// The scores are shown in a platform AlertDialog, not a stage actor, so the dialog is
		// reached through ShadowDialog and not through device.find.
		device.tap("score_and_ranking");
		AlertDialog scores = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(scores.isShowing());
		assertEquals("[1234]", shadowOf(scores).getMessage().toString());
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}

	@Test
	public void theSettingsSetTheMusicVolumeAndNotificationsAndOpenTheCredits() {
		Device device = Player.launch();
		Player.tap(device, "button_settings", () -> device.currentScreen() instanceof SettingsScreen);
		// Dragging from x 575 to 300 in half a second takes the knob past its left end, so both
		// the stored volume and the theme's live volume must be exactly 0.
		device.drag(575, 200, 300, 200, 0.5f); // the music slider's knob, to its left end
		assertEquals(0f, (Float) device.prefs().get("music_volume"), 0f);
		// themeSong is read from the game object by reflection, to check that the slider changes
		// the music already playing and not only the stored preference.
		Music theme = ReflectionHelpers.getField(ScreenManager.getInstance().getGame(), "themeSong");
		assertEquals(0f, theme.getVolume(), 0f);

		// After the tap on the notifications box at (568, 550), the stored flag is expected to be
		// false.
		device.tap(568, 550); // the notifications box
		assertEquals(false, device.prefs().get("sendNotifications"));

		Player.tap(device, "button_credits", () -> device.currentScreen() instanceof CreditsScreen);
		assertNotNull(device.find("V 1.0.3"));
		// The back button on the credits screen returns to settings, not to the title.
		Player.tap(device, "img_button_back_new_off", () -> device.currentScreen() instanceof SettingsScreen);
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}

	@Test
	public void theMapsZonesFollowTheStarsItsArrowSwitchesMapsAndItOpensTheWarRoom() {
		// the backyard's 18 stars open the fields, the woods' the second map's slough
		Device device = Player.launch("zone0", 18, "zone2", 18);
		Player.toMap(device);
		// Zones are told apart by texture path: "_on" marks an opened zone and "_off" a locked
		// one. With no stars saved for zone1, the woods stay off.
		assertNotNull(device.find("screens/map/the_backyard_on.png"));
		assertNotNull(device.find("screens/map/the_fields_on.png"));
		assertNotNull(device.find("screens/map/the_woods_off.png"));

		// The arrow leaves the map screen in place, so the wait looks for a second-map zone being
		// drawn, not for a screen change.
		Player.tap(device, "arrow", () -> device.find("screens/map/the_slough_on.png") != null);
		assertNotNull(device.find("screens/map/the_base_off.png"));
		assertNotNull(device.find("screens/map/the_lab_off.png"));
		// The shown map is stored as soon as it is switched: 2 after the first arrow, 1 after the
		// second.
		assertEquals(2, device.prefs().get("lastOpendMap"));
		Player.tap(device, "arrow", () -> device.find("screens/map/the_fields_on.png") != null);
		assertEquals(1, device.prefs().get("lastOpendMap"));

		Player.tap(device, "button_warroom", () -> device.currentScreen() instanceof WarRoomScreen);
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}

	@Test
	public void theLevelDialogOpensUpToTheLevelAfterTheBestStarredAndItsSquaresStartTheirLevels() {
		// Stars saved for levels 1 and 2 open the backyard up to level 3. That accounts for the 3
		// unlocked and 9 locked squares counted below.
		Device device = Player.launch("totalLifes", 7, "stars1", 3, "stars2", 1);
		Player.toMap(device);
		// the locked woods show what opens them
		device.tap(425, 80);
		// The locked zone's popup shows what opens it; "18" is the star count it asks for.
		assertTrue(device.screen(), device.runUntil(5, () -> device.find("popup_button_unlock") != null));
		assertNotNull(device.find("18"));
		Player.tap(device, "img_button_close_off", () -> device.find("popup_button_unlock") == null);

		// without lives a square shows the lives dialog
		device.onGlThread(() -> PreferencesUtil.putInteger("livesLeft", 0));
		// The level dialog is reopened after lives were set to 0 on the GL thread, so its squares
		// act on the new count.
		Player.toBackyard(device);
		assertEquals(3, device.findAll("popup_square_unlocked").size());
		assertEquals(9, device.findAll("popup_square_locked").size());
		// With no lives, a square swaps the level dialog for the restore_lives dialog and the map
		// stays. The condition checks both that one is drawn and that the other is gone.
		Player.tap(device, "3", () -> device.find("restore_lives") != null && device.find("popup_square_unlocked") == null);
		assertTrue(device.currentScreen() instanceof MapScreen);
		// Lives go back to 7 before the dialog is closed, so the squares tapped later can start
		// their levels.
		device.onGlThread(() -> PreferencesUtil.putInteger("livesLeft", 7));
		Player.tap(device, "img_button_close_off", () -> device.find("restore_lives") == null);

		// level 2's intro popup first; its X starts the level
		Player.toBackyard(device);
		// Level 2 first opens its intro popup. No life is spent there (still 7); the popup's X
		// starts the level and spends one, leaving 6.
		Player.tap(device, "2", () -> device.find("popup_square_unlocked") == null);
		assertEquals(7, device.prefs().get("livesLeft"));
		Player.tap(device, "img_button_close_off", () -> device.currentScreen() instanceof GameScreen);
		assertEquals(2, device.prefs().get("lastPlayedLevel"));
		assertEquals(6, device.prefs().get("livesLeft"));

		Player.tap(device, "img_button_pause_off", () -> device.currentScreen() instanceof PauseScreen);
		Player.tap(device, "button_main_menu", () -> device.currentScreen() instanceof MainScreen);
		Player.toMap(device);
		Player.toBackyard(device);
		// The square for level 3 goes straight to GameScreen, spending a second life: 6 becomes 5.
		Player.tap(device, "3", () -> device.currentScreen() instanceof GameScreen);
		assertEquals(3, device.prefs().get("lastPlayedLevel"));
		assertEquals(5, device.prefs().get("livesLeft"));
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}

	@Test
	public void level1sTutorialGoesOnWithThePickUpAndTheWhackThenTheCountdownStartsTheLevel() {
		Device device = Player.launch("totalLifes", 7, "livesLeft", 7);
		Player.toMap(device);
		Player.toBackyard(device);
		// Level 1 opens on the tutorial's pick-up step.
		Player.tap(device, "1", () -> device.currentScreen() instanceof GameScreen);
		GameScreen level = (GameScreen) device.currentScreen();
		assertNotNull(device.find("tutorial/tutorial_pickup2"));
		// Player.play picks up veggies and hits moles until each tutorial step is drawn. The level
		// only starts updating once the countdown after the requirements step ends.
		Player.play(device, 20, () -> device.find("tutorial/tutorial_whack2") != null);
		Player.play(device, 20, () -> device.find("tutorial/tutorial_requirements") != null);
		assertTrue(device.screen(), device.runUntil(20, () -> level.shouldUpdate));
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}

	@Test
	public void thePauseScreenResumesReplaysAndGoesToTheMainMenu() {
		Device device = Player.launch("totalLifes", 7, "livesLeft", 7, "stars2", 1);
		Player.toMap(device);
		Player.toBackyard(device);
		Player.tap(device, "3", () -> device.currentScreen() instanceof GameScreen);
		// The screen object is kept, to tell resume (the same object comes back) from replay (a
		// new GameScreen).
		Object level = device.currentScreen();
		Player.tap(device, "img_button_pause_off", () -> device.currentScreen() instanceof PauseScreen);
		Player.tap(device, "button_resume", () -> device.currentScreen() == level);

		Player.tap(device, "img_button_pause_off", () -> device.currentScreen() instanceof PauseScreen);
		Player.tap(device, "button_replay", () -> device.currentScreen() instanceof GameScreen);
		assertTrue(device.currentScreen() != level);
		// Starting from 7, one life goes for the start and one for the replay, giving 5; resume
		// spends none.
		assertEquals(5, device.prefs().get("livesLeft"));

		Player.tap(device, "img_button_pause_off", () -> device.currentScreen() instanceof PauseScreen);
		Player.tap(device, "button_main_menu", () -> device.currentScreen() instanceof MainScreen);
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}

	@Test
	public void aLifeRefillsAfterItsTimeOnTheMapAndTheLivesDialogCountsDownToTheNext() {
		Device device = Player.launch();
		// 2 lives missing, the first back in 10 s
		long fullAt = System.currentTimeMillis() + 430000;
		// The lives are written on the GL thread through PreferencesUtil. With 2 missing and all
		// back in 430000 ms, and the first back in 10 s, each life takes 420 s.
		device.onGlThread(() -> {
			PreferencesUtil.putInteger("totalLifes", 7);
			PreferencesUtil.putInteger("livesLeft", 5);
			PreferencesUtil.putLong("livesWillBeFullAt", fullAt);
		});
		Player.toMap(device);
		assertNotNull(device.screen(), device.find("5"));
		// Within 20 s the map draws the refilled count, 5 becomes 6, and the count is stored.
		assertTrue(device.screen(), device.runUntil(20, () -> device.find("6") != null));
		assertEquals(6, device.prefs().get("livesLeft"));

		Player.tap(device, "life_indicator_full", () -> device.find("restore_lives") != null);
		Label[] left = new Label[1];
		// The countdown is the Label among the popup title's siblings; if there are several, the
		// last one found is kept.
		for (Actor actor : device.find("popup_title").getParent().getChildren()) {
			if (actor instanceof Label) {
				left[0] = (Label) actor;
			}
		}
		// With one life still missing, 420 s remain, so the label reads 07:00 or a few seconds
		// less, 06:5x.
		assertTrue(device.screen(), device.runUntil(2, () -> left[0].getText().toString().matches("06:5\\d|07:00")));
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}
}
