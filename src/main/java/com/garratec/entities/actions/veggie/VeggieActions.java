package com.garratec.entities.actions.veggie;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.garratec.entities.actions.FadeExitAction;

/**
 * Factory methods; each call returns a new instance, so actions are never shared between actors.
 */
public class VeggieActions {
	
	/**
	 * Fade-out time in seconds for exit().
	 */
	private static final float FADE_OUT_DURATION = 0.12F;
	
	/**
	 * Application of a {@link FadeExitAction}.
	 * 
	 * @return An {@link FadeExitAction} object
	 */
	public static FadeExitAction exit() {
		return new FadeExitAction(FADE_OUT_DURATION); 
	}
	
	/**
	 * Application of a {@link Action} that produces a shake animation
	 * in temporal correlation.
	 * 
	 * @return A shake {@link Action} object
	 */
	public static Action shake() {
		// One swing lasts 0.2 seconds, going from 3 degrees to -3.
		RepeatAction action = Actions.forever(
				Actions.sequence(Actions.rotateTo(3, 0.10F), Actions.rotateTo(-3, 0.10F)));
		// Replaces the endless count from forever(): 10 swings × 0.2 s = 2 seconds in all, then it
		// ends.
		action.setCount(10);
		return action;
	}
	
	/**
	 * Application of an {@link ExplodeAction}.
	 * 
	 * @return An {@link ExplodeAction} object
	 */
	public static ExplodeAction explode() {
		return new ExplodeAction();
	}
	
	/**
	 * Application of a {@link CollectedAction}.
	 * 
	 * @return A {@link CollectedAction} object
	 */
	public static CollectedAction collected() {
		return new CollectedAction();
	}
	
	/**
	 * Application of a {@link GeneralCollectingAction}.
	 * 
	 * @param x : final x position
	 * @param y : final y position
	 * @param durr : duration of the action (used just to calculate speed)
	 * @param collect : flag to indicate if the veggie is to be collected or not
	 * @return A {@link GeneralCollectingAction} object
	 */
	public static GeneralCollectingAction magnetize(float x, float y, float durr, boolean collect) {
		// Pass collect as false to report only rotten veggies.
		return new GeneralCollectingAction(x, y, durr, collect);
	}
	
	/**
	 * Application of a {@link DropAction}.
	 * 
	 * @param x : final x position
	 * @param y : final y position
	 * @param durr : duration of the action (used just to calculate speed)
	 * @return A {@link DropAction} object
	 */
	public static DropAction drop(float x, float y, float durr) {
		return new DropAction(x, y, durr);
	}
	
}
