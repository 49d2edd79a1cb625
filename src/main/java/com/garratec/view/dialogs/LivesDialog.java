/*
 * Fills SimpleDialog's content group with a lives popup whose layout depends on the saved lives
 * and the saved maximum. When lives are full, only the full-lives title is shown. Otherwise the
 * popup shows a title, a restore button that requests payment 6, and a countdown label. Once the
 * refill time passes, the countdown switches the popup to the full layout. A Facebook post button
 * is added whenever the maximum is under 10.
 */
package com.garratec.view.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Align;
import com.garratec.GarraTecGame;
import com.garratec.entities.actions.LiveIndicatorAction;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.ScreenManager;

public class LivesDialog extends SimpleDialog {
	private TextureAtlas atlas;
	private Image title;
	/**
	 * Set only when lives are below the maximum, the same branch that starts the timer, so
	 * TimerAction.end can remove it.
	 */
	private Button restore;

	public LivesDialog(Window.WindowStyle style) {
		super(style);
		int lives = PreferencesUtil.getInteger("livesLeft", 0);
		int maxLives = getMaxLives();
		atlas = assetHelper
				.getTextureAtlas("dialogs/levelDialogPack.pack");
		// Any count other than the maximum, including one above it, takes the restore-and-timer
		// branch.
		if (lives == maxLives) {
			float y;
			// The full-lives title sits at y 130 when the maximum is under 10 (the Facebook button
			// then goes at 360), and at y 320 otherwise.
			if (maxLives < 10) {
				y = 130f;
			} else {
				y = 320f;
			}
			title = addImage(atlas, "popup_full", 385f, y, content);
		} else {
			title = addImage(atlas, "popup_title", 385f, 130f, content);
			restore = addButton(atlas, "restore_lives", 385f, 490f,
					new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							((GarraTecGame) ScreenManager.getInstance()
									.getGame()).loadPayment(6);
							hide();
						}
					}, content);
			addTimer();
		}

		if (maxLives < 10) {
			addButton(atlas, "facebook", 385f, 360f, new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					GarraTecGame game = (GarraTecGame) ScreenManager
							.getInstance().getGame();
					game.makeFacebookPost();
					hide();
				}
			}, content);
		}

		addXButton(670f, 40f);
	}

	private int getMaxLives() {
		// Defaults to 7 when totalLifes was never saved.
		return PreferencesUtil.getInteger("totalLifes", 7);
	}

	private void addTimer() {
		// The starting text is replaced as soon as TimerAction first runs.
		Label timer = new Label("3:17", GameStyle.getSkin(), "levels",
				Color.RED);
		timer.setPosition(385f, 260f, Align.center);
		timer.setAlignment(Align.center);
		timer.addAction(new TimerAction());
		content.addActor(timer);
	}

	@Override
	protected void onXClick() {
		super.onXClick();
	}

	private class TimerAction extends LiveIndicatorAction {

		@Override
		protected void begin() {
			super.begin();
			updateTimer();
		}

		@Override
		protected void update(float percent) {
			updateTimer();
		}

		private void updateTimer() {
			if (actor instanceof Label) {
				// Counts down from LIVE_DURATION (420) seconds. For example, getTime() of 3.5 gives
				// 416.5, shown as "06:56".
				float time = LIVE_DURATION - getTime();
				// The remaining time is split into minutes and seconds by truncation, and the
				// minutes wrap at 60.
				int second = (int) (time % 60);
				int minute = (int) (time / 60f) % 60;
				String timeStr = String.format("%02d:%02d", minute, second);
				((Label) actor).setText(timeStr);
			}
		}

		@Override
		protected void end() {
			long now = TimeUtils.millis();
			// The saved refill time, less a 100 ms margin, decides the next step. While it is
			// still ahead, a fresh TimerAction restarts the countdown. With no saved value the
			// default of now makes the test false, and the popup switches to full.
			if (PreferencesUtil.getLong("livesWillBeFullAt", now) - 100 > now) {
				actor.addAction(new TimerAction());
			} else {
				actor.remove();
				// restore is always set while this action exists, because the timer is created
				// only in the branch that builds it.
				restore.remove();
				title.setSize(466f, 66f);
				// Uses the constructor's y rule for the full layout: 130 when the maximum is below
				// 10, else 320.
				title.setPosition(385f, getMaxLives() < 10 ? 130 : 320, Align.center);
				title.setDrawable(new TextureRegionDrawable(atlas
						.findRegion("popup_full")));
			}
		}
	}
}
