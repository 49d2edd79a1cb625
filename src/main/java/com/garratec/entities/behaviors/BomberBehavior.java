/*
 * Gives the bomber mole a fixed script with no random roll: it appears, prepares an attack and
 * then attacks, so it attacks every time it shows up.
 */
package com.garratec.entities.behaviors;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.garratec.entities.BehaviorStrategy;
import com.garratec.entities.actions.mole.MoleActions;

/**
 * {@link BehaviorStrategy} of a {@link BombActor}.
 * 
 *
 */
public class BomberBehavior implements BehaviorStrategy {
		
	@Override
	public SequenceAction init() {
		SequenceAction sequence;
		sequence = Actions.sequence(
				MoleActions.appear(), MoleActions.prepareAttack(), MoleActions.attack());
		return sequence;
	}
}
