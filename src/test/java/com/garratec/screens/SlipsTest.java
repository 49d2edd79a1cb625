/*
 * Reproduces single game paths by building screens and actors directly on the GL thread instead of
 * going through menus. start() launches to the title and then writes the level and gold, so that
 * any GameScreen, TractorScreen or WarRoomScreen shown afterwards reads them. mole() builds a
 * MoleActor from the same parameter map the spawner's pool uses. Each test drives frames, taps or
 * the back key, then reads draw order, actor state, preferences or recorded draw sizes, mostly on
 * the GL thread.
 */
package com.garratec.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.garratec.controller.InteractiveSpawner;
import com.garratec.controller.SpawnPoint;
import com.garratec.controller.UserAction;
import com.garratec.controller.useractions.Hand;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.entities.BehaviorStrategy;
import com.garratec.entities.InteractiveActor;
import com.garratec.entities.MoleActor;
import com.garratec.entities.VeggieActionState;
import com.garratec.entities.VeggieActor;
import com.garratec.entities.actions.mole.AttackAction;
import com.garratec.entities.actions.mole.MoleActions;
import com.garratec.entities.behaviors.BigGuyBehavior;
import com.garratec.entities.behaviors.NightWatchBehavior;
import com.garratec.entities.behaviors.YuriBehavior;
import com.garratec.entities.configurations.MoleCharacter;
import com.garratec.entities.configurations.VeggieCharacter;
import com.garratec.util.PreferencesUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.game.ScreenManager;
import org.pelrirel.garratec.device.Device;
import org.robolectric.RobolectricTestRunner;

/** Slips that gave a visibly wrong result on an ordinary path. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

	/**
	 * The title screen must be up before the preferences are written; writing them through
	 * PreferencesUtil on the GL thread makes screens created later read this level and gold.
	 */
	private static Device start(int level, int gold) {
		Device device = Device.start();
		assertTrue(device.screen(), device.runUntil(60, () -> device.currentScreen() instanceof MainScreen));
		device.onGlThread(() -> {
			PreferencesUtil.putInteger("lastPlayedLevel", level);
			PreferencesUtil.putInteger("gold", gold);
		});
		return device;
	}

	/**
	 * init reads the "character" and "spawnpoint" entries, so these two keys must match what
	 * MoleActor expects.
	 */
	private static MoleActor mole(MoleCharacter character, SpawnPoint point) {
		// as the spawner's mole pool makes one
		ObjectMap<String, Object> params = new ObjectMap<>();
		params.put("character", character);
		params.put("spawnpoint", point);
		MoleActor mole = new MoleActor();
		mole.init(params);
		return mole;
	}

	@Test
	public void aSpeedyMoleThatHopsToTheMiddleRowIsDrawnBehindTheFrontRow() {
		Device device = start(15, 0);
		device.onGlThread(() -> ScreenManager.getInstance().show(new GameScreen()));
		InteractiveActor[] actors = new InteractiveActor[3];
		device.onGlThread(() -> {
			GameScreen level = (GameScreen) device.currentScreen();
			// An eggplant at EIGHTH and a Yuri mole at NINTH fill the front row. The OLD_GUY mole
			// starts at SECOND and is the one that hops.
			actors[0] = new InteractiveSpawner(15).newVeggie(SpawnPoint.EIGHTH, VeggieCharacter.EGGPLANT);
			actors[1] = mole(MoleCharacter.YURI, SpawnPoint.NINTH);
			actors[2] = mole(MoleCharacter.OLD_GUY, SpawnPoint.SECOND);
			for (InteractiveActor actor : actors) {
				actor.setPlayerInteractionListener(level);
				// Each actor gets the level as its interaction listener and is added at its own
				// spawn point, as the spawner would add it.
				level.addInteractive(actor, actor.getSpawnPoint());
			}
			// the hop the speedy's attack queues; its end calls onSpeedyAttack
			actors[2].addAction(MoleActions.speedyMove(SpawnPoint.FOURTH, false));
		});
		// The hop has ended once the mole's spawn point reads FOURTH.
		assertTrue(device.runUntil(10, () -> actors[2].getSpawnPoint() == SpawnPoint.FOURTH));
		int[] order = new int[3];
		device.onGlThread(() -> {
			Array<Actor> layer = ((GameScreen) device.currentScreen()).getActors();
			for (int i = 0; i < 3; i++) {
				// indexOf with identity gives each actor's place in the layer, or -1 if it is
				// missing.
				order[i] = layer.indexOf(actors[i], true);
			}
		});
		assertTrue(device.errors.toString(), device.errors.isEmpty());
		// A lower index is drawn earlier, so it sits behind. The speedy must still be in the layer
		// and come before both front-row actors.
		assertTrue("veggie " + order[0] + ", mole " + order[1] + ", speedy " + order[2], order[2] >= 0 && order[2] < order[0] && order[2] < order[1]);
	}

	@Test
	public void pausingTheTractorBonusDuringItsCountdownShowsThePauseScreen() {
		Device device = start(1, 0);
		device.onGlThread(() -> ScreenManager.getInstance().show(new TractorScreen()));
		// One frame lets the countdown begin before the back key is pressed.
		device.frame();
		device.back();
		assertTrue(device.screen(), device.currentScreen() instanceof PauseScreen);
		assertTrue(device.errors.toString(), device.errors.isEmpty());
		// resumed, the countdown ends and the tractor starts sinking under the hammer
		device.back();
		// The second back key resumes the same TractorScreen. shouldUpdate turns true only when
		// its countdown has ended.
		TractorScreen tractor = (TractorScreen) device.currentScreen();
		assertTrue(device.runUntil(30, () -> tractor.shouldUpdate));
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}

	@Test
	public void theHandOfGodBoughtInTheWarRoomIsTheNextLevelsSpecialWeapon() {
		// 20000 gold is enough for the buy to go through.
		Device device = start(15, 20000);
		// the result dialog hands the weapon unlocked after level 57 to the War Room
		device.onGlThread(() -> ScreenManager.getInstance().show(new WarRoomScreen(), WeaponConfig.HAND_OF_GOD));
		device.frame();
		device.tap("buy");
		// The purchase stores 11 as the special weapon, which the next GameScreen reads.
		assertEquals(11, PreferencesUtil.getInteger("specialWeapon"));
		device.onGlThread(() -> ScreenManager.getInstance().show(new GameScreen()));
		GameScreen level = (GameScreen) device.currentScreen();
		assertTrue(device.screen(), device.runUntil(30, () -> level.shouldUpdate));
		// The special weapon's button is tapped once the level updates; it must make a Hand the
		// level's user action.
		device.tap("img_button_handofgod");
		assertTrue(device.errors.toString(), device.errors.isEmpty());
		assertTrue(level.getUserAction() instanceof Hand);
	}

	@Test
	public void theMolesThatMayAttackDoSoAtTheirChance() {
		Device device = start(3, 0);
		int[] attacks = new int[3];
		device.onGlThread(() -> {
			// Each behavior's init() is sampled 1000 times, and every AttackAction in the returned
			// sequence counts as one attack.
			BehaviorStrategy[] moles = { new BigGuyBehavior(), new NightWatchBehavior(), new YuriBehavior() };
			for (int i = 0; i < moles.length; i++) {
				for (int spawn = 0; spawn < 1000; spawn++) {
					for (Action action : moles[i].init().getActions()) {
						attacks[i] += action instanceof AttackAction ? 1 : 0;
					}
				}
			}
		});
		// chances 0.3, 0.15 and 0.15: about 300, 150 and 150 attacks in 1000 spawns
		String counted = Arrays.toString(attacks);
		// The bounds leave about 4 to 5 standard deviations of room. For p 0.3 over 1000 spawns
		// the deviation is about 14.5, so the bounds are 300 ± 70; for p 0.15 it is about 11.3, so
		// 150 ± 50.
		assertTrue(counted, attacks[0] > 230 && attacks[0] < 370);
		assertTrue(counted, attacks[1] > 100 && attacks[1] < 200);
		assertTrue(counted, attacks[2] > 100 && attacks[2] < 200);
	}

	@Test
	public void theHeldMagnetGunPullsAVeggieThatComesUpWhileOthersAreOnTheirWay() {
		Device device = start(15, 0);
		device.onGlThread(() -> {
			// Special weapon 8 with 10 rounds in weapon8ammo makes the magnet gun the level's
			// special.
			PreferencesUtil.putInteger("specialWeapon", 8);
			PreferencesUtil.putInteger("weapon8ammo", 10);
			ScreenManager.getInstance().show(new GameScreen());
		});
		GameScreen level = (GameScreen) device.currentScreen();
		assertTrue(device.screen(), device.runUntil(30, () -> level.shouldUpdate));
		device.tap("img_button_magnetgun");
		VeggieActor[] veggies = new VeggieActor[2];
		// All these steps run in one GL call with no frame between them. The first veggie comes
		// up, the gun is pressed, the second veggie comes up while it is held, then a drag
		// follows.
		device.onGlThread(() -> {
			UserAction gun = level.getUserAction();
			veggies[0] = new InteractiveSpawner(15).newVeggie(SpawnPoint.EIGHTH, VeggieCharacter.EGGPLANT);
			veggies[0].setPlayerInteractionListener(level);
			level.addInteractive(veggies[0], SpawnPoint.EIGHTH);
			gun.touchDown(568, 320, 0, 0);
			veggies[1] = new InteractiveSpawner(15).newVeggie(SpawnPoint.NINTH, VeggieCharacter.EGGPLANT);
			veggies[1].setPlayerInteractionListener(level);
			level.addInteractive(veggies[1], SpawnPoint.NINTH);
			gun.touchDragged(600, 320, 0);
		});
		// Both veggies must be magnetized: the drag must also take the veggie that came up after
		// the press.
		assertEquals(VeggieActionState.MAGNETIZED, veggies[0].getState());
		assertEquals(VeggieActionState.MAGNETIZED, veggies[1].getState());
		assertTrue(device.errors.toString(), device.errors.isEmpty());
	}

	@Test
	public void aVeggieIsDrawnAtTheSizeOfItsBounds() {
		Device device = start(15, 0);
		VeggieActor[] veggie = new VeggieActor[1];
		float[] drawn = new float[2];
		device.onGlThread(() -> {
			veggie[0] = new InteractiveSpawner(15).newVeggie(SpawnPoint.FIRST, VeggieCharacter.PUMPKIN);
			// The batch overrides the full draw overload to record width times scale instead of
			// rendering, so the veggie's drawn size can be read without a stage.
			SpriteBatch batch = new SpriteBatch() {
				@Override
				public void draw(TextureRegion region, float x, float y, float originX, float originY, float width,
						float height, float scaleX, float scaleY, float rotation) {
					drawn[0] = width * scaleX;
					drawn[1] = height * scaleY;
				}
			};
			veggie[0].draw(batch, 1);
		});
		// The drawn size must match the actor's bounds to within half a pixel.
		assertEquals(veggie[0].getWidth(), drawn[0], 0.5f);
		assertEquals(veggie[0].getHeight(), drawn[1], 0.5f);
	}
}
