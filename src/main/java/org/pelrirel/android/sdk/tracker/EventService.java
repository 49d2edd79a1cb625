package org.pelrirel.android.sdk.tracker;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs one event's JSON to the stats URL per intent. Intents are handled one at a time on the
 * service's worker thread.
 */
public class EventService extends IntentService {

	private static final String TAG = EventService.class.getSimpleName();

	private static final int TIMEOUT_MILLIS = 15 * 1000;

	public EventService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("extra_url");
		String json = intent.getStringExtra("extra_json");
		// The stats URL is null until a config response has been persisted; such an event is
		// dropped.
		if (url == null) {
			Log.w(TAG, "No stats URL, event not sent: " + json);
			return;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			int responseCode = connection.getResponseCode();
			Log.d(TAG, "Event sent to " + url + ", response code " + responseCode);
		} catch (IOException ex) {
			Log.e(TAG, "Could not send event to " + url, ex);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
