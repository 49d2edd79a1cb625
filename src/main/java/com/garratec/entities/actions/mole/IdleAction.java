/*
 * Plays the IDLE animation, optionally for a fixed duration, and ends at once when the mole is
 * INTERRUPTED. For OLD_GUY, end replaces all actions with prepare-attack, attack and a 3 s idle.
 * That idle's own end queues the same sequence again, so the mole keeps attacking in a loop.
 */
package com.garratec.entities.actions.mole;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.garratec.entities.MoleActionState;
import com.garratec.entities.MoleActor;
import com.garratec.entities.actions.MoleAction;
import com.garratec.entities.configurations.MoleCharacter;

public class IdleAction extends MoleAction {
	
	public IdleAction() {
		super(MoleActionState.IDLE);
	}
	
	/**
	 * With a duration the idle ends on the timer rather than with the animation.
	 */
	public IdleAction(float duration) {
		super(MoleActionState.IDLE, duration);
	}
	
	@Override
	public boolean act(float delta) {
		boolean result;
		
		if (actor instanceof MoleActor) {
			MoleActor mole = (MoleActor) getActor();
			
			if (mole.getCurrentState() == MoleActionState.INTERRUPTED) {
				result = true;
			} else {
				result = super.act(delta);
			}
		} else {
			result = super.act(delta);
		}
		
		return result;
	}

	@Override
	protected void end() {
		if (((MoleActor)actor).getCharacter() == MoleCharacter.OLD_GUY) {
			actor.getActions().clear();
			actor.addAction(Actions.sequence(
				MoleActions.prepareAttack(), 
				MoleActions.attack(),
				new IdleAction(3.0f)));
		}
	}
}
