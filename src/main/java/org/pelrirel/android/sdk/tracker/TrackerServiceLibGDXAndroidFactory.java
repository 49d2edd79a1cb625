package org.pelrirel.android.sdk.tracker;

import android.content.Context;

import com.badlogic.gdx.Application;

import org.pelrirel.android.sdk.util.ContextUtil;

/**
 * Lazily created single tracker, the one TrackerServiceFactory hands out. Only the first call
 * through either factory sets its app and pingUrl; later arguments are ignored.
 */
public class TrackerServiceLibGDXAndroidFactory {

	private TrackerServiceLibGDXAndroidFactory() {
	}

	private static TrackerService instance;

	public static TrackerService getTrackerService(Application app,
			String pingUrl) {
		// The instance is created once per process and reused afterwards.
		if (instance == null) {
			Context context = ContextUtil.getApplicationContext(app);
			instance = TrackerServiceFactory.getTrackerService(context, pingUrl);
		}
		return instance;
	}
}
