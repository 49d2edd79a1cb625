/*
 * Scripts the general mole to appear, prepare an attack and attack, with no random roll, so
 * GENERAL's attack chance of 1.0 is never read here.
 */
package com.garratec.entities.behaviors;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.garratec.entities.BehaviorStrategy;
import com.garratec.entities.actions.mole.MoleActions;

/**
 * {@link BehaviorStrategy} of the general mole.
 * 
 *
 */
public class GeneralBefavior implements BehaviorStrategy {

	@Override
	public SequenceAction init() {
		SequenceAction sequence;
		sequence = Actions.sequence(MoleActions.appear(), MoleActions.prepareAttack(), 
									  MoleActions.attack());
		return sequence;
	}
}
