/*
 * Adapts RetentionServiceAndroidImpl to LibGDX callers. The constructor resolves a Context from
 * the Application once, while onStart and onStop resolve an Activity from it on every call. They
 * forward that Activity, and the result map unchanged, to the wrapped service.
 */
package org.pelrirel.android.sdk.retention;

import android.app.Activity;
import android.content.Context;

import com.badlogic.gdx.Application;

import java.util.Map;

import org.pelrirel.android.sdk.util.ContextUtil;

public class RetentionServiceLibGDXAndroidWrapper implements RetentionService<Application> {

    // Api default wrapper
    private RetentionServiceAndroidImpl wrapped;

    RetentionServiceLibGDXAndroidWrapper(Application callingLibGDXContext,
            RetentionServiceConfiguration configuration) {

        // Built once here, so all later calls share one wrapped instance and whatever state it
        // keeps.
        Context context = ContextUtil.getApplicationContext(callingLibGDXContext);
        wrapped = new RetentionServiceAndroidImpl(context, configuration);
    }

    @Override
    public void onStart(Application callingLibGDXContext) {

        Activity activity = ContextUtil.getApplicationContextAsActivity(callingLibGDXContext);
        wrapped.onStart(activity);
    }

    @Override
    public void onStop(Application callingLibGDXContext, Map<String, Object> result) {

        Activity activity = ContextUtil.getApplicationContextAsActivity(callingLibGDXContext);
        wrapped.onStop(activity, result);
    }
}
