/*
 * Scene2d Image that plays an Animation through an AnimationDrawable and sizes itself from the
 * animation's first frame. act advances the drawable's clock each frame. Setting an animation,
 * drawable or scale recalculates the bounds around the current center. The no-argument constructor
 * leaves the drawable null, so setDrawable must come before setAnimation or setSizeScale.
 */
package com.garratec.view;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.garratec.entities.actions.BaseAnimatedAction;

public class AnimatedActor extends Image implements BaseAnimatedAction.IAnimatedActor {

    private AnimationDrawable drawable;

    /**
     * Multiplier applied to the frame size in adjustBounds and passed to the drawable for
     * rendering.
     */
    private float sizeScale = 1;

    public AnimatedActor() {
    }

    public AnimatedActor(AnimationDrawable drawable) {
        super(drawable);
        this.drawable = drawable;
        adjustBounds();
    }

    public AnimatedActor(Animation animation) {
        this(new AnimationDrawable(animation));
    }

    @Override
    public void act(float delta) {
        if (drawable != null) {
            drawable.act(delta);
        }

        super.act(delta);

    }

    public void setAnimation(Animation anim) {
        drawable.setAnimation(anim);
        adjustBounds();
    }

    public void setDrawable(AnimationDrawable drawable) {
        this.drawable = drawable;
        super.setDrawable(drawable);
        adjustBounds();
    }

    public void setSizeScale(float scale) {
        sizeScale = scale;
        drawable.setScale(scale);
        adjustBounds();
    }

    public float getSizeScale() {
        return sizeScale;
    }

    public void setCenter(Vector2 center) {
        setPosition(center.x, center.y, Align.center);
    }

    public void adjustBounds() {
        if (drawable != null && drawable.getAnimation() != null) {
            // Only frame 0 sets the size, so later frames of other sizes do not resize the actor.
            TextureRegion animationFrame = (TextureRegion) drawable.getAnimation().getKeyFrame(0);

            float width, height;
            if (animationFrame instanceof TextureAtlas.AtlasRegion) {
                TextureAtlas.AtlasRegion atlasFrame = (TextureAtlas.AtlasRegion) animationFrame;
                // originalWidth and originalHeight give the frame's size before packing stripped
                // its whitespace, so the actor covers the full frame. A 64x32 frame at scale 1.5
                // gives 96x48.
                width = atlasFrame.originalWidth * sizeScale;
                height = atlasFrame.originalHeight * sizeScale;
            } else {
                width = animationFrame.getRegionWidth() * sizeScale;
                height = animationFrame.getRegionHeight() * sizeScale;
            }

            // Reads the center before resizing so the actor grows or shrinks around it. Putting
            // the origin in the middle makes rotation and scaling pivot there.
            super.setBounds(getX(Align.center) - width / 2, getY(Align.center) - height / 2, width, height);
            super.setOrigin(getWidth() / 2, getHeight() / 2);
        }
    }

    @Override
    public Animation getAnimation() {
        return drawable.getAnimation();
    }

}
