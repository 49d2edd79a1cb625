/*
 * Plays an actor's animation as a scene2d action and ends when that animation stops. On the first
 * act call, initAnimation supplies the animation to an AnimatedActor and begin runs. Later calls
 * poll the actor's AnimationDrawable and call end once it is gone or a non-looping animation has
 * finished. Subclasses change the animation and the begin and end hooks.
 */
package com.garratec.entities.actions;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.garratec.view.AnimatedActor;
import com.garratec.view.AnimationDrawable;

public class BaseAnimatedAction extends Action {

	private boolean started = false;

	@Override
	public boolean act(float delta) {
        boolean result = true;

		// An actor that is not an AnimatedActor gets true at once, so the action is finished
		// without doing anything.
		if (actor != null && actor instanceof AnimatedActor) {

			AnimatedActor actor = (AnimatedActor) this.actor;

			if (!started) {
				actor.setAnimation(initAnimation());
				begin();
				started = true;
				// Returning false keeps the action alive so the finish check starts on the next
				// frame.
				result = false;
			} else {
				AnimationDrawable drawable = (AnimationDrawable) actor.getDrawable();

				// finished once the drawable is gone or a non-looping animation has ended
				result = (drawable == null || (drawable != null && drawable.animationFinished() && 
						drawable.getAnimation().getPlayMode() != Animation.PlayMode.LOOP));

				if (result) {
					end();
				}
			}		
		}

        return result;
	}

	protected Animation initAnimation() {
		// The default requires the actor to implement IAnimatedActor, because the cast has no
		// check.
		return ((IAnimatedActor)actor).getAnimation();
	}

	protected void begin() {

	}

	protected void end() {

	}

	public interface IAnimatedActor {
		
		public Animation getAnimation();
	}
}
