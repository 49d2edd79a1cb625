/*
 * Moves the actor to the fixed point (568, 320) over 0.7 s, growing it by 0.15 and turning it 5
 * degrees each frame. The actor is removed at the end.
 */
package com.garratec.entities.actions;

import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

public class ThrowEggplantAction extends MoveToAction {

	
	public ThrowEggplantAction() {
		this.setPosition(568, 320);
		this.setDuration(0.7f);
	}
	
	@Override
	protected void update(float percent) {
		super.update(percent);
		
		getActor().scaleBy(0.15f);
		getActor().rotateBy(5f);
	}
	
	@Override
	protected void end() {
		getActor().remove();
	}
}
