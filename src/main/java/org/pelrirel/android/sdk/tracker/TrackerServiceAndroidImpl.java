package org.pelrirel.android.sdk.tracker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.pelrirel.android.sdk.util.ConnectionUtil;
import org.pelrirel.android.sdk.util.DeviceIdUtil;
import org.pelrirel.android.sdk.util.DeviceSpecificationsUtil;
import org.pelrirel.android.sdk.util.PackageUtil;
import org.pelrirel.android.sdk.util.PingUtil;
import org.pelrirel.android.sdk.util.PreferencesUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session tracking keyed by a stored session ID. A session ends only after a quiet period: when
 * the last bound activity ends, the end time is stored and a logout is scheduled 30 s later. A
 * start within that window cancels the logout and keeps the same ID.
 */
class TrackerServiceAndroidImpl implements TrackerService {

	private static final String ANDROID_NAME_SUFFIX = "Android";

	/**
	 * The lock used to prevent concurrent calls to the trackEvent method.
	 */
	private Object trackLock;

	/**
	 * The application context
	 */
	private Context context;

	/**
	 * {@link AlarmManager}, used to set alarms for pending intents
	 */
	private AlarmManager alarmManager;

	/**
	 * Database helper, used to persist tracking events to be sent later
	 * <p>
	 * Note: The default Android implementation does not use the pending events.
	 */
	private EventsDbHelper dbHelper;

	private static final String TAG = TrackerServiceAndroidImpl.class
			.getSimpleName();

	private static final String SESSION_END_TIME_KEY = "sessionEndTime";

	/**
	 * Url used to calculate the ping time
	 */
	private String pingUrl;

	/**
	 * The maximum interval between two consecutive events to sum in one session
	 */
	private static final long MAX_INACTIVE_SESSION_INTERVAL = 30 * 1000;

	private static final String SESSION_DATA_MODEL = "model";

	private static final String SESSION_DATA_OS_VERSION = "osVersion";
	private static final String SESSION_DATA_CPU_INFO = "cpuInfo";
	private static final String SESSION_DATA_SCREEN_HEIGHT = "screenHeight";

	private static final String SESSION_DATA_SCREEN_WIDTH = "screenWidth";
	private static final String SESSION_DATA_MOBILE_OPERATOR = "carrier";
	private static final String SESSION_DATA_LANGUAGE = "language";

	private static final String EVENT_ADDITIONAL_DATA = "data";

	private static final String EVENT_DATA_DEVICE_ID = "deviceId";
	private static final String EVENT_DATA_CONNECTION_TYPE = "connectionType";

	private static final String LOGIN_EVENT_TYPE = "login";

	private static final String LOGOUT_EVENT_TYPE = "logout";

	private static final String EVENT_DATA_NAME_SUFFIX = "nameSuffix";

	private static final String EVENT_DATA_SESSION_ID = "sessionId";

	private static final String EVENT_DATA_TYPE = "type";
	private static final String EVENT_DATA_GAME = "game";
	private static final String EVENT_DATA_DATE = "date";
	private static final String EVENT_DATA_VERSION = "version";

	private static final String EVENT_DATA_LATENCY = "latency";

	private static final String SESSION_START_EVENT_TYPE = "additionalData";

	/**
	 * The amount of milliseconds in a second
	 */
	private static final int MILLIS_PER_SECOND = 1000;

	/**
	 * Here we are keeping how many activities are "bound" to the implementation
	 * and clearing the session, or resuming from a paused session when needed
	 */
	private int bound;

	/**
	 * Pending intent Id, used to send logout event once the session has ended.
	 * <p>
	 * There can be only one logout event at one moment, because of the custom
	 * session ending
	 */
	private PendingIntent logoutIntent;

	/**
	 * Constructs a new instance of TrackerServiceAndroidImpl
	 * 
	 * @param context
	 *            The application context
	 * @param pingUrl
	 *            the Url used to calculate ping
	 */
	TrackerServiceAndroidImpl(final Context context, final String pingUrl) {
		// The application context is kept because the factory caches this instance statically,
		// beyond any single activity.
		this.context = context.getApplicationContext();
		dbHelper = new EventsDbHelper(this.context);
		this.trackLock = new Object();
		this.pingUrl = pingUrl;
		this.alarmManager = (AlarmManager) this.context
				.getSystemService(Context.ALARM_SERVICE);
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	@Override
	public void trackSessionStart() {
		// The ID is null on first run, which forces a new session just as expiry does.
		String sessionId = PreferencesUtil.getString(context, "sessionId");
		boolean expired = checkSessionExpired();
		if (expired || sessionId == null) {
			// start new session, because previous has expired
			sessionId = DeviceIdUtil.generateSessionId(context);
			PreferencesUtil.putString(context, "sessionId", sessionId);
			// -1 means no inactive period is recorded, so checkSessionExpired reports false until
			// trackSessionEnd stores a real end time.
			PreferencesUtil.putLong(context, SESSION_END_TIME_KEY, -1);
			Map<String, Object> sessionData = createSessionData();
			// The ID is passed explicitly so both events carry the new session. The additionalData
			// event is sent before login.
			trackEvent(SESSION_START_EVENT_TYPE, sessionData, sessionId);
			trackEvent(LOGIN_EVENT_TYPE, null, sessionId);

			// This resets the count rather than incrementing it, whatever was counted for the
			// expired session.
			bound = 1; // on the login we have one bound object

			// clear logout intent of current session
			logoutIntent = null;

			Log.d(TAG, "Tracked a new session with ID: " + sessionId);
		} else {
			// A resume within the window counts one more bound activity, cancels the pending
			// logout and clears the end time, so the session continues until its next end.
			bound++;
			cancelSessionEnd();
			PreferencesUtil.putLong(context, SESSION_END_TIME_KEY, -1);
			Log.d(TAG, "Session with ID " + sessionId + " is now active");
		}
	}

	/**
	 * If pending intent to send a logout event is set, cancels it
	 */
	private void cancelSessionEnd() {
		if (logoutIntent != null) {
			alarmManager.cancel(logoutIntent);
		}
	}

	/**
	 * Checks if the current session is expired.
	 * <p>
	 * Session can be expired only if the last inactive session end time is
	 * saved.
	 * 
	 * @return {@code true} if the session is expired
	 */
	private boolean checkSessionExpired() {
		long endTime = PreferencesUtil.getLong(context, SESSION_END_TIME_KEY,
				-1);
		boolean expired = false;
		// Only a positive stored time counts. Example: end at 100000, now 131000, gives 31000 >
		// 30000, so the session is expired. Exactly 30000 later is not expired.
		if (endTime > 0) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - endTime > MAX_INACTIVE_SESSION_INTERVAL) {
				// the session is expired
				expired = true;
			}
		}
		return expired;
	}

	/**
	 * Constructs the session data, passed as additionalData field in
	 * {@link #trackEvent(String, Map)} when the session starts
	 * 
	 * @return map of session data, ready to be serialised as JSON object
	 */
	private Map<String, Object> createSessionData() {
		Map<String, Object> result = new HashMap<String, Object>();
		String model = DeviceSpecificationsUtil.getModel();
		result.put(SESSION_DATA_MODEL, model);
		String osVersion = DeviceSpecificationsUtil.getOsVersion();
		result.put(SESSION_DATA_OS_VERSION, osVersion);
		Point size = new Point();
		DeviceSpecificationsUtil.getScreenSize(context, size);
		result.put(SESSION_DATA_SCREEN_WIDTH, size.x);
		result.put(SESSION_DATA_SCREEN_HEIGHT, size.y);
		String cpuInfo = DeviceSpecificationsUtil.getCPUInfo();
		result.put(SESSION_DATA_CPU_INFO, cpuInfo);
		String carrier = DeviceSpecificationsUtil.getCarrier(context);
		result.put(SESSION_DATA_MOBILE_OPERATOR, carrier);
		String language = DeviceSpecificationsUtil.getLanguage();
		result.put(SESSION_DATA_LANGUAGE, language);

		return result;
	}

	@Override
	public void trackEvent(final String type, final Map<String, Object> data) {
		String sessionId = PreferencesUtil.getString(context, "sessionId");
		trackEvent(type, data, sessionId);
	}

	/**
	 * {@link #trackEvent(String, Map)} method implementation
	 * 
	 * @param type
	 *            the event type
	 * @param data
	 *            the event data
	 * @param sessionId
	 *            the session id for the event
	 */
	private void trackEvent(final String type, final Map<String, Object> data,
			String sessionId) {
		// Event building and service start are serialised across threads.
		synchronized (trackLock) {
			Log.d(TAG, "Tracking event " + type);
			try {

				JSONObject eventJSON = createEvent(type, data, sessionId);

				if (eventJSON != null) {
					sendServiceIntent(eventJSON);
				}

			} catch (JSONException ex) {
				Log.e(TAG, "Could not create event JSON object", ex);
			}
		}
	}

	/**
	 * Creates an {@link Intent} from an event and starts
	 * {@link EventService}
	 * 
	 * @param eventJSON
	 *            the JSON of the event data
	 */
	private void sendServiceIntent(JSONObject eventJSON) {
		Intent intent = createEventIntent(eventJSON);
		context.startService(intent);
	}

	/**
	 * Creates an {@link Intent} to {@link EventService} populated with data
	 * from {@code eventJSON}
	 * 
	 * @param eventJSON
	 *            the JSON of the event data
	 * @return an intent to {@link EventService} with all needed info to send the
	 *         event
	 */
	private Intent createEventIntent(JSONObject eventJSON) {
		Intent intent = new Intent(context, EventService.class);
		String statsUrl = PreferencesUtil.getString(context, "statsUrl");
		intent.putExtra("extra_url", statsUrl);
		intent.putExtra("extra_json", eventJSON.toString());
		try {
			// The date is stored as fractional seconds, and getLong truncates it. Example:
			// 1234.567 becomes 1234.
			intent.putExtra("extra_date", eventJSON.getLong(EVENT_DATA_DATE));
		} catch (JSONException ex) {
			// The intent is still returned and sent, without extra_date.
			Log.w(TAG, "Missing property " + EVENT_DATA_DATE, ex);
		}
		return intent;
	}

	/**
	 * Creates the event data
	 * 
	 * @param type
	 *            - the type of the event
	 * @param data
	 *            - additional data related to the event
	 * @param sessionId
	 *            - the ID of the current session
	 * @return {@link JSONObject} containing the event data
	 * @throws JSONException
	 *             in case of error in building the event
	 */
	private JSONObject createEvent(String type, Map<String, Object> data,
			String sessionId) throws JSONException {
		JSONObject eventJSON = new JSONObject();
		String applicationName = PackageUtil.getApplicationName(context);
		eventJSON.put(EVENT_DATA_GAME, applicationName);

		eventJSON.put(EVENT_DATA_NAME_SUFFIX, ANDROID_NAME_SUFFIX);
		eventJSON.put(EVENT_DATA_TYPE, type);
		// Null data becomes an empty map, so the data field is always a JSON object, "{}" at
		// least.
		if (data == null) {
			data = Collections.emptyMap();
		}
		JSONObject json = new JSONObject(data);
		eventJSON.put(EVENT_ADDITIONAL_DATA, json);
		eventJSON.put(EVENT_DATA_SESSION_ID, sessionId);
		// Milliseconds become seconds with a fraction. Example: 1234567 ms becomes 1234.567.
		double date = (double) System.currentTimeMillis() / MILLIS_PER_SECOND;
		eventJSON.put(EVENT_DATA_DATE, date);

		String deviceId = DeviceIdUtil.getDeviceId(context);
		eventJSON.put(EVENT_DATA_DEVICE_ID, deviceId);
		String appVersion = PackageUtil.getVersionName(context);
		eventJSON.put(EVENT_DATA_VERSION, appVersion);
		long latency = PingUtil.getLatency(pingUrl, context);
		eventJSON.put(EVENT_DATA_LATENCY, latency);
		String connectionType = ConnectionUtil.getInternetConnectionType(context);
		eventJSON.put(EVENT_DATA_CONNECTION_TYPE, connectionType);

		return eventJSON;
	}

	@Override
	public void trackSessionEnd(final Map<String, Object> data) {

		// The count never drops below zero, so unmatched end calls leave it at 0.
		decrementBound();

		// if there are some activities, bound to the session, don't delete it
		if (bound == 0) {
			String sessionId = PreferencesUtil.getString(context, "sessionId");
			// With no stored session there is nothing to end, so nothing is persisted or
			// scheduled.
			if (sessionId != null) {
				try {

					// The end time must be stored before scheduling, because a later
					// trackSessionStart reads it to decide expiry. The logout event is built now,
					// so its date is the end time, not the delivery time.
					long endDate = persistSessionEndTime(sessionId);
					sendSessionEndEvent(sessionId, data, endDate);

				} catch (JSONException ex) {
					Log.w(TAG, "Could not create JSON object", ex);
				}
			}
		}
	}

	/**
	 * Schedules the logout event {@link Intent}
	 * 
	 * @param sessionId
	 *            the id of the current session
	 * @param data
	 *            the additional data for the session end
	 * @param endTime
	 *            the end time of the session
	 * @throws JSONException
	 *             in case of error when building the JSON object
	 */
	private void sendSessionEndEvent(String sessionId,
			final Map<String, Object> data, long endTime) throws JSONException {

		// This is an absolute wall-clock time, as RTC_WAKEUP expects, not a duration. Example: end
		// at 100000 gives an alarm at 130000.
		long logoutTime = endTime + MAX_INACTIVE_SESSION_INTERVAL;

		JSONObject eventJSON = createEvent(LOGOUT_EVENT_TYPE, data, sessionId);
		Intent intent = createEventIntent(eventJSON);

		// The PendingIntent of an earlier end is still alive; FLAG_UPDATE_CURRENT replaces its
		// extras, so the alarm carries this logout event, not the old one.
		PendingIntent service = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// This is kept so a start within the window can cancel the alarm.
		logoutIntent = service;
		alarmManager.set(AlarmManager.RTC_WAKEUP, logoutTime, service);
	}

	/**
	 * Persists the current end time of the session
	 * 
	 * @param sessionId
	 *            The ID of the session
	 * @return the current end time
	 */
	private long persistSessionEndTime(String sessionId) {
		long endTime = System.currentTimeMillis();
		PreferencesUtil.putLong(context, SESSION_END_TIME_KEY, endTime);
		Log.d(TAG, "Session with ID " + sessionId + " is inactive");
		return endTime;
	}

	/**
	 * Decrements the bounded activities to the implementation
	 */
	private void decrementBound() {
		// This clamps at zero.
		bound--;
		if (bound < 0) {
			bound = 0;
		}
	}
}
