package org.pelrirel.android.sdk.retention.provider;

import android.app.Activity;

import java.util.Map;

/**
 * One analytics back end that receives activity starts and stops.
 */
public interface RetentionProvider {

	public void onStart(Activity activity);

	public void onStop(Activity activity, Map<String, Object> result);
}
