/*
 * Gives a pumpkin a script that only waits for the pumpkin's configured duration of 3.2 seconds,
 * with no other step.
 */
package com.garratec.entities.behaviors;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.garratec.entities.BehaviorStrategy;
import com.garratec.entities.configurations.VeggieCharacter;

/**
 * {@link BehaviorStrategy} of a {@link PumpkinActor}.
 * 
 *
 */
public class PumpkinBehavior implements BehaviorStrategy {

	@Override
	public SequenceAction init() {
		VeggieCharacter veggie = VeggieCharacter.PUMPKIN;
		SequenceAction sequence;
		// Always reads PUMPKIN, not ROTTEN_PUMPKIN, but both have a duration of 3.2, so the wait
		// is the same.
		sequence = Actions.sequence(Actions.delay(veggie.duration()));
		return sequence;
	}
}
