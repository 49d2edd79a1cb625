/*
 * Non-touchable AnimatedActor that removes itself from its parent once an animation in NORMAL play
 * mode has finished. Other play modes never trigger removal here.
 */
package com.garratec.view;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Scene2dAnimation extends AnimatedActor {

    public Scene2dAnimation(AnimationDrawable drawable) {
        super(drawable);
        setTouchable(Touchable.disabled);
    }

    @Override
    public void act(float delta) {
        AnimationDrawable drawable = (AnimationDrawable) getDrawable();

        if (drawable != null) {
            Animation anim = drawable.getAnimation();

            if (anim != null) {
                if (anim.getPlayMode() == Animation.PlayMode.NORMAL && drawable.animationFinished()) {
                    remove();
                }
            }
        }

        // The finish check uses the time from earlier frames; this call then advances the clock.
        super.act(delta);
    }
}
