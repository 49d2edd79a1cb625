package org.pelrirel.android.sdk.config;

import java.util.Map;

/**
 * The parsed config response. message and messageType may be null; rateStart and rateInterval are
 * -1 when the response has no rate object.
 */
public class Config {

	private final String appId;
	private final String appVersion;
	private final String statsUrl;
	private final String promotionUrl;
	private final String message;
	private final String messageType;
	private final Map<String, Object> customData;
	private final int rateStart;
	private final int rateInterval;

	Config(String appId, String appVersion, String statsUrl, String promotionUrl, String message,
			String messageType, Map<String, Object> customData, int rateStart, int rateInterval) {
		this.appId = appId;
		this.appVersion = appVersion;
		this.statsUrl = statsUrl;
		this.promotionUrl = promotionUrl;
		this.message = message;
		this.messageType = messageType;
		this.customData = customData;
		this.rateStart = rateStart;
		this.rateInterval = rateInterval;
	}

	public String getStatsURL() {
		return statsUrl;
	}

	public String getPromotionUrl() {
		return promotionUrl;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The JSON message_update as a string: "true" marks an update message.
	 */
	public String getMessageType() {
		return messageType;
	}

	public int getRateStart() {
		return rateStart;
	}

	public int getRateInterval() {
		return rateInterval;
	}
}
