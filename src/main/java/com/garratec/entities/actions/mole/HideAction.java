/*
 * Plays the HIDE animation with a disappear sound and removes the mole from the stage once the
 * animation ends.
 */
package com.garratec.entities.actions.mole;

import com.badlogic.gdx.audio.Sound;
import com.garratec.entities.MoleActionState;
import com.garratec.entities.actions.MoleAction;

public class HideAction extends MoleAction {

	public HideAction() {
		super(MoleActionState.HIDE);
		
		sound = new Sound[1];
		sound[0] = assetHelper.getSound("sound/mole_disappear2.ogg");
	}

	@Override
	protected void end() {
		actor.remove();
	}
}
