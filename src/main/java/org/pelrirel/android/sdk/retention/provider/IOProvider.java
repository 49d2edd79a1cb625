package org.pelrirel.android.sdk.retention.provider;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import org.pelrirel.android.sdk.tracker.TrackerServiceFactory;

/**
 * The in-house back end: each start and stop is a session start and end of the SDK tracker, so
 * every started activity counts as one bound activity.
 */
class IOProvider implements RetentionProvider {

	/**
	 * The ping URL the config service passes, so whichever creates the tracker first gives it the
	 * same one.
	 */
	private static final String PING_URL = "http://www.game.example";

	private Context context;

	IOProvider(Context context) {
		// The libGDX wrapper passes the Activity; the provider outlives it.
		this.context = context.getApplicationContext();
	}

	@Override
	public void onStart(Activity activity) {
		TrackerServiceFactory.getTrackerService(context, PING_URL).trackSessionStart();
	}

	@Override
	public void onStop(Activity activity, Map<String, Object> result) {
		TrackerServiceFactory.getTrackerService(context, PING_URL).trackSessionEnd(result);
	}
}
