/*
 * Tests the SDK's config loading against a GameServer started for the test. A start posts the
 * config request, and the response fills the SDK's own preferences (statsUrl, rateStart,
 * rateInterval) and sets the loaded flag, which loaded() reads. Other tests swap the server's
 * config text to get update or plain messages, break it to get a PARSE failure, or stop the server
 * to get a NETWORK failure. failure() reads those results from the MainActivity log. The last two
 * tests control when a response arrives relative to pause, resume and the first onResume, using a
 * Volley RequestEventListener or a second ConfigServiceAndroidImpl.
 */
package org.pelrirel.android.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.sdk.VolleySingleton;
import org.pelrirel.garratec.R;
import org.pelrirel.garratec.device.Device;
import org.pelrirel.garratec.device.GameServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	/**
	 * The SDK keeps its values in this preferences file, apart from the game's own.
	 */
	private static SharedPreferences sdk() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("org.pelrirel.android.sdk", 0);
	}

	private static boolean loaded() {
		return sdk().getBoolean(ConfigService.IS_CONFIG_LOADED_KEY, false);
	}

	@Test
	public void theStartRequestsTheConfigAndTheTrackerSendsToItsStatsUrl() {
		Device device = Device.start();
		assertTrue(device.runUntil(30, ConfigTest::loaded));
		// Each recorded request starts with its method and URL, so the config call is picked by
		// prefix; the check falls back to an empty string when none was sent.
		String request = device.server.requests().stream()
				.filter(r -> r.startsWith("POST http://config.game.example/config ")).findFirst().orElse("");
		// The request body must carry the app id, version 103 and the platform.
		assertTrue(request, request.contains("appid=org.pelrirel.garratec") && request.contains("version=103")
				&& request.contains("platform=android"));
		assertEquals(GameServer.STATS_URL, sdk().getString("statsUrl", null));
		assertEquals(1, sdk().getInt("rateStart", 0));
		assertEquals(2, sdk().getInt("rateInterval", 0));
		assertTrue(device.runUntil(30, () -> device.server.events().stream().anyMatch(e -> "login".equals(e.optString("type")))));
		assertTrue(device.errors.isEmpty());
	}

	@Test
	public void anUpdateMessageOpensTheStoreAndItsReloadCountsNoStartButAPlainOneOpensNothing() {
		GameServer server = GameServer.start();
		String config = "{\"appId\":\"1\",\"configAppVersion\":\"1.0.3\",\"urls\":{\"statisticURL\":\""
				+ GameServer.STATS_URL + "\"},\"message\":{\"message_text\":\"Update me\",\"message_update\":true}";
		// rateStart 2 would allow the rating dialog on a second start. Its absence after the
		// reload shows that the reload did not count as a start.
		server.config = config + ",\"rate\":{\"rateStart\":2,\"rateLater\":2}}";
		Device device = Device.start(server);
		assertTrue(device.runUntil(30, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update me", shadowOf(update).getMessage().toString());
		// The positive button of an update message opens the store at the app's own package.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.frame();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=org.pelrirel.garratec", String.valueOf(store.getData()));
		// Back from the store the config is loaded again, but the rating rules see one start only.
		device.pause();
		device.resume();
		// A new alert, not the first one, shows that the config was loaded again after resume.
		assertTrue(device.runUntil(30, () -> ShadowAlertDialog.getLatestAlertDialog() != update));
		device.frame();
		assertNull(device.activity.getSupportFragmentManager().findFragmentByTag("dialog_rate"));

		device.finish();
		// The shadow's latest dialog is reset, so the next wait cannot match the previous device's
		// alert.
		ShadowAlertDialog.reset();
		// Replacing "true" turns message_update off; the new text tells the new dialog apart.
		server.config = config.replace("true", "false").replace("Update me", "Hello") + "}";
		device = Device.start(server);
		assertTrue(device.runUntil(30, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hello", shadowOf(plain).getMessage().toString());
		plain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.frame();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aBrokenResponseFailsWithParseAndARefusedConnectionWithNetwork() {
		GameServer server = GameServer.start();
		// Truncated JSON must fail with PARSE and leave the loaded flag unset.
		server.config = "{\"appId\":";
		Device device = Device.start(server);
		assertTrue(device.runUntil(30, () -> failure() != null));
		assertEquals("Config not loaded: PARSE", failure());
		assertFalse(loaded());

		device.finish();
		// The log is cleared, so failure() sees only the second start's message.
		ShadowLog.clear();
		// With the server stopped the connection is refused, which must be reported as NETWORK.
		server.stop();
		device = Device.start(server);
		assertTrue(device.runUntil(30, () -> failure() != null));
		assertEquals("Config not loaded: NETWORK", failure());
		// One more second of frames checks that nothing throws after the failure.
		device.run(1);
		assertTrue(device.errors.isEmpty());
	}

	/**
	 * Returns the first MainActivity log message starting with "Config not loaded", or null while
	 * there is none.
	 */
	private static String failure() {
		return ShadowLog.getLogsForTag("MainActivity").stream().map(l -> l.msg)
				.filter(m -> m.startsWith("Config not loaded")).findFirst().orElse(null);
	}

	@Test
	public void aResponseThatArrivesWhilePausedIsAppliedAfterResume() throws InterruptedException {
		Device device = Device.start();
		assertTrue(device.runUntil(30, ConfigTest::loaded));
		device.finish();
		// At the next launch the network thread holds the config request until the activity has
		// started, then tells when the response has been posted to the main thread.
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch answered = new CountDownLatch(1);
		// The listener runs on Volley's network thread. Blocking at dispatch start holds the
		// config request until the activity has started, and dispatch finish signals that the
		// response was posted.
		RequestQueue.RequestEventListener hold = (request, event) -> {
			if (request.getUrl().endsWith("/config")) {
				if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_STARTED) {
					try {
						started.await(60, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				} else if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) {
					answered.countDown();
				}
			}
		};
		// The listener is added to the queue shared across devices, so the finally block removes
		// it. It also releases the latch, so a failed assertion cannot leave the network thread
		// waiting 60 s.
		RequestQueue queue = VolleySingleton.getInstance(device.activity).getRequestQueue();
		queue.addRequestEventListener(hold);
		try {
			// With rateStart 2 the callback lets this second start show the rating dialog.
			device.server.config = device.server.config.replace("\"rateStart\":1", "\"rateStart\":2");
			// The latch is released only after start returns, so the response arrives after the
			// activity has started.
			device = Device.start(device.server);
			started.countDown();
			assertTrue(answered.await(30, TimeUnit.SECONDS));
			device.pause();
			// The response was posted, yet while paused it is held and the flag stays false.
			assertFalse(loaded());
			device.resume();
			// Resume applies the held response: statsUrl, the new rateStart 2 and the loaded flag.
			assertTrue(device.runUntil(30, ConfigTest::loaded));
			assertEquals(GameServer.STATS_URL, sdk().getString("statsUrl", null));
			assertEquals(2, sdk().getInt("rateStart", 0));
			device.frame();
			assertTrue(device.activity.getSupportFragmentManager().findFragmentByTag("dialog_rate") != null);
		} finally {
			started.countDown();
			queue.removeRequestEventListener(hold);
		}
	}

	@Test
	public void aResponseThatArrivesBeforeTheFirstResumeIsAppliedAtIt() {
		Device device = Device.start();
		assertTrue(device.runUntil(30, ConfigTest::loaded));
		// loaded as MainActivity.onPostCreate does, answered before its onResume
		ConfigServiceAndroidImpl config = new ConfigServiceAndroidImpl(device.activity);
		config.loadConfig(device.activity.getString(R.string.config_url), device.activity, device.activity);
		// Two config requests on the server mean the first start's request and this one.
		assertTrue(device.runUntil(30, () -> device.server.requests().stream().filter(r -> r.contains("/config ")).count() == 2));
		device.run(2);
		// Although the first start had set the flag, it reads false here: the second load's
		// response has arrived but is not applied before onResume.
		assertFalse(loaded());
		config.onResume();
		assertTrue(device.runUntil(30, ConfigTest::loaded));
		assertTrue(device.errors.isEmpty());
	}
}
