/*
 * Adapts the Activity-based RatingServiceAndroidImpl to LibGDX. It resolves a Context once at
 * construction and an Activity on each displayRatingDialog call, and forwards the lifecycle calls
 * unchanged so the wrapped service's resumed flag stays current.
 */
package org.pelrirel.android.sdk.rating;

import android.app.Activity;
import android.content.Context;

import com.badlogic.gdx.Application;

import org.pelrirel.android.sdk.util.ContextUtil;

class RatingServiceLibGDXAndroidWrapper implements RatingService<Application> {
	// Api default wrapper
	private RatingServiceAndroidImpl wrapped;

	RatingServiceLibGDXAndroidWrapper(Application libGDXContext) {
		Context context = ContextUtil.getApplicationContext(libGDXContext);
		wrapped = new RatingServiceAndroidImpl(context);
	}
	@Override
	public void onResume() {
		wrapped.onResume();
	}

	@Override
	public void onPause() {
		wrapped.onPause();
	}

	@Override
	public void displayRatingDialog(Application libGDXContext, String title,
			boolean forceShow) {
		// The wrapped call throws IllegalArgumentException unless this Activity is a
		// FragmentActivity.
		Activity activity = ContextUtil.getApplicationContextAsActivity(libGDXContext);
		wrapped.displayRatingDialog(activity, title, forceShow);
	}

}
