/*
 * Moves a mole in a straight line over 0.75 s in the ATTACK state, from its current center to a
 * spawn point. The mole is shrunk to 0.75 size and drawn in front. update interpolates linearly,
 * and end records the new spawn point and reports onSpeedyAttack with isLast. The listener must be
 * present, since end calls it without a check.
 */
package com.garratec.entities.actions.mole;

import com.garratec.controller.InteractiveListener;
import com.garratec.controller.SpawnPoint;
import com.garratec.entities.MoleActionState;
import com.garratec.entities.MoleActor;
import com.garratec.entities.actions.MoleAction;
import com.badlogic.gdx.utils.Align;

public class SpeedyMove extends MoleAction {

	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private SpawnPoint point;
	private boolean isLast;
	
	public SpeedyMove(SpawnPoint point, boolean isLast) {
		super(MoleActionState.ATTACK, 0.75f);
		this.point = point;
		this.isLast = isLast;
	}
	
	@Override
	protected void begin() {
		startX = actor.getX(Align.center);
		startY = actor.getY(Align.center);
		setPosition();
		MoleActor speedy = (MoleActor) actor;
		speedy.setSizeScale(0.75f);
		speedy.toFront();
	}
	
	@Override
	protected void update(float percent) {
		// At percent 0.5 the center sits halfway, for example x 100 to 300 gives 200.
		actor.setPosition(startX + (endX - startX) * percent, startY
				+ (endY - startY) * percent, Align.center);
	}
	
	public void setPosition() {
		endX = point.getX();
		// begin calls this before setSizeScale, so the scale is the one before shrinking. For
		// example, height 100 at scale 1 gives endY = point y - 50.
		endY = point.getY() - actor.getHeight() / 2 * actor.getScaleY();
	}
	
	@Override
	protected void end() {
		super.end();
		MoleActor speedy = (MoleActor) actor;
		speedy.setSpawnPoint(point);
		InteractiveListener listener = speedy.getPlayerInteractionListener();
		listener.onSpeedyAttack(speedy, isLast);
	}

}
