/*
 * Plays a veggie's explosion animation: on start it stops the actor taking touch input and drops
 * it 35 units lower, and on finish removes it from its parent; the frames come from the actor's
 * skin.
 */
package com.garratec.entities.actions.veggie;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.garratec.entities.VeggieActionState;
import com.garratec.entities.VeggieActor;
import com.garratec.entities.actions.VeggieAction;
import com.garratec.model.VeggieSkin;

/**
 * An {@link VeggieAction} to be applied when the veggie explodes into ashes.
 *
 */
public class ExplodeAction extends VeggieAction {

	@Override
	protected void begin() {
		actor.setTouchable(Touchable.disabled);
		actor.setY(actor.getY() - 35F);
	}
	
	@Override
	protected void end() {
		actor.remove();
	}

	@Override
	protected Animation initAnimation() {
		// The actor must be a VeggieActor, or this cast throws a ClassCastException.
		VeggieActor veggie = (VeggieActor) actor;
		VeggieSkin skin = veggie.getSkin();
		return skin.getAnimation(VeggieActionState.EXPLODE);
	}
}
