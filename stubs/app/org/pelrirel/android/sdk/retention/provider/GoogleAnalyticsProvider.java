// Stand-in for the outside Google Analytics analytics service, whose SDK is not part of this build.
package org.pelrirel.android.sdk.retention.provider;

class GoogleAnalyticsProvider extends RecordingProvider {

	GoogleAnalyticsProvider(String externalTrackingId) {
		super(externalTrackingId);
	}
}
