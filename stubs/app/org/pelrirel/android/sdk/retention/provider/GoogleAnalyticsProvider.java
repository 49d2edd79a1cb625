// Stand-in for the outside Google Analytics service, whose SDK is not part of this build.
package org.pelrirel.android.sdk.retention.provider;

class GoogleAnalyticsProvider extends RecordingProvider {

	GoogleAnalyticsProvider(String externalTrackingId) {
		super(externalTrackingId);
	}
}
