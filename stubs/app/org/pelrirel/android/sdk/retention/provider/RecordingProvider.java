// Stand-in for an outside analytics service whose SDK is not part of this build: it only records
// the starts and stops it is given, with its tracking id.
package org.pelrirel.android.sdk.retention.provider;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

abstract class RecordingProvider implements RetentionProvider {

	private final String tag = getClass().getSimpleName();

	private String externalTrackingId;

	private int starts;
	private int stops;

	RecordingProvider(String externalTrackingId) {
		this.externalTrackingId = externalTrackingId;
	}

	@Override
	public void onStart(Activity activity) {
		starts++;
		Log.d(tag, "Start " + starts + " for " + externalTrackingId);
	}

	@Override
	public void onStop(Activity activity, Map<String, Object> result) {
		stops++;
		Log.d(tag, "Stop " + stops + " for " + externalTrackingId + ": " + result);
	}
}
