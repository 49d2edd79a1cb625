/*
 * Runs a mole's ATTACK animation with sounds and side effects chosen by character. BIG_GUY shakes
 * the screen once 0.16 s have passed and makes its veggie touchable at the end. BOMBER shakes the
 * screen at the end. OLD_GUY replaces every action on the actor with three fast moves to random
 * spawn points followed by a 2 s idle. An INTERRUPTED mole ends the action at once. The shake flag
 * makes onAttackedByMole fire at most once per instance.
 */
package com.garratec.entities.actions.mole;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.garratec.controller.InteractiveListener;
import com.garratec.controller.SpawnPoint;
import com.garratec.entities.InteractiveActor;
import com.garratec.entities.MoleActionState;
import com.garratec.entities.MoleActor;
import com.garratec.entities.VeggieActor;
import com.garratec.entities.actions.MoleAction;
import com.garratec.entities.configurations.MoleCharacter;

import java.util.HashSet;

public class AttackAction extends MoleAction {

	private boolean shake = true;

	public AttackAction() {
		super(MoleActionState.ATTACK);
	}

	@Override
	protected Animation initAnimation() {
		MoleActor mole = (MoleActor) getActor();
		// The sound array must be filled before super.initAnimation, which plays from it. Other
		// characters keep whatever array is set, which may be null, so nothing plays.
		addSound(mole.getCharacter());

		return super.initAnimation();
	}

	private void addSound(MoleCharacter character) {

		if (character == MoleCharacter.BIG_GUY) {
			sound = new Sound[4];
			sound[0] = assetHelper.getSound("sound/haymaker1.ogg");
			sound[1] = assetHelper.getSound("sound/haymaker2.ogg");
			sound[2] = assetHelper.getSound("sound/haymaker3.ogg");
			sound[3] = assetHelper.getSound("sound/haymaker4.ogg");
		} else if (character == MoleCharacter.BOMBER) {
			sound = new Sound[1];
			sound[0] = assetHelper.getSound("sound/tnt_explosion1.ogg");
		} else if (character == MoleCharacter.YURI ||
				character == MoleCharacter.NIGHT_WATCH) {
			sound = new Sound[1];
			sound[0] = assetHelper.getSound("sound/screen_mess3.ogg");
		}
	}

	@Override
	public boolean act(float delta) {
		MoleActor mole = (MoleActor) getActor();
		boolean result;
		
		if (mole.getCurrentState() == MoleActionState.INTERRUPTED) {
			result = true;
		} else {
			
			if (mole.getCharacter() == MoleCharacter.BIG_GUY) {
				// time grows on every act in MoleAction, even without a duration, so this is
				// elapsed attack time.
				if (time >= 0.16f) {
					shakeScreen(mole);
				}
			}
			
			result = super.act(delta);
		}
		
		return result;
	}
	
	@Override
	protected void begin() {
		MoleActor mole = (MoleActor) getActor();
		
		// begin is called from the base act right after the animation is set.
		if (mole.getCharacter() == MoleCharacter.OLD_GUY) {
			speedyAttack();
		}
	}
	
	private void speedyAttack() {
		SpawnPoint currPoint = ((InteractiveActor) actor).getSpawnPoint();
		SpawnPoint point = getPoint(currPoint);
		SpawnPoint point1 = getPoint(point);
		SpawnPoint point2 = getLastPoint(point1);
		
		// The sequence is three 0.75 s moves plus a 2 s idle. The 2.25 s duration below covers the
		// three moves.
		actor.getActions().clear();
		actor.addAction(Actions.sequence(
				MoleActions.speedyMove(point, false),
				MoleActions.speedyMove(point1, false), 
				MoleActions.speedyMove(point2, true), 
				MoleActions.idle(2.0f)));
		
		setDuration(2.25f);
	}
	
	private SpawnPoint getPoint(SpawnPoint currPoint) {
		SpawnPoint point;
		do {
			// The loop repeats until the pick differs from the current point, so it needs at least
			// two spawn points to end.
			point = SpawnPoint.getRandomPoint();
		} while (point == currPoint);
		
		return point;
	}
	
	private SpawnPoint getLastPoint(SpawnPoint currPoint) {
		InteractiveListener listener = ((InteractiveActor)actor).getPlayerInteractionListener();
		// The last point must differ from point1 and from every busy point. The loop assumes such
		// a free point exists.
		HashSet<SpawnPoint> points = listener.getBusySpawnPoints(); 
		points.add(currPoint);
		SpawnPoint point;
		
		do {
			point = SpawnPoint.getRandomPoint();
		} while (!isUnique(points, point));
		
		return point;
	}
	
	private boolean isUnique(HashSet<SpawnPoint> points, SpawnPoint point) {
		boolean result = true;
		for (SpawnPoint busyPoint : points) {
			// This compares by reference, not with equals.
			if (point == busyPoint) {
				result = false;
				break;
			}
		}
		
		return result;
	}

	@Override
	protected void end() {
		MoleActor mole = (MoleActor) getActor();

		if (mole.getCharacter() == MoleCharacter.BOMBER) {
			shakeScreen(mole);
		} else if (mole.getCharacter() == MoleCharacter.BIG_GUY) {
			VeggieActor veggie = mole.getVeggie();
			
			if (veggie != null) {
				veggie.setTouchable(Touchable.enabled);
			}
		}
	}
	
	private void shakeScreen(MoleActor mole) {
		// After the first call the flag blocks any later notification.
		if (shake)  {
			InteractiveListener listener = mole.getPlayerInteractionListener();
			
			if (listener != null) {
				listener.onAttackedByMole(mole);
			}
			
			shake = false;
		}
	}
}
