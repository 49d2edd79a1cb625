/*
 * Scripts the old mole to appear and then run an IdleAction built with 2.0, with no attack step,
 * so OLD_GUY's attack chance and damage are not read here.
 */
package com.garratec.entities.behaviors;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.garratec.entities.BehaviorStrategy;
import com.garratec.entities.actions.mole.IdleAction;
import com.garratec.entities.actions.mole.MoleActions;

/**
 * {@link BehaviorStrategy} of a {@link OldGuyActor}.
 * 
 *
 */
public class OldGuyBehavior implements BehaviorStrategy {

	@Override
	public SequenceAction init() {
		return Actions.sequence(MoleActions.appear(), new IdleAction(2.0F));
	}

}
