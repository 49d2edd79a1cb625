package org.pelrirel.garratec;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the app store's billing service, which can't be reached here: every purchase
 * answers unpaid. The game learns of paid purchases only from its payments server.
 */
final class LocalBilling {

	private LocalBilling() {
	}

	static boolean purchase(Context context, int productId) {
		Log.i("LocalBilling", "Purchase of product " + productId + ": unpaid");
		return false;
	}
}
