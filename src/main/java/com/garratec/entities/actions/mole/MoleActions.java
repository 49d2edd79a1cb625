/*
 * Static factories for mole actions, used to build Actions.sequence chains. Each call returns a
 * new instance, because actions keep per-run state such as started, time and shake. exit fades the
 * actor out over FADE_OUT_DURATION and then removes it.
 */
package com.garratec.entities.actions.mole;

import com.garratec.controller.SpawnPoint;
import com.garratec.entities.actions.FadeExitAction;

public class MoleActions {

	private static final float FADE_OUT_DURATION = 0.3f;

	public static AppearAction appear() {
		return new AppearAction();
	}

	public static AttackAction attack() {
		return new AttackAction();
	}

	public static IdleAction idle() {
		return new IdleAction();
	}

	public static IdleAction idle(float time) {
		return new IdleAction(time);
	}

	public static PrepareAttackAction prepareAttack() {
		return new PrepareAttackAction();
	}

	public static HideAction hide() {
		return new HideAction();
	}

	public static FadeExitAction exit() {
		return new FadeExitAction(FADE_OUT_DURATION);
	}

	public static TakeHitAction takeHit() {
		return new TakeHitAction();
	}
	
	public static SpeedyMove speedyMove(SpawnPoint point, boolean isLast) {
		return new SpeedyMove(point, isLast);
	}
}
