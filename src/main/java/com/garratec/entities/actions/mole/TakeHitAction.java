/*
 * Plays the TAKE_HIT animation with one of six damage sounds, leaving the mole's state as it was.
 */
package com.garratec.entities.actions.mole;

import com.badlogic.gdx.audio.Sound;
import com.garratec.entities.MoleActionState;
import com.garratec.entities.MoleActor;
import com.garratec.entities.actions.MoleAction;
import com.garratec.entities.configurations.MoleCharacter;

public class TakeHitAction extends MoleAction {

	public TakeHitAction() {
		super(MoleActionState.TAKE_HIT);
		
		sound = new Sound[6];
		sound[0] = assetHelper.getSound("sound/mole_damage_01.ogg");
		sound[1] = assetHelper.getSound("sound/mole_damage_02.ogg");
		sound[2] = assetHelper.getSound("sound/mole_damage_03.ogg");
		sound[3] = assetHelper.getSound("sound/mole_damage_04.ogg");
		sound[4] = assetHelper.getSound("sound/mole_damage_05.ogg");
		sound[5] = assetHelper.getSound("sound/mole_damage_06.ogg");
	}

	@Override
	protected void end() {
		MoleActor mole = (MoleActor)actor;
		
		// An interrupted YURI does not stop. Its action list is cleared, its state goes back to
		// IDLE and a 2 s idle keeps it on screen.
		if (mole.getCharacter() == MoleCharacter.YURI &&
				mole.getCurrentState() == MoleActionState.INTERRUPTED) {
			mole.getActions().clear();
			mole.setCurrentState(MoleActionState.IDLE);
			mole.addAction(MoleActions.idle(2.0f));
		}
		
		super.end();
	}
}
