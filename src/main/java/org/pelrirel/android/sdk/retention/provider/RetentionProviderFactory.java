/*
 * Maps an ExternalRetentionService constant to a new RetentionProvider on each call. The first
 * constant's provider is built from the Context and the other three from externalTrackingId, so
 * one argument goes unused depending on the type.
 */
package org.pelrirel.android.sdk.retention.provider;

import android.content.Context;

import org.pelrirel.android.sdk.retention.ExternalRetentionService;

public final class RetentionProviderFactory {

    private RetentionProviderFactory() {}

    public static RetentionProvider getProvider(Context context, ExternalRetentionService retentionType,
            String externalTrackingId) {
        RetentionProvider retentionProvider;
        // A null retentionType throws NullPointerException at this switch. Only a constant without
        // a case of its own reaches the default branch.
        switch (retentionType) {
            case IMPERIA_ONLINE:
                retentionProvider = new IOProvider(context);
                break;
            case FLURRY:
                retentionProvider = new FlurryProvider(externalTrackingId);
                break;
            case GOOGLE_ANALYTICS:
                retentionProvider = new GoogleAnalyticsProvider(externalTrackingId);
                break;
            case FACEBOOK:
                retentionProvider = new FacebookProvider(externalTrackingId);
                break;
            default:
                throw new IllegalArgumentException("Unknown external retention service provider");
        }
        return retentionProvider;
    }

}
