package com.garratec.entities.actions.veggie;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

/**
 * A {@link MoveToAction} that moves a veggie to a given position with sine interpolation.
 * 
 *
 */
public class MoveVeggieAction extends MoveToAction {

	/**
	 * Creates a new MoveVeggieAction.
	 * @param x : final x position
	 * @param y : final y position
	 * @param dur : duration of the action (used just to calculate speed)
	 */
	public MoveVeggieAction(float x, float y, float dur) {
		// Target and duration are fixed at construction; begin() takes the start from the actor.
		setPosition(x, y);
		setDuration(dur);
		// Sine easing also applies to DropAction and GeneralCollectingAction.
		setInterpolation(Interpolation.sine);
	}

}
