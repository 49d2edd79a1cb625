/*
 * Static entry point that builds the libGDX-facing config service around a libGDX Application.
 */
package org.pelrirel.android.sdk.config;

import com.badlogic.gdx.Application;

public final class ConfigServiceLibGDXAndroidFactory {

	private ConfigServiceLibGDXAndroidFactory() {
	}

	public static ConfigService<Application> getConfigService(Application app) {
		return new ConfigServiceLibGDXAndroidWrapper(app);
	}

}
