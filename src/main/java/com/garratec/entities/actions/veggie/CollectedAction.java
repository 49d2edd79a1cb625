package com.garratec.entities.actions.veggie;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

/**
 * A {@link MoveToAction} to be applied to collected veggies.
 * 
 *
 */
public class CollectedAction extends MoveToAction {

	/**
	 * Creates a new CollectedAction. Sets the position, duration and interpolation for animation.
	 */
	public CollectedAction() {
		// Flies to a fixed on-screen point in 0.4 seconds with sine easing, whatever the veggie's
		// start position.
		setPosition(530.0F, 30.0F);
		setDuration(0.4F);
		setInterpolation(Interpolation.sine);
	}
	
	@Override
	protected void begin() {
		// Disabled before the move starts, so the veggie cannot be touched again mid-flight.
		actor.setTouchable(Touchable.disabled);
		super.begin();
	}
	
	@Override
	protected void update(float percent) {
		// Shrinks in proportion to percent, whatever the frame rate, to nothing on arrival.
		actor.setScale(1 - percent);
		super.update(percent);
	}
	
	@Override
	protected void end() {
		// Removes the actor, so the action never runs again.
		this.getActor().remove();
	}

}
