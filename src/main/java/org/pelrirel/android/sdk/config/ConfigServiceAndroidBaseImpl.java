/*
 * Loads configuration for an Android activity and keeps the request in step with the activity's
 * pause and resume. loadConfig clears the stored values, waits for a device ID, then queues a
 * ConfigRequest on the shared Volley queue. A reply is stored in preferences, logs a session start
 * and is passed to the subclass's processConfig only while the activity is resumed; otherwise the
 * request is cancelled and onResume queues a copy. isConfigProcessed, together with the request's
 * cancelled state, decides whether onResume resends.
 */
package org.pelrirel.android.sdk.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.android.sdk.VolleySingleton;
import org.pelrirel.android.sdk.tracker.TrackerService;
import org.pelrirel.android.sdk.tracker.TrackerServiceFactory;
import org.pelrirel.android.sdk.util.DeviceIdUtil;
import org.pelrirel.android.sdk.util.IntentUtil;
import org.pelrirel.android.sdk.util.PackageUtil;
import org.pelrirel.android.sdk.util.PreferencesUtil;

abstract class ConfigServiceAndroidBaseImpl implements ConfigService<Activity> {

	private static final String PARAM_APP_ID = "appid";
	private static final String PARAM_APP_VERSION = "version";
	private static final String PARAM_PLAFTORM = "platform";
	private static final String PLATFORM_ANDROID = "android";

	private static final String TAG_CONFIG_REQUEST = "config_request";


	private static final String TAG = ConfigServiceAndroidImpl.class.getSimpleName();

	private Context context;

	private RequestQueue requestQueue;
	private ConfigRequest request;

	protected boolean isActivityResumed;
	private boolean isConfigProcessed;


	ConfigServiceAndroidBaseImpl(Context context) {
		// Only the application context is kept, so no activity context is retained by the service.
		this.context = context.getApplicationContext();
		isActivityResumed = false;
		isConfigProcessed = false;
		request = null;
		requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
	}


	@Override
	public void loadConfig(final String url, final Activity activity, final Callback callback) {
		// Clearing first means that while a load is in progress, or after it fails, preferences
		// show no config loaded and rating values of -1.
		cleanConfig();
		DeviceIdUtil.generateDeviceId(context, new DeviceIdUtil.Callback() {
			@Override
			public void onDone(String deviceId) {
				sendConfigRequest(url, activity, callback);
			}
		});
	}

	private void cleanConfig() {
		PreferencesUtil.putBoolean(context, IS_CONFIG_LOADED_KEY, false);
		PreferencesUtil.putString(context, "statsUrl", null);
		PreferencesUtil.putString(context, "promotionUrl", null);
		PreferencesUtil.putInt(context, "rateStart", -1);
		PreferencesUtil.putInt(context, "rateInterval", -1);
		PreferencesUtil.putString(context, "sessionId", null);
	}

	private void sendConfigRequest(String url, final Activity activity, final Callback callback) {
		// Reset so a later onResume resends this request if it is cancelled before being
		// processed.
		isConfigProcessed = false;
		request = createConfigRequest(url, activity, callback);
		requestQueue.add(request);
	}


	private ConfigRequest createConfigRequest(String url, final Activity activity, final Callback callback) {
		Map<String,String> params = createParams(activity);
		ConfigRequest configRequest = new ConfigRequest(url, params, new Response.Listener<Config>() {
			@Override
			public void onResponse(Config response) {
				onConfigResponse(activity, response, callback);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onConfigErrorResponse(error, callback);
			}
		});
		// The same tag is set again on copies in reloadConfig, so every queued config request
		// carries it.
		configRequest.setTag(TAG_CONFIG_REQUEST);

		return configRequest;
	}

	private Map<String, String> createParams(Activity activity) {
		Map<String, String> params = new HashMap<String, String>();
		String appId = activity.getPackageName();
		params.put(PARAM_APP_ID, appId);
		params.put(PARAM_APP_VERSION, String.valueOf(PackageUtil.getVersionCode(context)));
		params.put(PARAM_PLAFTORM, PLATFORM_ANDROID);
		return params;
	}

	private void onConfigResponse(Activity activity, Config response, Callback callback) {
		Log.d(TAG, "Config loaded");
		// A response that arrives while paused is dropped without calling the callback.
		// isConfigProcessed stays false and the request is marked cancelled, so onResume re-sends.
		if (isActivityResumed) {
			persistConfig(response);
			trackInitialConfiguration();
			processConfig(activity, response, callback);
			isConfigProcessed = true;
		} else {
			request.cancel();
		}
	}

	private void trackInitialConfiguration() {
		TrackerService tracker = TrackerServiceFactory.getTrackerService(context,  "http://www.game.example");
		tracker.trackSessionStart();
	}

	protected abstract void processConfig(Activity activity, Config config, Callback callback);
	

	private void persistConfig(Config response) {
		PreferencesUtil.putBoolean(context, IS_CONFIG_LOADED_KEY, true);

		// promotionUrl is written only when non-null, otherwise the null from cleanConfig stays;
		// rate values are stored as given, -1 when the reply had no rate object.
		String statsUrl = response.getStatsURL();
		PreferencesUtil.putString(context, "statsUrl", statsUrl);
		String promotionUrl = response.getPromotionUrl();
		if (promotionUrl != null) {
			PreferencesUtil.putString(context, "promotionUrl", promotionUrl);
		}

		int rateStart = response.getRateStart();
		PreferencesUtil.putInt(context, "rateStart", rateStart);
		int rateInterval = response.getRateInterval();
		PreferencesUtil.putInt(context, "rateInterval", rateInterval);

	}

	private void onConfigErrorResponse(VolleyError error, Callback callback) {
		Log.d(TAG, "Config loading failed");
		ConfigServiceException configError = translateVolleyError(error);
		// Errors reach the callback without the isActivityResumed check that successful responses
		// go through.
		callback.onConfigLoadingFailed(configError);
	}

	private ConfigServiceException translateVolleyError(VolleyError error) {
		// The checks are independent ifs, so a later match would overwrite an earlier one; an
		// error of none of these types leaves both type and message null.
		ConfigServiceException.FailureType failureType = null;
		String message = null;

		if (error instanceof NetworkError) {
			failureType = ConfigServiceException.FailureType.NETWORK;
			message = "A network error occurred while loading configuration";
		}

		if (error instanceof ParseError) {
			failureType = ConfigServiceException.FailureType.PARSE;
			message = "An error occurred while parsing the response";
		}

		if (error instanceof ServerError) {
			failureType = ConfigServiceException.FailureType.SERVER;
			message = "An error occurred on the remote server";
		}

		if (error instanceof TimeoutError) {
			failureType = ConfigServiceException.FailureType.TIMEOUT;
			message = "Connection to remote server timeouted";
		}

		ConfigServiceException configError = new ConfigServiceException(failureType, message, error);
		return configError;
	}

	@Override
	public void onResume() {
		// Before any loadConfig, or once the config is processed, nothing is resent; reloadConfig
		// also requires the stored request to be cancelled.
		isActivityResumed = true;
		if (!isConfigProcessed) {
			reloadConfig();
		}
	}

	// Re-sends a copy of the request that was cancelled when the activity paused.
	private void reloadConfig() {
		if (request != null && request.isCanceled()) {
			Log.d(TAG, "Reloading config");
			ConfigRequest copyRequest = new ConfigRequest(request);
			copyRequest.setTag(TAG_CONFIG_REQUEST);
			requestQueue.add(copyRequest);
			request = copyRequest;
			isConfigProcessed = false;
		}
	}
	
	@Override
	public void onPause() {
		// Cancelling stops delivery of an in-flight request, and its cancelled state tells
		// onResume to resend; after processing, the cancel causes no reload because
		// isConfigProcessed is true.
		isActivityResumed = false;
		if (request != null) {
			request.cancel();
		}
	}

	/**
	 * Example: the store intent pauses the activity, onPause cancels the last request, and on
	 * return onResume sees isConfigProcessed false and a cancelled request, so a fresh config is
	 * loaded.
	 */
	public void onUpdateApproved() {
		Intent marketIntent = IntentUtil.createGooglePlayIntent(context);
		context.startActivity(marketIntent);
		isConfigProcessed = false;
	}

}
