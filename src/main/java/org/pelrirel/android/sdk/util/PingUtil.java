package org.pelrirel.android.sdk.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Round trip time to a URL. It is called on the UI and GL threads, so it never waits for the
 * network: each call returns the last measured value and starts a new measurement in the
 * background.
 */
public final class PingUtil {

	private static final String TAG = PingUtil.class.getSimpleName();

	private static final int TIMEOUT_MILLIS = 5 * 1000;

	/**
	 * The last measured round trip in ms, -1 while unknown or after a failed measurement.
	 */
	private static volatile long latency = -1;

	/**
	 * Set while a measurement runs, so calls in quick succession start only one.
	 */
	private static final AtomicBoolean measuring = new AtomicBoolean(false);

	private PingUtil() {
	}

	public static long getLatency(final String url, Context context) {
		if (measuring.compareAndSet(false, true)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					latency = measure(url);
					measuring.set(false);
				}
			}, TAG).start();
		}
		return latency;
	}

	/**
	 * Times one HEAD request, from opening the connection to the response code.
	 */
	private static long measure(String url) {
		HttpURLConnection connection = null;
		try {
			long start = SystemClock.elapsedRealtime();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setRequestMethod("HEAD");
			connection.getResponseCode();
			return SystemClock.elapsedRealtime() - start;
		} catch (IOException ex) {
			Log.w(TAG, "Could not measure latency to " + url, ex);
			return -1;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
