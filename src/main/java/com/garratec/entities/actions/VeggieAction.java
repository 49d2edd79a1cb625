/*
 * Runs the base animation only for a VeggieActor; any other actor finishes on the first call.
 */
package com.garratec.entities.actions;

import com.garratec.entities.VeggieActor;

public abstract class VeggieAction extends BaseAnimatedAction {

	@Override
	public boolean act(float delta) {
		boolean result = true;

		if (actor instanceof VeggieActor) {
			result = super.act(delta);
		}

		return result;
	}
}
