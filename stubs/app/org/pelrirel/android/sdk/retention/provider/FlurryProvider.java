// Stand-in for the outside Flurry analytics service, whose SDK is not part of this build.
package org.pelrirel.android.sdk.retention.provider;

class FlurryProvider extends RecordingProvider {

	FlurryProvider(String externalTrackingId) {
		super(externalTrackingId);
	}
}
