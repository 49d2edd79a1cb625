/*
 * Base for mole actions. It sets the mole's state, plays a random sound from the subclass's array
 * and shows the skin's animation for that state. With duration 0 the action ends when the
 * animation ends. Otherwise it runs as a timer, calling update with progress and calling end after
 * duration seconds. finish cuts a timed action short.
 */
package com.garratec.entities.actions;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.MathUtils;
import com.garratec.entities.MoleActionState;
import com.garratec.entities.MoleActor;
import com.garratec.model.MoleSkin;
import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.asset.AssetHelper;

public abstract class MoleAction extends BaseAnimatedAction {

	protected float duration;
	private MoleActionState state;
	private boolean complete;
	protected float time;
	protected Sound[] sound;
	private float percent;
	private float soundVolume;
	protected AssetHelper assetHelper;

	protected MoleAction(MoleActionState state) {
		this(state, 0f);
	}

	protected MoleAction(MoleActionState state, float duration) {
		super();
		this.state = state;
		this.duration = duration;
		soundVolume = PreferencesUtil.getFloat("sound_volume", 0.5f); 
		assetHelper = AssetHelper.getInstance();
	}

	@Override
	public boolean act(float delta) {
		boolean done = true;

		// Any other actor, or an action already complete, returns true.
		if (actor instanceof MoleActor && !complete) {
			// With a timer, the base only starts the animation, so end runs once, on the timer.
			if (duration == 0 || time == 0) {
				done = super.act(delta);
			}
			time += delta;

			if (duration != 0) {
				// For example, with duration 0.75 and 0.25 s elapsed, update gets 0.333. Once time
				// reaches 0.75, end runs exactly once because complete blocks later calls.
				complete = time >= duration;

				if (complete) {
					percent = 1;
					end();
				} else {
					percent = time / duration;
					update(percent);
				}

				done = complete;
			}
		}

		return done;
	}

	protected void update(float percent) {

	}

	@Override
	protected Animation initAnimation() {
		MoleActor mole = (MoleActor) actor;

		// TAKE_HIT leaves the mole's state untouched, so checks for INTERRUPTED elsewhere still
		// see it.
		if (state != MoleActionState.TAKE_HIT) {
			mole.setCurrentState(state);
		}

		MoleSkin skin = mole.getSkin();
		
		if (sound != null) {
			// MathUtils.random(int) includes both bounds, so every index from 0 to length-1 can be
			// picked.
			int rand = MathUtils.random(sound.length - 1);
			sound[rand].play(soundVolume);
		}

		return skin.getAnimation(state);
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}
	
	public void finish() {
		// This only works for timed actions: the next act finds time >= duration and calls end.
		time = duration;
	}
}
