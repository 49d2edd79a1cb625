/*
 * Looks up translated strings in one I18NBundle loaded synchronously through AssetHelper in UTF-8
 * for a given locale, returning "?key?" in place of any missing key. Only the first getInstance
 * call uses its bundle name and locale; later calls return that same instance, and changeLocale
 * reloads the bundle for every holder of it.
 */
package org.pelrirel.android.game.i18n;

import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;
import java.util.MissingResourceException;

import org.pelrirel.android.game.asset.AssetHelper;

public class I18NHelper {

	private static I18NHelper instance;

	private I18NBundle bundle;

	private I18NHelper() {

	}

	public static I18NHelper getInstance(String bundleName, Locale locale) {
		if (instance == null) {
			instance = init(bundleName, locale);
		}
		return instance;
	}
	
	private static I18NHelper init(String bundleName, Locale locale) {
		I18NHelper instance = new I18NHelper();
		instance.bundle = loadBundle(bundleName, locale);
		return instance;
	}
	
	/**
	 * finishLoading drains the whole shared queue, so any other assets queued in AssetHelper
	 * finish loading here too.
	 */
	private static I18NBundle loadBundle(String bundleName, Locale locale) {
		I18NBundleLoader.I18NBundleParameter parameter = new I18NBundleLoader.I18NBundleParameter(locale, "UTF-8");
		AssetHelper assetHelper = AssetHelper.getInstance();
		assetHelper.loadI18NBundle(bundleName, parameter);
		assetHelper.finishLoading();
		
		return assetHelper.getI18NBundle(bundleName);
	}

	public String getString(String key) {
		if (key == null) {
			throw new NullPointerException("Required parameter key is null");
		}

		String string;
		try {
			string = bundle.get(key);
		} catch (MissingResourceException e) {
			string = processMissingString(key);
		}

		return string;
	}

	/**
	 * For key "menu.start" this gives "?menu.start?", so untranslated keys show up on screen.
	 */
	private String processMissingString(String key) {
		return "?" + key + "?";
	}

	public String getFormattedString(String key, Object... args) {
		if (key == null) {
			throw new NullPointerException("Required parameter key is null");
		}

		String string;
		try {
			string = bundle.format(key, args);
		} catch (MissingResourceException e) {
			string = processMissingString(key);
		}

		return string;
	}

	/**
	 * The count is the only format argument, so a pattern "{0} coins" with quantity 3 yields "3
	 * coins".
	 */
	public String getQuantityString(String key, int quantity) {
		if (key == null) {
			throw new NullPointerException("Required parameter key is null");
		}

		String string;
		try {
			string = bundle.format(key, quantity);
		} catch (MissingResourceException e) {
			string = processMissingString(key);
		}

		return string;
	}

	public void changeLocale(String bundleName, Locale locale) {
		bundle = loadBundle(bundleName, locale);
	}
}
