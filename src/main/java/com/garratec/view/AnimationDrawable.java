/*
 * Drawable that renders the current frame of an Animation, chosen by a clock that act advances.
 * setAnimation restarts the clock, and animationFinished treats a missing animation as finished.
 * Atlas-region frames are drawn at their packed size times scale. Other frames fill the size the
 * caller passes and are rotated.
 */
package com.garratec.view;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

public class AnimationDrawable extends BaseDrawable {

    /**
     * Seconds accumulated since the last reset; passed to getKeyFrame to pick the frame.
     */
    private float stateTime = 0;
    private Animation animation;
    private float rotation;
    private float scale = 1;

    public AnimationDrawable() {

    }

    public AnimationDrawable(Animation anim) {
        setAnimation(anim);
    }

    public void act(float delta) {
        stateTime += delta;
    }

    public void reset() {
        stateTime = 0;
    }

    public boolean animationFinished() {
        return animation == null || animation.isAnimationFinished(stateTime);
    }

    public void setAnimation(Animation anim) {
        animation = anim;
        reset();
    }

    public Animation getAnimation() {
        return animation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        if (animation != null) {
            if (animation.getKeyFrame(stateTime) instanceof TextureAtlas.AtlasRegion) {

                TextureAtlas.AtlasRegion frame = (TextureAtlas.AtlasRegion) animation.getKeyFrame(stateTime);

                // Packed size and offset are both scaled, and the offset restores the whitespace
                // stripped at packing. For example, offsetX 4 at scale 2 shifts the frame 8 units
                // right. The width, height and rotation passed in are not used here.
                float w = frame.getRegionWidth() * scale;
                float h = frame.getRegionHeight() * scale;
                float offsetY = frame.offsetY * scale;
                float offsetX = frame.offsetX * scale;
                batch.draw(frame, x + offsetX, y + offsetY, w, h);
            } else {
                TextureRegion keyFrame = (TextureRegion) animation.getKeyFrame(stateTime);

                // Other frames fill the given size, which already holds the scale, and rotate about
                // (width/2, height) relative to x, y.
                batch.draw(keyFrame, x, y, width / 2f, height, width, height, 1, 1, rotation);
            }
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
