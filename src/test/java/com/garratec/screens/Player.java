package com.garratec.screens;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.garratec.controller.useractions.Weapon;
import com.garratec.entities.InteractiveActor;
import com.garratec.entities.VeggieActor;

import java.util.function.BooleanSupplier;

import org.pelrirel.garratec.device.Device;
import org.robolectric.RuntimeEnvironment;

/**
 * A player on the device stand-in: launches the game with a saved game, goes on by the game's own
 * buttons, and in a level picks up the veggies and hits the rest.
 */
final class Player {

	private Player() {
	}

	/** Launches the game with the saved game given as key, value pairs, up to the title screen. */
	static Device launch(Object... saved) {
		SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.garratec.shared_preferences", 0).edit();
		for (int i = 0; i < saved.length; i += 2) {
			if (saved[i + 1] instanceof Integer) {
				prefs.putInt((String) saved[i], (Integer) saved[i + 1]);
			} else if (saved[i + 1] instanceof Long) {
				prefs.putLong((String) saved[i], (Long) saved[i + 1]);
			} else {
				prefs.putBoolean((String) saved[i], (Boolean) saved[i + 1]);
			}
		}
		prefs.commit();
		Device device = Device.start();
		assertTrue(device.screen(), device.runUntil(60, () -> device.currentScreen() instanceof MainScreen));
		return device;
	}

	/** Taps what shows the region or text, then runs frames until the condition holds. */
	static void tap(Device device, String drawn, BooleanSupplier then) {
		device.tap(drawn);
		assertTrue(device.screen(), device.runUntil(30, then));
	}

	static void toMap(Device device) {
		tap(device, "button_play", () -> device.currentScreen() instanceof MapScreen);
	}

	/** On the first map: the backyard's level dialog. */
	static void toBackyard(Device device) {
		device.tap(230, 310);
		assertTrue(device.screen(), device.runUntil(30, () -> device.find("popup_square_unlocked") != null));
	}

	/**
	 * Until the condition holds, once the weapon is ready: holds the first veggie worth points that
	 * a touch on its centre reaches until it is picked up, else hits the first other thing of the
	 * level (a mole, a truck part, a target) that a touch on its centre reaches.
	 */
	static void play(Device device, float seconds, BooleanSupplier until) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!until.getAsBoolean()) {
			assertTrue(device.screen(), System.currentTimeMillis() < end);
			Vector2[] target = new Vector2[2];
			long[] hold = {0};
			device.onGlThread(() -> {
				AbstractGame level = (AbstractGame) device.currentScreen();
				if (level.getUserAction() instanceof Weapon && ((Weapon) level.getUserAction()).onCooldown()) {
					return;
				}
				Array<Actor> actors = new Array<Actor>(level.getActors());
				for (int i = 0; i < actors.size; i++) {
					Actor actor = actors.get(i);
					if (actor instanceof Group) {
						actors.addAll(((Group) actor).getChildren());
					}
					Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
					Actor hit = level.virtualHit(centre.x, centre.y);
					if (hit == null || !hit.isDescendantOf(actor) || !(actor instanceof InteractiveActor)) {
						continue;
					}
					if (!(actor instanceof VeggieActor) && target[0] == null) {
						target[0] = centre;
					} else if (actor instanceof VeggieActor && target[1] == null && !((VeggieActor) actor).isCollected()
							&& ((VeggieActor) actor).getCharacter().veggiePoints() > 0) {
						target[1] = centre;
						hold[0] = ((VeggieActor) actor).getCharacter().timeToCollectMillis();
					}
				}
			});
			if (target[1] != null) {
				device.hold(target[1].x, target[1].y, hold[0] / 1000f + 0.2f);
			} else if (target[0] != null) {
				device.tap(target[0].x, target[0].y);
			} else {
				device.frame();
			}
		}
	}
}
