/*
 * Abstract screen that is also a gesture listener. Its constructor runs the subclass's
 * create(Builder) to set world size, camera orientation and viewport, falling back to a FIT
 * viewport. BaseGame calls update on its tick and draw every frame. Draw runs preDraw,
 * drawInternal and postDraw in that order, so the batch is begun and ended around the subclass's
 * drawing, and the empty render leaves all drawing to draw. Because create runs inside this
 * constructor, subclass field initializers run after it and overwrite any value create assigns to
 * such a field.
 */
package org.pelrirel.android.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public abstract class BaseScreen extends GestureDetector.GestureAdapter implements Screen {
    protected OrthographicCamera camera = new OrthographicCamera();
    protected Viewport viewport;
    protected float width;
    protected float height;

    public BaseScreen() {
        Builder builder = new Builder();
        create(builder);

        // Width and height start at zero and size rejects non-positive values, so this fails
        // exactly when size was never called.
        if (width <= 0 && height <= 0) {
            throw new IllegalArgumentException("The screen dimensions are not properly initialized");
        }
        if (viewport == null) {
            viewport = createViewport(ViewportType.FIT);
        }
    }

    public Viewport getViewport() {
        return viewport;
    }

    // BaseScreen default implementations
    @Override
    public void render(float delta) {
    }

    public abstract void update(float delta);

    @Override
    public void resize(int width, int height) {
        // Passes the new window size so the viewport recomputes its screen area for it.
        viewport.update(width, height);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
    }

    public void draw(SpriteBatch batch, float delta, float alpha) {
        preDraw(batch);

        drawInternal(batch, delta, alpha);

        postDraw(batch);
    }

    protected void preDraw(SpriteBatch batch) {
        // Clears to opaque black each frame. camera.update refreshes the combined matrix after any
        // camera change, and begin must stay paired with end in postDraw.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
    }

    protected void postDraw(SpriteBatch batch) {
        batch.end();
    }

    protected abstract void drawInternal(SpriteBatch batch, float delta, float alpha);

    /**
     * Every viewport shares this screen's camera. SCREEN ignores the world size, and CUSTOM must
     * get a non-null viewport from createCustomViewport.
     */
    protected Viewport createViewport(ViewportType viewportType) {
        Viewport viewport = null;

        switch (viewportType) {
            case STRETCH:
                viewport = new StretchViewport(width, height, camera);
                break;
            case FIT:
                viewport = new FitViewport(width, height, camera);
                break;
            case FILL:
                viewport = new FillViewport(width, height, camera);
                break;
            case SCREEN:
                viewport = new ScreenViewport(camera);
                break;
            case EXTEND:
                viewport = new ExtendViewport(width, height, camera);
                break;
            case CUSTOM:
                viewport = createCustomViewport(width, height, camera);
                if (viewport == null) {
                    throw new NullPointerException("Custom viewport is null. Check your implementation of createCustomViewport");
                }
                break;
        }

        return viewport;
    }

    protected Viewport createCustomViewport(float width, float height, OrthographicCamera camera) {
        return null;
    }

    /**
     * ScreenManager uses this value as the key in its screen map and back stack, so each screen
     * kind needs its own id.
     */
    protected abstract int getId();

    protected abstract void create(Builder builder);

    public void onBackPressed() {
        ScreenManager.getInstance().onBack();
    }

    public enum ViewportType {
        STRETCH, FIT, FILL, SCREEN, EXTEND, CUSTOM
    }

    // BaseScreen Builder
    public class Builder {
        // initialization setters

        protected Builder() {

        }

        public Builder size(float width, float height, boolean yDown) {
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("The dimensions must be positive values");
            }

            BaseScreen.this.width = width;
            BaseScreen.this.height = height;
            // With yDown true the camera's y axis points down, putting the origin at the top-left
            // corner.
            BaseScreen.this.camera.setToOrtho(yDown, width, height);

            return this;
        }

        public Builder viewport(ViewportType viewportType) {
            if (viewportType == null) {
                throw new NullPointerException("Required parameter viewportType is null");
            }
            // createViewport reads width and height, so size must be called first.
            if (width == 0 && height == 0) {
                throw new IllegalArgumentException("The screen dimensions have not been set");
            }
            BaseScreen.this.viewport = createViewport(viewportType);

            return this;
        }

    }
}
