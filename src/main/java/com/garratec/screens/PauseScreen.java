/*
 * Shows a pause menu over the main background with resume, replay, options and main menu buttons.
 * updateUI stores the id of the paused screen, passed as screen data, and replay uses it to start
 * a fresh level of the same kind. If no lives remain, checkForLives removes both the paused screen
 * and this one and opens the map with the no-lives dialog instead.
 */
package com.garratec.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.ScreenManager;

public class PauseScreen extends BaseStageScreen {

	/**
	 * Id of the screen that opened the pause; while it matches none of the three level ids, replay
	 * does nothing.
	 */
	private int prevScreen;
	private TextureAtlas atlas;

	@Override
	protected void initUI() {
		Texture bg = getTexture("screens/main_bg.png");
		super.setBackground(bg);

		atlas = getTextureAtlas("screens/pause/pausePack.pack");

		TextureRegion titleImg = atlas.findRegion("pause_title");
		Image title = new Image(titleImg);
		title.setPosition(568f, 100, Align.center);
		addActor(title);

		float y = 360f;
		// Resume takes the same path as the back key.
		addButton("button_resume", 200f, y, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				btnClick.play(soundVolume);
				onBackPressed();
			}
		});
		addButton("button_replay", 440f, y, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				btnClick.play(soundVolume);
				if (prevScreen == Screens.GAME_SCREEN) {
					if (!checkForLives(Screens.GAME_SCREEN)) {
						screenManager.show(new GameScreen());
					}
				} else if (prevScreen == Screens.BONUS_LEVEL) {
					if (!checkForLives(Screens.BONUS_LEVEL)) {
						screenManager.show(new BonusLevelScreen());
					}
				} else if (prevScreen == Screens.TRACTOR_LEVEL) {
					if (!checkForLives(Screens.TRACTOR_LEVEL)) {
						screenManager.show(new TractorScreen());
					}
				}
			}
		});
		addButton("button_options", 670f, y, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				btnClick.play(soundVolume);
				ScreenManager.getInstance().show(new SettingsScreen());
			}
		});
		addButton("button_main_menu", 930f, y, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				btnClick.play(soundVolume);
				ScreenManager.getInstance().show(new MainScreen());
			}
		});
	}

	@Override
	public void updateUI() {
		super.updateUI();
		Object data = screenManager.getData();
		if (data != null) {
			// The data is expected to be an Integer screen id.
			prevScreen = (Integer) data;
		}
	}

	/**
	 * Returns true when zero lives forced a redirect to the map, so the caller must not start a
	 * new level.
	 */
	private boolean checkForLives(int id) {
		boolean result = false;
		int lives = PreferencesUtil.getInteger("livesLeft", 0);
		if (lives == 0) {
			screenManager.remove(id);
			screenManager.remove(getId());
			screenManager.show(new MapScreen(), MapScreen.NO_LIVES);
			result = true;
		}
		return result;
	}

	/**
	 * Centres the button on (x, y) and takes its pressed image from the region named with "_down".
	 */
	private void addButton(String region, float x, float y, ClickListener listener) {
		ButtonStyle style = new ButtonStyle();
		AtlasRegion upRegion = atlas.findRegion(region);
		style.up = new TextureRegionDrawable(upRegion);
		AtlasRegion downRegion = atlas.findRegion(region + "_down");
		style.down = new TextureRegionDrawable(downRegion);
		Button button = new Button(style);
		button.setPosition(x, y, Align.center);
		button.addListener(listener);
		addActor(button);
	}

	@Override
	protected int getId() {
		return Screens.PAUSE_SCREEN;
	}
}
