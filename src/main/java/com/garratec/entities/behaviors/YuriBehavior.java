/*
 * Builds Yuri's script from a random roll and the stored last played level, which is read from
 * preferences on every call. On an attack it appears, idles for 0.5, prepares and attacks, then
 * idles for 2.5; otherwise it only appears and idles.
 */
package com.garratec.entities.behaviors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.garratec.entities.BehaviorStrategy;
import com.garratec.entities.actions.mole.MoleActions;
import com.garratec.entities.configurations.MoleCharacter;
import com.garratec.util.PreferencesUtil;

/**
 * {@link BehaviorStrategy} of a {@link YuriActor}.
 * 
 *
 */
public class YuriBehavior implements BehaviorStrategy {
	
	@Override
	public SequenceAction init() {
		float attackChance = MoleCharacter.YURI.attackChance();
		// The roll is taken on every call, even when the level check alone decides that there is
		// no attack.
		float luck = MathUtils.random();
		int lastLevel = PreferencesUtil.getInteger("lastPlayedLevel");
		SequenceAction sequence;
		// Never attacks when the last played level is 1; otherwise at the mole's chance.
		if (lastLevel != 1 && luck <= attackChance) {
			sequence = Actions.sequence(MoleActions.appear(), MoleActions.idle(0.5F), 
										MoleActions.prepareAttack(), MoleActions.attack(),
										MoleActions.idle(2.5F));
		} else {
			sequence = Actions.sequence(MoleActions.appear(), MoleActions.idle());
		}
		return sequence;
	}
}
