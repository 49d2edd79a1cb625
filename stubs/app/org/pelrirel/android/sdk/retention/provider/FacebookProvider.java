// Stand-in for the outside Facebook analytics service, whose SDK is not part of this build. It only
// records the starts and stops it is given, with its tracking id.
package org.pelrirel.android.sdk.retention.provider;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

class FacebookProvider implements RetentionProvider {

	private static final String TAG = FacebookProvider.class.getSimpleName();

	private String externalTrackingId;

	private int starts;
	private int stops;

	FacebookProvider(String externalTrackingId) {
		this.externalTrackingId = externalTrackingId;
	}

	@Override
	public void onStart(Activity activity) {
		starts++;
		Log.d(TAG, "Start " + starts + " for " + externalTrackingId);
	}

	@Override
	public void onStop(Activity activity, Map<String, Object> result) {
		stops++;
		Log.d(TAG, "Stop " + stops + " for " + externalTrackingId + ": " + result);
	}
}
