/*
 * Drives the started game through the rating dialog. The dialog helper waits for the SDK's config
 * flag, advances a frame and looks the dialog up by tag. The rate helper sets stars on the first
 * RatingBar in the dialog's views and waits for the stats server's rateApp event. Successive
 * starts share one GameServer, so they check which starts ask and whether the store opens.
 */
package org.pelrirel.android.sdk.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.garratec.device.Device;
import org.pelrirel.garratec.device.GameServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

	/** The rating dialog of a started device, once its config is loaded; null when none shows. */
	private static DialogFragment dialog(Device device) {
		// Polls the SDK preferences until is_config_loaded turns true, failing the test if
		// runUntil gives up first.
		assertTrue(device.runUntil(30, () -> RuntimeEnvironment.getApplication()
				.getSharedPreferences("org.pelrirel.android.sdk", 0).getBoolean("is_config_loaded", false)));
		// One frame runs between the flag and the lookup, so work queued by the config load can
		// add the dialog before the fragment manager is asked.
		device.frame();
		return (DialogFragment) device.activity.getSupportFragmentManager().findFragmentByTag(RatingDialog.TAG);
	}

	/** Rates in the dialog and returns the rateApp event the stats server receives. */
	private static JSONObject rate(Device device, DialogFragment dialog, int stars) {
		ratingBar(dialog.getDialog().getWindow().getDecorView()).setRating(stars);
		// The rating does not put the event on the server at once, so the test polls first; this
		// also keeps findFirst().get() below from meeting an empty Optional.
		assertTrue(device.runUntil(30, () -> device.server.events().stream().anyMatch(e -> "rateApp".equals(e.optString("type")))));
		return device.server.events().stream().filter(e -> "rateApp".equals(e.optString("type"))).findFirst().get();
	}

	/**
	 * Depth-first search that returns the first RatingBar in child order, or null. A view that is
	 * neither a RatingBar nor a ViewGroup skips the loop, because the instanceof test sits in its
	 * condition.
	 */
	private static RatingBar ratingBar(View view) {
		if (view instanceof RatingBar) {
			return (RatingBar) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			RatingBar found = ratingBar(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Intent startedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void theFirstStartAsksAndFiveStarsOpenTheStoreThenTheRatedVersionIsNotAskedAgain() throws Exception {
		// The server's config has rateStart 1.
		Device device = Device.start();
		DialogFragment dialog = dialog(device);
		assertEquals("Enjoying the game? Rate it!", String.valueOf(shadowOf(dialog.getDialog()).getTitle()));
		assertEquals(5, rate(device, dialog, 5).getJSONObject("data").getInt("rating"));
		assertEquals("market://details?id=org.pelrirel.garratec", String.valueOf(startedActivity().getData()));
		assertTrue(device.errors.isEmpty());

		device.finish();
		// The restart reuses the same server, and the dialog must stay away for the version
		// already rated.
		device = Device.start(device.server);
		assertNull(dialog(device));
	}

	@Test
	public void withRateStartTwoAndIntervalTwoOnlyTheSecondAndFourthStartsAskAndFewerStarsOnlyTrack() throws Exception {
		// The server answers rateStart 2 from the first start on.
		Device.newProcess();
		GameServer server = GameServer.start();
		// The config text is edited before any start, so every start sees rateStart 2;
		// String.replace changes nothing if the exact "rateStart":1 text is absent.
		server.config = server.config.replace("\"rateStart\":1", "\"rateStart\":2");
		Device device = Device.start(server);
		for (int start = 1; start <= 3; start++) {
			if (start > 1) {
				device.finish();
				device = Device.start(server);
			}
			// Expected trace: start 1 false, start 2 true, start 3 false; the message names the
			// start that differs.
			assertEquals("start " + start, start == 2, dialog(device) != null);
		}
		device.finish();
		device = Device.start(server);
		// The fourth start must show the dialog; a null from dialog(device) would throw inside
		// rate.
		assertEquals(3, rate(device, dialog(device), 3).getJSONObject("data").getInt("rating"));
		// Three stars only send the event: no activity start is recorded.
		assertNull(startedActivity());
	}
}
