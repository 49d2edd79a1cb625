/*
 * Shows the refill progress of one life over LIVE_DURATION seconds. begin skips ahead by the time
 * already spent toward the next refill, taken from the stored "livesWillBeFullAt" time in
 * milliseconds. update uncovers a clipped image in proportion to progress. end increments the
 * stored life count, updates the label and starts a new cycle while lives are below the maximum.
 * Only the label constructor gives end a label to write to.
 */
package com.garratec.entities.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.TimeUtils;
import com.garratec.util.PreferencesUtil;
import com.garratec.util.TimeConstants;
import com.garratec.view.ClippingImage;

public class LiveIndicatorAction extends TemporalAction {

	public static final int LIVE_DURATION = 420;// 7 min
	
	private Label label;

	public LiveIndicatorAction() {
		// the duration is the refill time for 1 mole
		setDuration(LIVE_DURATION);
	}

	public LiveIndicatorAction(Label label) {
		this();
		this.label = label;
	}

	@Override
	protected void begin() {
		super.begin();
		// setTime comes after super.begin so the timed action resumes mid-cycle instead of from
		// zero.
		setTime(getTimeGone());
	}

	/**
	 * Consider the background time
	 * @return The time seconds gone from the last mole regeneration
	 */
	protected float getTimeGone() {
		float result = 0f;
		
		long now = TimeUtils.millis();
		long nextRegenTime = PreferencesUtil.getLong("livesWillBeFullAt", now);
		
		if (nextRegenTime > now) {
			// For example, full in 500 s gives 500 % 420 = 80 s left in this cycle, so 340 s are
			// counted as gone. Full in 200 s gives 420 - 200 = 220 s.
			long willBeInSec = (nextRegenTime - now) / TimeConstants.ONE_SECOND;
			
			if (willBeInSec < LIVE_DURATION) {
				result = LIVE_DURATION - willBeInSec;
			} else {
				long secondsLeftInCycle = willBeInSec % LIVE_DURATION;
				
				// A remainder of 0 means a cycle boundary, so progress starts at 0.
				if (secondsLeftInCycle != 0) {
					result = LIVE_DURATION - secondsLeftInCycle;
				}
			}
		}
		
		return result;
	}
	
	@Override
	protected void update(float percent) {
		if (actor instanceof ClippingImage) {
			ClippingImage img = (ClippingImage) actor;
			float y = img.getY();
			// 22 is the vertical offset and 90 the range of the clipped area
			img.setClippingBounds(img.getX(), y + 22 + (90 * (1 - percent)), img.getWidth(), img.getHeight());
		}
	}

	@Override
	protected void end() {
		int lives = PreferencesUtil.getInteger("livesLeft", 0);
		int maxLives = PreferencesUtil.getInteger("totalLifes", 0);
		lives++;
		label.setText(String.valueOf(lives));

		// Reaching exactly the maximum is saved but starts no new cycle. A count above the maximum
		// is not saved.
		if (lives <= maxLives) {
			PreferencesUtil.putInteger("livesLeft", lives);
			
			if (lives < maxLives) {
				// start again
				actor.addAction(new LiveIndicatorAction(label));
			}
		}
	}
}
