package org.pelrirel.android.sdk.tracker;

import android.content.Context;

/**
 * Lazily created single tracker, shared by the SDK services and the libGDX factory, so there is
 * one session count per process. Only the first call's pingUrl takes effect.
 */
public final class TrackerServiceFactory {

	private TrackerServiceFactory() {
	}

	private static TrackerService instance;

	public static synchronized TrackerService getTrackerService(Context context, String pingUrl) {
		if (instance == null) {
			instance = new TrackerServiceAndroidImpl(context, pingUrl);
		}
		return instance;
	}
}
