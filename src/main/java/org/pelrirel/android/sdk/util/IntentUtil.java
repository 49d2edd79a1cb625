package org.pelrirel.android.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtil {

	private IntentUtil() {
	}

	/**
	 * Opens this app's page in the store. The callers start it from the application context,
	 * which needs FLAG_ACTIVITY_NEW_TASK.
	 */
	public static Intent createGooglePlayIntent(Context context) {
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
