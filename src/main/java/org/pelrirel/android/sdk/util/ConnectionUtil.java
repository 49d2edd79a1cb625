package org.pelrirel.android.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectionUtil {

	private static final String CONNECTION_TYPE_NONE = "none";

	private ConnectionUtil() {
	}

	/**
	 * The active network's type name, such as "WIFI" or "MOBILE", or "none" without a connection.
	 */
	public static String getInternetConnectionType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return CONNECTION_TYPE_NONE;
		}
		return info.getTypeName();
	}
}
