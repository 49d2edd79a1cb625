/*
 * Fades the actor's alpha to 0 over the given duration and removes the actor when done. Touch is
 * disabled at the start so the actor cannot be tapped while it fades out.
 */
package com.garratec.entities.actions;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;

public class FadeExitAction extends AlphaAction {

	public FadeExitAction(float duration) {
		super();
		setAlpha(0);
		setDuration(duration);
	}
	
	@Override
	protected void begin() {
		super.begin();
		actor.setTouchable(Touchable.disabled);
	}
	
	@Override
	protected void end() {
		super.end();
		actor.remove();
	}
}
