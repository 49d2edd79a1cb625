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
		// luck is 0 or 1. With a chance of 0.3 only luck 0 attacks; a chance of 1.0 always does.
		int luck = MathUtils.random(1);
		SequenceAction sequence;
		// int is widened to float for the comparison.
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
