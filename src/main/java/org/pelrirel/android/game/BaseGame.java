/*
 * Base libGDX game that sets up back-key capture, gesture input and a shared SpriteBatch, then
 * lets a subclass configure itself through Builder before the first frame. Each render adds the
 * frame time to an accumulator and, once that passes the tick length, calls the current screen's
 * update with the whole accumulated time. It then draws with an interpolation factor. The subclass
 * must pick a screen in create(Builder), or create fails, and pause and resume stop and restart
 * this loop.
 */
package org.pelrirel.android.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;

import org.pelrirel.android.game.input.BaseGestureDetector;
import org.pelrirel.android.game.input.BaseGestureListener;

public abstract class BaseGame extends Game {
    protected boolean isRunning;
    private SpriteBatch batch;
    private static final int DEFAULT_UPS = 25;
    private static final int DEFAULT_MAX_FRAMESKIP = 5;

    private float skipTicks;
    private int maxFrameskip;
    private int skippedFrames;
    private float totalDelta;

    protected BaseGestureDetector gestureDetector = null;


    public BaseGame() {
        super();
    }

    public SpriteBatch getBatch() {
        return batch;
    }

    @Override
    public void create() {
        Gdx.input.setCatchBackKey(true);
        gestureDetector = new BaseGestureDetector(new BaseGestureListener());
        Gdx.input.setInputProcessor(gestureDetector);

        batch = new SpriteBatch();

        // Defaults are set before create(builder) so that Builder calls made there override them.
        // The gesture detector is made earlier because setScreen forwards each screen to it.
        skippedFrames = 0;
        totalDelta = 0;
        isRunning = true;
        skipTicks = 1.0f / DEFAULT_UPS;
        maxFrameskip = DEFAULT_MAX_FRAMESKIP;

        ScreenManager.getInstance().initialize(this);
        Builder builder = new Builder();
        create(builder);

        // This check means render never dereferences a missing screen, and setScreen has already
        // ensured that any set screen is a BaseScreen.
        BaseScreen screen = (BaseScreen)getScreen();
        if (screen == null) {
            throw new NullPointerException("The initial game screen is not set");
        }
    }

    @Override
    public void render() {
        if (isRunning) {
            float delta = Gdx.graphics.getDeltaTime();
            totalDelta += delta;
            BaseScreen screen = (BaseScreen)getScreen();
            // At 60 fps (delta about 0.0167 s) and the default 0.04 s tick, the sum passes the
            // tick on the third frame at about 0.05 s. Update then receives 0.05 and the sum
            // restarts at zero.
            if (totalDelta > skipTicks && maxFrameskip > skippedFrames) {
                screen.update(totalDelta);
                totalDelta = 0f;
                ++skippedFrames;
            }

            // Interpolation.linear returns its input, so this is delta over the tick length, about
            // 0.42 in the example above. It is not clamped and exceeds 1 when a frame lasts longer
            // than a tick.
            float alpha = delta / skipTicks;
            float interpolation = Interpolation.linear.apply(alpha);

            skippedFrames = 0;
            screen.draw(batch, delta, interpolation);
        }
    }

    @Override
    public void setScreen(Screen screen) {
        if (screen == null) {
            throw new NullPointerException("Required screen is null");
        }
        if (!(screen instanceof BaseScreen)) {
            throw new IllegalArgumentException("The screen must override " + BaseScreen.class.getName());
        }

        super.setScreen(screen);
        gestureDetector.setScreen((BaseScreen)screen);
    }

    protected abstract void create(Builder builder);

    @Override
    public void dispose() {
        batch.dispose();
    }

    @Override
    public void pause() {
        isRunning = false;
        super.pause();
    }

    @Override
    public void resume() {
        isRunning = true;
        super.resume();
    }

    public class Builder {
        protected Builder() {

        }

        public Builder updatesPerSecond(int value) {
            if (value <= 0) {
                throw new IllegalArgumentException("The required update per second rate must be a positive value");
            }
            // For example, 50 updates per second gives a tick of 0.02 s.
            skipTicks = 1.0f / value;
            return this;
        }

        public Builder maxFrameskip(int value) {
            if (value <= 0) {
                throw new IllegalArgumentException("The maximum skipped frames between updates must be a positive value");
            }
            maxFrameskip = value;
            return this;
        }

        public Builder currentScreen(BaseScreen screen) {
            if (screen == null) {
                throw new NullPointerException("Required parameter screen is null");
            }
            setScreen(screen);
            return this;
        }
    }
}
