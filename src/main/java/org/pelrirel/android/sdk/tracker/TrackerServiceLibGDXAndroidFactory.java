package org.pelrirel.android.sdk.tracker;

import android.content.Context;

import com.badlogic.gdx.Application;

import org.pelrirel.android.sdk.util.ContextUtil;

/**
 * Lazily created single tracker. Only the first call's app and pingUrl take effect; later
 * arguments are ignored.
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
