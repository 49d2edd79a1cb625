/*
 * Static facade over one libGDX Preferences store, opened once when the class loads. Each setter
 * writes and then flushes at once, so values persist without a separate save step. Getters read
 * directly, and each has an overload that takes a fallback value.
 */
package com.garratec.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PreferencesUtil {
	private static final String MAD_MOLES_PREFERENCES = "com.garratec.shared_preferences";
	private static final Preferences prefs;
	
	static {
		prefs = Gdx.app.getPreferences(MAD_MOLES_PREFERENCES);
	}
	
	private PreferencesUtil() { }
	
	public static void putString (String key, String val) {
		prefs.putString(key, val);
		prefs.flush();
	}
	
	public static String getString (String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
	
	public static String getString (String key) {
		// Without a default, libGDX returns its own fallback for a missing key: an empty string
		// here, 0 for numbers and false for booleans.
		return prefs.getString(key);
	}
	
	public static void putInteger (String key, int val) {
		prefs.putInteger(key, val);
		prefs.flush();
	}
	
	public static int getInteger (String key, int defaultValue) {
		return prefs.getInteger(key, defaultValue);
	}
	
	public static int getInteger (String key) {
		return prefs.getInteger(key);
	}

	public static void putFloat (String key, float val) {
		prefs.putFloat(key, val);
		prefs.flush();
	}

	public static float getFloat (String key, float defaultValue) {
		return prefs.getFloat(key, defaultValue);
	}
	
	public static float getFloat (String key) {
		return prefs.getFloat(key);
	}

	public static void putBoolean (String key, boolean val) {
		prefs.putBoolean(key, val);
		prefs.flush();
	}
	
	public static boolean getBoolean (String key) {
		return prefs.getBoolean(key);
	}
	
	public static boolean getBoolean (String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}
	
	public static void putLong (String key, long val) {
		prefs.putLong(key, val);
		prefs.flush();
	}
	
	public static long getLong (String key) {
		return prefs.getLong(key);
	}
	
	public static long getLong (String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}
	
	/**
	 * Removal is flushed at once, like every setter.
	 */
	public static void remove(String key) {
		prefs.remove(key);
		prefs.flush();
	}
}
