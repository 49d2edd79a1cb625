package org.pelrirel.android.sdk;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * One Volley request queue per process, shared by the SDK services.
 */
public final class VolleySingleton {

	private static VolleySingleton instance;

	private RequestQueue requestQueue;

	private VolleySingleton(Context context) {
		// Callers may pass an Activity; the queue outlives it, so it holds the application context.
		// Built as Volley.newRequestQueue does on current Android, without its legacy HTTP client
		// branch, whose classes Android no longer ships.
		File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
		requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
		requestQueue.start();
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
