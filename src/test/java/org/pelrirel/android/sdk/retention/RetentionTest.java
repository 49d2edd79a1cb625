/*
 * Tests the session logout cycle on a started game and checks the retention provider factory.
 * startWithConfig waits until the stats server holds a login event. After that, a pause must lead
 * to a logout carrying the stored session id no sooner than 30000 ms later. A resume within that
 * time keeps the id and removes the pending alarm. The last test maps each
 * ExternalRetentionService value to its provider class.
 */
package org.pelrirel.android.sdk.retention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.android.sdk.tracker.TrackerTest.event;
import static org.pelrirel.android.sdk.tracker.TrackerTest.logoutAlarms;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.sdk.retention.provider.RetentionProviderFactory;
import org.pelrirel.android.sdk.tracker.TrackerTest;
import org.pelrirel.garratec.device.Device;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RetentionTest {

	private static String sessionId() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("org.pelrirel.android.sdk", Context.MODE_PRIVATE)
				.getString("sessionId", null);
	}

	/** Starts MainActivity and waits for the login the config's arrival tracks. */
	private static Device startWithConfig() {
		Device device = Device.start();
		// device.screen() is the assertion message, so a timeout reports what the device shows.
		assertTrue(device.screen(), device.runUntil(60, () -> event(device.server, "login") != null));
		return device;
	}

	@Test
	public void stoppingTheActivityBringsALogoutToTheServer30sLater() throws Exception {
		Device device = startWithConfig();
		String session = sessionId();
		// Taken before the pause, so the measured gap covers the whole delay; the check below
		// needs at least 30000 ms between stop and arrival.
		long stopped = System.currentTimeMillis();
		device.pause();
		assertTrue(device.screen(), device.runUntil(45, () -> event(device.server, "logout") != null));
		assertTrue(System.currentTimeMillis() - stopped >= 30000);
		JSONObject logout = event(device.server, "logout");
		assertEquals(session, logout.getString("sessionId"));
		// A logout from a plain stop carries an empty data object.
		assertEquals(0, logout.getJSONObject("data").length());
	}

	@Test
	public void startingAgainWithin30sKeepsTheSessionAndSendsNoLogout() {
		Device device = startWithConfig();
		String session = sessionId();
		device.pause();
		// Exactly one logout alarm is pending after the stop; the resume must remove it and leave
		// the session id unchanged.
		assertEquals(1, logoutAlarms().size());
		device.resume();
		assertEquals(session, sessionId());
		assertTrue(logoutAlarms().isEmpty());
		// The started activity counts again, so its next stop schedules the logout again.
		device.pause();
		assertEquals(1, logoutAlarms().size());
	}

	@Test
	public void theProviderFactoryGivesEachServiceItsProviderAndRejectsNone() {
		Context context = RuntimeEnvironment.getApplication();
		List<String> providers = new ArrayList<String>();
		// The list follows values() order, so the expected names below must match the enum's
		// declaration order.
		for (ExternalRetentionService service : ExternalRetentionService.values()) {
			providers.add(RetentionProviderFactory.getProvider(context, service, "id").getClass().getSimpleName());
		}
		assertEquals(List.of("IOProvider", "FlurryProvider", "GoogleAnalyticsProvider", "FacebookProvider"), providers);
		// A null service must throw NullPointerException rather than yield some default provider.
		assertThrows(NullPointerException.class, () -> RetentionProviderFactory.getProvider(context, null, "id"));
	}
}
