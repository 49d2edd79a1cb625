/*
 * Plays the APPEAR animation with one of two appear sounds picked at random. With no duration, the
 * action ends when the animation does.
 */
package com.garratec.entities.actions.mole;

import com.badlogic.gdx.audio.Sound;
import com.garratec.entities.MoleActionState;
import com.garratec.entities.actions.MoleAction;

public class AppearAction extends MoleAction {

	protected AppearAction() {
		super(MoleActionState.APPEAR);
		
		sound = new Sound[2];
		sound[0] = assetHelper.getSound("sound/mole_appear1.ogg");
		sound[1] = assetHelper.getSound("sound/mole_appear2.ogg");
	}
}
