package org.pelrirel.android.sdk.retention;

import java.util.Map;

/**
 * Reports activity starts and stops to the configured analytics services. C is the caller's
 * context type: Activity for plain Android, Application for libGDX.
 */
public interface RetentionService<C> {

	public void onStart(C context);

	/**
	 * The result map is reported with the stop; it may be null.
	 */
	public void onStop(C context, Map<String, Object> result);
}
