/*
 * Creates a new RatingServiceAndroidImpl on each call; its constructor keeps only the application
 * context.
 */
package org.pelrirel.android.sdk.rating;

import android.app.Activity;
import android.content.Context;

public final class RatingServiceFactory {

    private RatingServiceFactory() {}

    public static RatingService<Activity> getRatingService(Context context) {

        return new RatingServiceAndroidImpl(context);
    }
}
