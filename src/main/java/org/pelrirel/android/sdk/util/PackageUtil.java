package org.pelrirel.android.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Facts about the app's own package. The package is always installed, so NameNotFoundException is
 * only logged, and the result is -1 or null.
 */
public final class PackageUtil {

	private static final String TAG = PackageUtil.class.getSimpleName();

	private PackageUtil() {
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionCode : -1;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionName : null;
	}

	/**
	 * This is the app's label, as the launcher shows it.
	 */
	public static String getApplicationName(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
			return pm.getApplicationLabel(info).toString();
		} catch (PackageManager.NameNotFoundException ex) {
			Log.e(TAG, "Own package not found", ex);
			return null;
		}
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException ex) {
			Log.e(TAG, "Own package not found", ex);
			return null;
		}
	}
}
