package org.pelrirel.android.sdk.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Shows the config's message, if any, in a dialog, then hands the config to the callback. For an
 * update message the dialog's positive button opens the store.
 */
class ConfigServiceAndroidImpl extends ConfigServiceAndroidBaseImpl {

	/**
	 * ConfigRequest reads message_update with optString, so a JSON true arrives as "true".
	 */
	private static final String MESSAGE_TYPE_UPDATE = "true";

	ConfigServiceAndroidImpl(Context context) {
		super(context);
	}

	@Override
	protected void processConfig(Activity activity, Config config, Callback callback) {
		String message = config.getMessage();
		if (!TextUtils.isEmpty(message)) {
			boolean isUpdate = MESSAGE_TYPE_UPDATE.equals(config.getMessageType());
			showMessage(activity, message, isUpdate);
		}
		callback.onConfigLoaded(config);
	}

	private void showMessage(Activity activity, String message, boolean isUpdate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		if (isUpdate) {
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onUpdateApproved();
				}
			});
			builder.setNegativeButton(android.R.string.cancel, null);
		} else {
			builder.setPositiveButton(android.R.string.ok, null);
		}
		builder.show();
	}
}
