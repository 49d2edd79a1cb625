/*
 * Splash screen that queues assets when shown. After each frame's batch ends, it polls AssetHelper
 * until loading completes, reporting progress meanwhile and calling onAssetsLoaded once at the
 * end.
 */
package org.pelrirel.android.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import org.pelrirel.android.game.asset.AssetHelper;

public abstract class BaseSplashScreen extends BaseScreen {
    private boolean assetsLoaded;
    protected AssetHelper assetHelper;

    // abstract method declarations
    protected abstract void queueAssetLoading(); // called on show()
    protected abstract void onAssetsLoaded(); // called from draw after all assets are loaded
    protected abstract void onAssetsLoadingProgressChanged(float percentComplete);// called from draw during assets loading

    @Override
    protected void create(Builder builder) {
        assetHelper = AssetHelper.getInstance();
        assetsLoaded = false;
    }

    @Override
    public void update(float delta) {
    }

    @Override
    protected void drawInternal(SpriteBatch batch, float delta, float alpha) {
    }

    @Override
    protected void postDraw(SpriteBatch batch) {
        super.postDraw(batch);
        // The flag stops polling and keeps onAssetsLoaded from firing more than once.
        if (!assetsLoaded) {
            if (assetHelper.update()) {
                assetsLoaded = true;
                onAssetsLoaded();
            } else {
                float progress = assetHelper.getProgress();
                onAssetsLoadingProgressChanged(progress);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        queueAssetLoading();
    }
}
