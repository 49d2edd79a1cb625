package org.pelrirel.android.sdk.util;

import android.content.Context;

import java.util.UUID;

/**
 * The device id is a random UUID, generated once and kept in the SDK preferences. Session ids are
 * new UUIDs.
 */
public final class DeviceIdUtil {

	private static final String DEVICE_ID_KEY = "deviceId";

	private DeviceIdUtil() {
	}

	/**
	 * Generates and stores the device id unless one is stored already, then calls back once with
	 * it, on the calling thread, before returning.
	 */
	public static void generateDeviceId(Context context, Callback callback) {
		String deviceId = getDeviceId(context);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			PreferencesUtil.putString(context, DEVICE_ID_KEY, deviceId);
		}
		callback.onDone(deviceId);
	}

	/**
	 * Returns null until generateDeviceId has run.
	 */
	public static String getDeviceId(Context context) {
		return PreferencesUtil.getString(context, DEVICE_ID_KEY);
	}

	public static String generateSessionId(Context context) {
		return UUID.randomUUID().toString();
	}

	public interface Callback {
		void onDone(String deviceId);
	}
}
