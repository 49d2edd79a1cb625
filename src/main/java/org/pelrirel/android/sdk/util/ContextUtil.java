/*
 * Returns the Android Context behind a libGDX Application, optionally requiring it to be an
 * Activity, and throws IllegalArgumentException when the application is not an
 * AndroidApplicationBase.
 */
package org.pelrirel.android.sdk.util;

import android.app.Activity;
import android.content.Context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;

public final class ContextUtil {

	private ContextUtil() {

	}

	public static Context getApplicationContext(Application app) {

		if (!(app instanceof AndroidApplicationBase)) {
			throw new IllegalArgumentException(
					"Native Android implementation used on a different platform");
		}
		AndroidApplicationBase androidApp = (AndroidApplicationBase) app;
		Context context = androidApp.getContext();
		return context;
	}

	public static Activity getApplicationContextAsActivity(Application app) {
		if (!(app instanceof AndroidApplicationBase)) {
			throw new IllegalArgumentException(
					"Native Android implementation used on a different platform");
		}
		AndroidApplicationBase androidApp = (AndroidApplicationBase) app;
		Context context = androidApp.getContext();
		// Only the second method checks the type of the context, so it fails when a backend's
		// getContext returns an application or service context instead of an Activity.
		if (!(context instanceof Activity)) {
			throw new IllegalArgumentException(
					"The context is not an Activity. Chech libGDX version and implementation");
		}

		Activity activity = (Activity) context;
		return activity;
	}
}
