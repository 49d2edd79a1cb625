package com.garratec.entities.actions.veggie;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.garratec.controller.InteractiveListener;
import com.garratec.entities.VeggieActor;
import com.garratec.entities.configurations.VeggieCharacter;

/**
 * A {@link MoveVeggieAction} to be applied when collecting a veggie.
 * 
 *
 */
public class GeneralCollectingAction extends MoveVeggieAction {
	
	/**
	 * When false, only rotten veggies are still reported on arrival.
	 */
	private boolean collect;
	
	/**
	 * Creates a new GeneralCollectingAction.
	 * @param x : final x position
	 * @param y : final y position
	 * @param dur : duration of the action (used just to calculate speed)
	 * @param collect : flag to indicate if the veggie is to be collected or not
	 */
	public GeneralCollectingAction(float x, float y, float dur, boolean collect) {
		super(x, y, dur);
		this.collect = collect;
	}
	
	@Override
	protected void begin() {
		// Called first so the move starts from the veggie's current position.
		super.begin();
		VeggieActor veggie = (VeggieActor) actor;
		veggie.setTouchable(Touchable.disabled);
		// Marks the veggie as moved and drops its shadow while it travels.
		veggie.setHasMoved(true);
		veggie.hideShadow();
	}
	
	@Override
	protected void end() {	
		// Snaps to the final position before the veggie is reported and removed.
		super.end();		
		VeggieActor veggie = (VeggieActor) actor;
		if (this.collect) {
			this.collect(veggie);
		} else {
			VeggieCharacter character = veggie.getCharacter();
			// Rotten veggies are always reported, so their negative points apply even without
			// collecting.
			if (character == VeggieCharacter.ROTTEN_EGGPLANT || character == VeggieCharacter.ROTTEN_PUMPKIN) {
				this.collect(veggie);
			}
		}
		// Removed in every case, collected or not.
		this.actor.remove();
	}

	private void collect(VeggieActor veggie) {
		InteractiveListener listener = veggie.getPlayerInteractionListener();
		listener.onVeggieCollected(veggie);
	}

}
