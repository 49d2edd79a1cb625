package com.garratec.entities.behaviors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.garratec.entities.BehaviorStrategy;
import com.garratec.entities.actions.mole.MoleActions;
import com.garratec.entities.configurations.MoleCharacter;

/**
 * {@link BehaviorStrategy} of a {@link BigGuyActor}.
 * 
 *
 */
public class BigGuyBehavior implements BehaviorStrategy {

	@Override
	public SequenceAction init() {
		float attackChance = MoleCharacter.BIG_GUY.attackChance();
		// luck is between 0 and 1, so a chance of 0.3 attacks 30% of the time and 1.0 always does.
		float luck = MathUtils.random();
		SequenceAction sequence;
		if (luck <= attackChance) {
			sequence = Actions.sequence(MoleActions.appear(), MoleActions.idle(), 
										MoleActions.prepareAttack(), MoleActions.attack(), 
										MoleActions.idle());
		} else {
			// The non-attacking branch keeps the mole up an extra second.
			sequence = Actions.sequence(MoleActions.appear(), MoleActions.idle(), 
										Actions.delay(1F), MoleActions.idle());
		}
		return sequence;
	}
	
}
