/*
 * Sends the configuration request as a Volley POST with form parameters and turns the JSON reply
 * into a Config. parseNetworkResponse decodes the body with the charset from the response headers
 * and hands it to parseConfig, which reads the required and optional fields. Any decoding or JSON
 * failure becomes a ParseError for the error listener, while a parsed Config reaches the listener
 * through deliverResponse. The copy constructor lets a cancelled request be queued again.
 */
package org.pelrirel.android.sdk.config;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigRequest extends Request<Config> {

	private static final String APP_ID = "appId";
	private static final String APP_VERSION = "configAppVersion";
	private static final String URLS = "urls";
	private static final String STATS_URL = "statisticURL";
	private static final String PROMOTION_URL = "promotionURL";
	private static final String MESSAGE = "message";
	private static final String MESSAGE_TEXT = "message_text";
	private static final String MESSAGE_TYPE = "message_update";
	private static final String CUSTOM_DATA = "customData";
	private static final String RATE = "rate";
	private static final String RATE_START = "rateStart";
	private static final String RATE_INTERVAL = "rateLater";



	private Map<String,String> params;
	private Response.Listener<Config> listener;


	/**
	 * Response caching is turned off so each load reaches the server, and getParams supplies
	 * params as the POST body.
	 */
	ConfigRequest(String url, Map<String,String> params, Response.Listener<Config> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.params = params;
		this.listener = listener;
		setShouldCache(false);
	}

	/**
	 * Shares the source's params map and listener, so a re-sent copy reports to the same callbacks
	 * as the original.
	 */
	ConfigRequest(ConfigRequest request) {
		super(request.getMethod(), request.getUrl(), request.getErrorListener());
		this.params = request.params;
		this.listener = request.listener;
		setShouldCache(false);
	}

	@Override
	protected Map<String,String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected void deliverResponse(Config response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	protected Response<Config> parseNetworkResponse(NetworkResponse response) {
		Response<Config> result;
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			JSONObject configJsonObj = new JSONObject(jsonString);
			Config config = parseConfig(configJsonObj);
			result = Response.success(config, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both exception types end in a ParseError, so the error listener cannot tell a bad
			// charset from bad JSON.
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	private Config parseConfig(JSONObject configJsonObj) throws JSONException {
		// appId, configAppVersion, urls, urls.statisticURL and message are required, because
		// getString and getJSONObject throw JSONException when they are missing, which fails the
		// whole parse.
		String appId = configJsonObj.getString(APP_ID);
		String appVersion = configJsonObj.getString(APP_VERSION);
		JSONObject urlsJsonObj = configJsonObj.getJSONObject(URLS);
		String statsUrl = urlsJsonObj.getString(STATS_URL);
		String promotionUrl = urlsJsonObj.optString(PROMOTION_URL);
		JSONObject messageJsonObj = configJsonObj.getJSONObject(MESSAGE);
		// Message text and type default to null when absent, whereas promotionURL uses optString
		// without a default and so is never null.
		String message = messageJsonObj.optString(MESSAGE_TEXT, null);
		String messageType = messageJsonObj.optString(MESSAGE_TYPE, null);
		Map<String,Object> customData = parseCustomProperties(configJsonObj);
		JSONObject rateJsonObj = configJsonObj.optJSONObject(RATE);
		// -1 marks absent rating settings; if the rate object exists, both rateStart and rateLater
		// must be integers or the parse fails.
		int rateStart = -1;
		int rateInterval = -1;
		if (rateJsonObj != null) {
			rateStart = rateJsonObj.getInt(RATE_START);
			rateInterval = rateJsonObj.getInt(RATE_INTERVAL);
		} 
		Config config = new Config(appId, appVersion, statsUrl, promotionUrl, message,
				messageType, customData, rateStart, rateInterval);
		return config;
	}

	/**
	 * Copies every top-level key of customData into a new HashMap with its raw JSON value, so
	 * nested values stay JSONObject or JSONArray; a missing or non-object customData yields an
	 * immutable empty map.
	 */
	private Map<String,Object> parseCustomProperties(JSONObject configJsonObj) throws JSONException {
		JSONObject customPropertiesObject = configJsonObj.optJSONObject(CUSTOM_DATA);
		Map<String,Object> customProperties;
		if (customPropertiesObject == null) {
			customProperties  = Collections.emptyMap();
		} else {
			customProperties = new HashMap<String,Object>();
			Iterator<String> propertyIter = customPropertiesObject.keys();
			while (propertyIter.hasNext()) {
				String propertyName = propertyIter.next();
				customProperties.put(propertyName, customPropertiesObject.get(propertyName));
			}
		}
		return customProperties;
	}

}
