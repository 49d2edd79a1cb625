package org.pelrirel.android.sdk;

/**
 * A service that follows its host's lifecycle. The host forwards its own onResume and onPause.
 */
public interface LifecycleAware {

	public void onResume();

	public void onPause();
}
