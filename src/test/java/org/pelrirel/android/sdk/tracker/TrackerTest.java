/*
 * Tests the SDK tracker on its own and inside the running game. Each test gets a new process, a
 * started GameServer and a TrackerService from the factory, and tearDown stops that server. The
 * helpers read Robolectric shadows. logoutAlarms keeps the scheduled alarms that start
 * EventService, and startedEvents drains the started-service queue into event types. event returns
 * the first server event of a type. RetentionTest imports the two public static helpers.
 */
package org.pelrirel.android.sdk.tracker;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garratec.screens.GameScreen;
import com.garratec.screens.MainScreen;
import com.garratec.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.android.game.ScreenManager;
import org.pelrirel.garratec.device.Device;
import org.pelrirel.garratec.device.GameServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

	private Application app;
	/**
	 * The SDK preferences where the tests read and edit sessionId, sessionEndTime and statsUrl
	 * directly.
	 */
	private SharedPreferences sdkPrefs;
	private GameServer server;
	private TrackerService tracker;

	@Before
	public void setUp() {
		Device.newProcess();
		app = RuntimeEnvironment.getApplication();
		sdkPrefs = app.getSharedPreferences("org.pelrirel.android.sdk", Context.MODE_PRIVATE);
		server = GameServer.start();
		tracker = TrackerServiceFactory.getTrackerService(app, "http://www.game.example");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The scheduled logouts: alarms that start EventService. */
	public static List<ScheduledAlarm> logoutAlarms() {
		Application app = RuntimeEnvironment.getApplication();
		List<ScheduledAlarm> logouts = new ArrayList<ScheduledAlarm>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Only alarms whose saved intent targets EventService count, so alarms the game sets
			// for itself are left out.
			if (EventService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				logouts.add(alarm);
			}
		}
		return logouts;
	}

	/** The types of the events handed to EventService since the last call. */
	private List<String> startedEvents() throws JSONException {
		List<String> types = new ArrayList<String>();
		// getNextStartedService removes each intent it returns, so every call sees only services
		// started since the previous one; tests also call this just to empty the queue.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			// Each intent carries its event as JSON in extra_json; only the type is kept.
			types.add(new JSONObject(intent.getStringExtra("extra_json")).getString("type"));
		}
		return types;
	}

	/**
	 * Returns the first match in the server's order, or null; optString gives an empty string for
	 * an event with no type, which matches only an empty type.
	 */
	public static JSONObject event(GameServer server, String type) {
		for (JSONObject event : server.events()) {
			if (type.equals(event.optString("type"))) {
				return event;
			}
		}
		return null;
	}

	@Test
	public void aSessionStartedAgainWithin30sKeepsItsIdAndItsNextEndSchedulesTheNewLogout() throws JSONException {
		tracker.trackSessionStart();
		String session = sdkPrefs.getString("sessionId", null);
		assertNotNull(session);
		// A first start hands two events to EventService, additionalData then login, in that
		// order.
		assertEquals(asList("additionalData", "login"), startedEvents());
		// A second bound activity: only the last end schedules the logout.
		tracker.trackSessionStart();
		// Two starts are counted, so one end still leaves a start open and sets no alarm; null
		// data is accepted here.
		tracker.trackSessionEnd(null);
		assertTrue(logoutAlarms().isEmpty());
		tracker.trackSessionEnd(Collections.<String, Object>singletonMap("end", 1));
		assertEquals(1, logoutAlarms().size());
		// The alarm fires 30000 ms after the stored sessionEndTime; an end stored at 1000 would
		// trigger at 31000.
		assertEquals(sdkPrefs.getLong("sessionEndTime", -1) + 30000, logoutAlarms().get(0).getTriggerAtMs());

		tracker.trackSessionStart();
		assertEquals(session, sdkPrefs.getString("sessionId", null));
		assertTrue(logoutAlarms().isEmpty());
		// active again: no end is kept that would expire it for a start more than 30 s later
		assertEquals(-1, sdkPrefs.getLong("sessionEndTime", 0));
		// Neither the two ends nor the resuming start handed anything to EventService: the pending
		// logout lives only in the alarm.
		assertTrue(startedEvents().isEmpty());

		tracker.trackSessionEnd(Collections.<String, Object>singletonMap("end", 2));
		assertEquals(1, logoutAlarms().size());
		// The logout travels in the alarm's PendingIntent as extra_json, with the kept session id
		// and the data of the latest end, here end 2.
		JSONObject logout = new JSONObject(shadowOf(logoutAlarms().get(0).operation).getSavedIntent().getStringExtra("extra_json"));
		assertEquals("logout", logout.getString("type"));
		assertEquals(session, logout.getString("sessionId"));
		assertEquals(2, logout.getJSONObject("data").getInt("end"));
	}

	@Test
	public void aSessionStartedMoreThan30sAfterItsEndGetsANewId() throws JSONException {
		tracker.trackSessionStart();
		String session = sdkPrefs.getString("sessionId", null);
		tracker.trackSessionEnd(null);
		// Drains the queue so the next call sees only what the restart sends.
		startedEvents();
		// The tracker reads wall-clock time: the end is moved back instead of waiting.
		sdkPrefs.edit().putLong("sessionEndTime", System.currentTimeMillis() - 31000).commit();
		// 31000 ms back is past the 30000 ms window, so this start opens a new session and sends
		// login again.
		tracker.trackSessionStart();
		assertNotEquals(session, sdkPrefs.getString("sessionId", null));
		assertEquals(asList("additionalData", "login"), startedEvents());
	}

	@Test
	public void anEventWithNoStatsUrlIsNotSent() {
		// Tracked while the SDK preferences hold no statsUrl; after the loop, the server's count
		// shows which of the two events arrived.
		tracker.trackEvent("beforeConfig", null);
		sdkPrefs.edit().putString("statsUrl", GameServer.STATS_URL).commit();
		tracker.trackEvent("afterConfig", null);
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			// Robolectric only records started services, so the test builds each one and runs
			// onHandleIntent synchronously.
			Robolectric.buildService(EventService.class, intent).get().onHandleIntent(intent);
		}
		assertEquals(1, server.events().size());
		assertNotNull(event(server, "afterConfig"));
	}

	@Test
	public void aLevelStartAndEndInTheRunningGameReachTheServer() throws JSONException {
		Device device = Device.start(server);
		// Events are sent only once the config has brought the stats URL.
		assertTrue(device.screen(), device.runUntil(60,
				() -> device.currentScreen() instanceof MainScreen && sdkPrefs.getString("statsUrl", null) != null));
		// As LevelSquare opens a level.
		device.onGlThread(() -> {
			// Stored before the GameScreen is shown on the GL thread, so the new screen opens
			// level 3.
			PreferencesUtil.putInteger("lastPlayedLevel", 3);
			ScreenManager.getInstance().show(new GameScreen());
		});
		// Level 3 lasts 38 s, after a 3 s countdown; the result follows 2 s after time is up.
		assertTrue(device.screen(), device.runUntil(120, () -> event(server, "levelEnd") != null));

		JSONObject start = event(server, "levelStart");
		assertNotNull(start);
		assertEquals(3, start.getJSONObject("data").getInt("level"));
		// The level start carries the current session id from the SDK preferences.
		assertEquals(sdkPrefs.getString("sessionId", null), start.getString("sessionId"));
		JSONObject end = event(server, "levelEnd").getJSONObject("data");
		assertEquals(3, end.getInt("level"));
		assertEquals("Hammer", end.getString("standardWeapon"));
		// No special weapon is sent as an empty string, not a missing key: getString would throw
		// on a missing key.
		assertEquals("", end.getString("specialWeapon"));
		// No mole was hit, so no star.
		assertEquals(0, end.getInt("molesScore"));
		assertEquals(0, end.getInt("stars"));
		// The run does not fix the veggie score, so only its sign is checked.
		assertTrue(end.getInt("veggieScore") >= 0);
		assertTrue(device.errors.isEmpty());
	}
}
