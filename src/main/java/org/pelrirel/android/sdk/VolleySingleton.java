package org.pelrirel.android.sdk;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue per process, shared by the SDK services.
 */
public final class VolleySingleton {

	private static VolleySingleton instance;

	private RequestQueue requestQueue;

	private VolleySingleton(Context context) {
		// Callers may pass an Activity; the queue outlives it, so it holds the application context.
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * The instance is created on the first call; later contexts are ignored.
	 */
	public static synchronized VolleySingleton getInstance(Context context) {
		if (instance == null) {
			instance = new VolleySingleton(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
}
