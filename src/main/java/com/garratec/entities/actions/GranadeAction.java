/*
 * Throws an actor toward a target over 0.55 seconds, shrinking and spinning it each frame. On
 * landing it passes the weapon and the actor's center to the attack listener, then removes the
 * actor. setAttackListener must be called before the action ends, because end uses the listener
 * without a null check.
 */
package com.garratec.entities.actions;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Align;
import com.garratec.controller.InteractiveListener;
import com.garratec.controller.useractions.configurations.WeaponConfig;

public class GranadeAction extends MoveToAction {

	private Vector2 target;
	private WeaponConfig weapon;
	private InteractiveListener attackListener;

	public GranadeAction(Vector2 target, WeaponConfig weapon) {
		this.target = target;
		this.weapon = weapon;
		setDuration(0.55f);
	}

	@Override
	protected void begin() {
		super.begin();
		actor.scaleBy(0.2f);
		float halfWidth = actor.getWidth() / 2;
		float halfHeight = actor.getHeight() / 2;
		// This runs after super.begin, so the start point is already recorded before the end point
		// is set.
		setPosition(target.x, target.y);
		actor.setOrigin(halfWidth, halfHeight);
	}

	@Override
	protected void update(float percent) {
		super.update(percent);
		float halfWidth = actor.getWidth() / 2;
		float halfHeight = actor.getHeight() / 2;
		// super.update sets an absolute lower-left position each frame, so this half-size shift
		// does not add up over frames. It keeps the actor's center on the path.
		actor.moveBy(-halfWidth, -halfHeight);

		// The change is per frame, not per second. At 60 fps the 0.55 s flight is about 33 frames,
		// which removes about 0.825 of scale after the initial +0.2.
		getActor().scaleBy(-0.025f);
		getActor().rotateBy(10f);
	}

	public void setAttackListener(InteractiveListener attackListener) {
		this.attackListener = attackListener;
	}

	@Override
	protected void end() {
		Vector2 center = new Vector2(actor.getX(Align.center), actor.getY(Align.center));
		attackListener.onWeaponAttack(weapon, center);
		actor.remove();
	}
}
