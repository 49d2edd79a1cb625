/*
 * Names the retention backends that RetentionProviderFactory switches over to pick a provider.
 */
package org.pelrirel.android.sdk.retention;

public enum ExternalRetentionService {
    IMPERIA_ONLINE, FLURRY, GOOGLE_ANALYTICS, FACEBOOK
}
