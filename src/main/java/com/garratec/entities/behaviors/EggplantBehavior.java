/*
 * Gives an eggplant a script that only waits for the eggplant's configured duration of 3 seconds,
 * with no other step.
 */
package com.garratec.entities.behaviors;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.garratec.entities.BehaviorStrategy;
import com.garratec.entities.configurations.VeggieCharacter;

/**
 * {@link BehaviorStrategy} of a {@link EggplantActor}.
 * 
 *
 */
public class EggplantBehavior implements BehaviorStrategy {

	@Override
	public SequenceAction init() {
		VeggieCharacter veggie = VeggieCharacter.EGGPLANT;
		SequenceAction sequence;
		// Always reads EGGPLANT, not ROTTEN_EGGPLANT, but both have a duration of 3.0, so the wait
		// is the same.
		sequence = Actions.sequence(Actions.delay(veggie.duration()));
		return sequence;
	}
}
