/*
 * Reads device facts from Build constants, the default Locale and system services, returning them
 * as strings or, for the screen, by filling a Point the caller supplies. Each method is static and
 * keeps no state, so every call reads the values again.
 */
package org.pelrirel.android.sdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

public final class DeviceSpecificationsUtil {

	private DeviceSpecificationsUtil() {
	}

	private static final String MODEL_PATTERN = "%s (%s / %s)";

	public static String getModel() {
		final String manufacturer = capitalise(Build.MANUFACTURER);
		// A null Locale applies no localization; manufacturer "abc", device "d", model "m" gives
		// "Abc (d / m)".
		final String model = String.format((Locale) null, MODEL_PATTERN,
				manufacturer, Build.DEVICE, Build.MODEL);

		return model;
	}

	private static String capitalise(final String str) {
		if (str == null) {
			throw new NullPointerException("Required string is null");
		}
		// A one-character string is uppercased whole; an empty string reaches substring(0, 1) and
		// throws.
		if (str.length() == 1) {
			return str.toUpperCase(Locale.getDefault());
		}
		final String first = str.substring(0, 1);
		final String afterFirst = str.substring(1);
		return first.toUpperCase(Locale.getDefault()) + afterFirst;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static void getScreenSize(final Context context,
			final Point outSize) {
		if (outSize == null) {
			throw new NullPointerException("Required param outSize missing");
		}
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The comparison is strict, so on HONEYCOMB_MR2 itself the width and height are read
		// separately.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(outSize);
		} else {
			outSize.x = display.getWidth();
			outSize.y = display.getHeight();
		}
	}

	public static String getCPUInfo() {
		return Build.CPU_ABI;
	}

	public static String getCarrier(final Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = tm.getNetworkOperatorName();
		return carrierName;
	}

	public static String getLanguage() {
		Locale locale = Locale.getDefault();
		// Locale.toString joins language and country with an underscore, such as "en_US".
		String language = locale.toString();
		return language;
	}
}
