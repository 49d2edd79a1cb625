package org.pelrirel.android.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences store for the whole SDK: the config service writes values that the rating
 * and tracker services read. A null String removes the key.
 */
public final class PreferencesUtil {

	private static final String PREFERENCES_NAME = "org.pelrirel.android.sdk";

	private PreferencesUtil() {
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public static void putLong(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).apply();
	}

	/**
	 * Returns null when the key is missing.
	 */
	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		return getPreferences(context).getLong(key, defValue);
	}
}
