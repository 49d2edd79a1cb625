package org.pelrirel.android.sdk.tracker;

import java.util.Map;

import org.pelrirel.android.sdk.LifecycleAware;

/**
 * Sends tracking events to the stats server. Each bound activity calls trackSessionStart when it
 * starts and trackSessionEnd when it stops.
 */
public interface TrackerService extends LifecycleAware {

	/**
	 * Starts a new session, or continues the current one if it ended less than 30 s ago.
	 */
	public void trackSessionStart();

	/**
	 * Sends one event of the given type in the current session; data may be null.
	 */
	public void trackEvent(String type, Map<String, Object> data);

	/**
	 * Ends the session once no bound activity is left; the logout event is sent 30 s later
	 * unless a session start comes first.
	 */
	public void trackSessionEnd(Map<String, Object> data);
}
