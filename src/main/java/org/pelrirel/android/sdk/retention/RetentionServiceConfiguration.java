package org.pelrirel.android.sdk.retention;

import java.util.Map;

/**
 * The services to report to, each with its tracking id. IMPERIA_ONLINE ignores its id.
 */
public class RetentionServiceConfiguration {

	private final Map<ExternalRetentionService, String> trackingIds;

	public RetentionServiceConfiguration(Map<ExternalRetentionService, String> trackingIds) {
		this.trackingIds = trackingIds;
	}

	public Map<ExternalRetentionService, String> getTrackingIds() {
		return trackingIds;
	}
}
