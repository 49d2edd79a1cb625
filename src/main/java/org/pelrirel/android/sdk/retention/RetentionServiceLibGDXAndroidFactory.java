/*
 * Builds a new RetentionServiceLibGDXAndroidWrapper per call, passing the Application and
 * configuration straight through; the private constructor blocks instantiation.
 */
package org.pelrirel.android.sdk.retention;

import com.badlogic.gdx.Application;

public final class RetentionServiceLibGDXAndroidFactory {

    private RetentionServiceLibGDXAndroidFactory() {}

    public static RetentionService<Application> getRetentionService(Application callingLibGDXContext,
            RetentionServiceConfiguration configuration) {

        return new RetentionServiceLibGDXAndroidWrapper(callingLibGDXContext, configuration);
    }
}
