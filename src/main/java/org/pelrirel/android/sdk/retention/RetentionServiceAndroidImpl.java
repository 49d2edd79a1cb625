/*
 * Holds a fixed list of providers, filled once from the configuration's map when the service is
 * built and not changed afterwards. Starts and stops reach the providers in the map's iteration
 * order.
 */
package org.pelrirel.android.sdk.retention;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.pelrirel.android.sdk.retention.provider.RetentionProvider;
import org.pelrirel.android.sdk.retention.provider.RetentionProviderFactory;

/**
 * Builds one provider per configured service and forwards each start and stop to all of them.
 */
class RetentionServiceAndroidImpl implements RetentionService<Activity> {

	private List<RetentionProvider> providers;

	RetentionServiceAndroidImpl(Context context, RetentionServiceConfiguration configuration) {
		providers = new ArrayList<RetentionProvider>();
		// An empty map leaves the list empty, and every start and stop then does nothing.
		for (Map.Entry<ExternalRetentionService, String> entry
				: configuration.getTrackingIds().entrySet()) {
			providers.add(RetentionProviderFactory.getProvider(context, entry.getKey(),
					entry.getValue()));
		}
	}

	@Override
	public void onStart(Activity activity) {
		for (RetentionProvider provider : providers) {
			provider.onStart(activity);
		}
	}

	@Override
	public void onStop(Activity activity, Map<String, Object> result) {
		for (RetentionProvider provider : providers) {
			provider.onStop(activity, result);
		}
	}
}
