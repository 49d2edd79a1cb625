/*
 * Asynchronous configuration loading tied to a host lifecycle: loadConfig fetches from a URL and
 * reports either a Config or a ConfigServiceException through Callback.
 */
package org.pelrirel.android.sdk.config;

import org.pelrirel.android.sdk.LifecycleAware;

public interface ConfigService<C> extends LifecycleAware {

	public static final String IS_CONFIG_LOADED_KEY = "is_config_loaded";


	public void loadConfig(String serviceURL, C context, Callback callback);


	public interface Callback {

		public void onConfigLoaded(Config config);
		public void onConfigLoadingFailed(ConfigServiceException error);

	}
}
