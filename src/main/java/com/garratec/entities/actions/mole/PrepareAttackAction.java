/*
 * Plays the PREPARE_ATTACK animation. For YURI and NIGHT_WATCH it first sets a sound that the base
 * plays. For GENERAL it notifies the listener in begin. The base calls initAnimation before begin,
 * so the sound starts before onGeneralAttack.
 */
package com.garratec.entities.actions.mole;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.garratec.controller.InteractiveListener;
import com.garratec.entities.MoleActionState;
import com.garratec.entities.MoleActor;
import com.garratec.entities.actions.MoleAction;
import com.garratec.entities.configurations.MoleCharacter;

public class PrepareAttackAction extends MoleAction {
	
	public PrepareAttackAction() {
		super(MoleActionState.PREPARE_ATTACK);
	}
	
	@Override
	protected void begin() {
		super.begin();
		MoleActor mole = (MoleActor) getActor();
		InteractiveListener listener = mole.getPlayerInteractionListener();
		
		// A null listener skips the notification instead of failing.
		if (listener != null && mole.getCharacter() == MoleCharacter.GENERAL) {
			listener.onGeneralAttack(mole);
		}
	}
	
	@Override
	protected Animation initAnimation() {
		MoleActor mole = (MoleActor) getActor();
		MoleCharacter character = mole.getCharacter();
		
		if (character == MoleCharacter.YURI ||
				character == MoleCharacter.NIGHT_WATCH) {
			sound = new Sound[1];
			sound[0] = assetHelper.getSound("sound/screen_mess2.ogg");
		}
		
		return super.initAnimation();
	}
}
