package com.garratec.entities.actions.veggie;

/**
 * A {@link MoveVeggieAction} that drops a veggie to a given position.
 *
 */
public class DropAction extends MoveVeggieAction {

	/**
	 * Creates a new DropAction.
	 * @param x : final x position
	 * @param y : final y position
	 * @param dur : duration of the action (used just to calculate speed)
	 */
	public DropAction(float x, float y, float dur) {
		// Same motion as MoveVeggieAction; only the type differs.
		super(x, y, dur);
	}
}
