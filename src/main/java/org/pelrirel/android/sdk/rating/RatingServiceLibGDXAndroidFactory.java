/*
 * Returns a new RatingServiceLibGDXAndroidWrapper for each LibGDX Application passed in, with no
 * caching.
 */
package org.pelrirel.android.sdk.rating;

import com.badlogic.gdx.Application;

public final class RatingServiceLibGDXAndroidFactory {
	public static RatingService<Application> getRatingService(Application libGDXContext) {
		return new RatingServiceLibGDXAndroidWrapper(libGDXContext);
	}
}
