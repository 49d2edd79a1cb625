package com.garratec.entities.actions.veggie;

import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

/**
 * A {@link MoveToAction} to be applied when a veggie is lost.
 * 
 *
 */
public class LoseVeggieAction extends MoveToAction {

	/**
	 * Moves to a fixed point in 0.25 seconds with linear easing, then removes the actor.
	 */
	public LoseVeggieAction() {
		setDuration(0.25F);
		setPosition(500F, 93F);
	}
	
	@Override
	protected void end() {
		actor.remove();
	}
}
