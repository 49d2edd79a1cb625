// Stand-in for the outside Facebook analytics service, whose SDK is not part of this build.
package org.pelrirel.android.sdk.retention.provider;

class FacebookProvider extends RecordingProvider {

	FacebookProvider(String externalTrackingId) {
		super(externalTrackingId);
	}
}
