/*
 * Adapts the activity-based config service to a libGDX Application: ContextUtil supplies both the
 * context and the activity from the app, and each call is forwarded to one
 * ConfigServiceAndroidImpl.
 */
package org.pelrirel.android.sdk.config;

import android.app.Activity;
import android.content.Context;

import com.badlogic.gdx.Application;

import org.pelrirel.android.sdk.util.ContextUtil;

class ConfigServiceLibGDXAndroidWrapper implements ConfigService<Application> {

    private ConfigServiceAndroidImpl wrapped;


    ConfigServiceLibGDXAndroidWrapper(Application app) {
        Context context = ContextUtil.getApplicationContext(app);
        wrapped = new ConfigServiceAndroidImpl(context);
    }

    @Override
    public void loadConfig(String serviceURL, Application app, Callback callback) {
        // The activity is looked up on each load rather than stored.
        Activity activity = ContextUtil.getApplicationContextAsActivity(app);
        wrapped.loadConfig(serviceURL, activity, callback);
    }

    @Override
    public void onResume() {
        wrapped.onResume();
    }

    @Override
    public void onPause() {
        wrapped.onPause();
    }
}
