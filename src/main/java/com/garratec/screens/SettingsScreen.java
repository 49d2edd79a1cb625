/*
 * Builds the options screen over the main background: music and sound volume sliders, a
 * notifications check box, a credits button, a back button and title images, all taken from one
 * texture atlas. Each control reads its starting value from preferences and writes it back on
 * every change, so settings persist without a separate save step. Sound changes also update the
 * screen's soundVolume, and music changes are passed to the game's theme song volume. The atlas is
 * loaded in initUI before any builder runs, because every builder looks up its regions in it.
 */
package com.garratec.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.ScreenManager;

public class SettingsScreen extends BaseStageScreen {

	private TextureAtlas atlas;
	/**
	 * The slider track starts 42 px inside the frame and is 70 px shorter than the frame, which
	 * leaves a 28 px margin on the right.
	 */
	private static final int SLIDER_OFFSET_LEFT = 42;
	private static final int SLIDER_TOTAL_SIDE_OFFSET = 70;

	@Override
	protected int getId() {
		return Screens.SETTINGS_SCREEN;
	}

	@Override
	protected void initUI() {
		Texture bg = getTexture("screens/main_bg.png");
		setBackground(bg);
		// Must be loaded before initSliders, initCheckBox, addCreditsBtn and initImage, which all
		// read regions from it.
		atlas = getTextureAtlas("screens/settings/settingsPack.pack");
		initSliders();
		initCheckBox(width / 2, height - 90, null);
		addCreditsBtn();
		addBackButton();
		initImage("title_options", width / 2, 60, null);
		initImage("music", 200, 210, null);
		initImage("sound", 200, 370, null);
	}
	
	private void addCreditsBtn(){
		TextureRegionDrawable up = new TextureRegionDrawable(atlas.findRegion("button_credits"));
		TextureRegionDrawable down = new TextureRegionDrawable(atlas.findRegion("button_credits_down"));
		Button credits = new Button(up, down);
		// Centred 100 px in from the right edge, at the same height as the check box.
		credits.setPosition(width-100, height-90, Align.center);
		credits.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				btnClick.play(soundVolume);
				// Opens a new CreditsScreen through the screen manager singleton.
				ScreenManager.getInstance().show(new CreditsScreen());
			}
		});
		addActor(credits);
	}

	protected void initSliders() {
		TextureRegion sliderTex = atlas.findRegion("slider_frame");
		TextureRegion knobTex = atlas.findRegion("slider");
		TextureRegionDrawable slider = new TextureRegionDrawable(knobTex);
		slider.setMinWidth(knobTex.getRegionWidth());
		slider.setMinHeight(knobTex.getRegionHeight());
		// BaseDrawable draws nothing, so the visible track comes from the frame Image added in
		// initSlider; this drawable only sets the slider's minimum size (frame width minus 40).
		BaseDrawable transparentDrawable = new BaseDrawable();
		transparentDrawable.setMinWidth(sliderTex.getRegionWidth() - 40);
		transparentDrawable.setMinHeight(sliderTex.getRegionHeight());
		// One style is shared by both sliders.
		Slider.SliderStyle style = new Slider.SliderStyle(transparentDrawable, slider);
		addActor(initSlider(sliderTex, style, width / 2, 200, "music_volume"));
		addActor(initSlider(sliderTex, style, width / 2, 360, "sound_volume"));
	}

	private Group initSlider(TextureRegion sliderBg, final Slider.SliderStyle style,
			float x, float y, final String pref) {
		Group sliderGroup = new Group();
		int regionWidth = sliderBg.getRegionWidth();
		int regionHeight = sliderBg.getRegionHeight();
		// Centres the group on (x, y) using integer halves; a 400 px wide frame at x = 640 starts
		// at 440.
		sliderGroup.setBounds(x - regionWidth / 2, y - regionHeight / 2,
				regionWidth, regionHeight);
		// Only children get touches, and the background is disabled, so only the slider itself
		// reacts to input.
		sliderGroup.setTouchable(Touchable.childrenOnly);

		Image background = new Image(sliderBg);
		background.setSize(sliderBg.getRegionWidth(), sliderBg.getRegionHeight());
		background.setTouchable(Touchable.disabled);
		sliderGroup.addActor(background);

		// Horizontal range 0 to 1 in steps of 0.01, matching the volume values stored in
		// preferences.
		final Slider slider = new Slider(0, 1, 0.01f, false, style);
		slider.setBounds(SLIDER_OFFSET_LEFT, 0, sliderBg.getRegionWidth()
				- SLIDER_TOTAL_SIDE_OFFSET, sliderBg.getRegionHeight());
		// Starts at half volume when nothing is stored yet.
		float value = PreferencesUtil.getFloat(pref, 0.5f);
		slider.setValue(value);
		sliderGroup.addActor(slider);

		slider.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Stores the visual value under the slider's key. Sound changes take effect for
				// later button sounds through soundVolume, and music changes go straight to the
				// theme song.
				PreferencesUtil.putFloat(pref, slider.getVisualValue());
				if (pref.equals("sound_volume")) {
					soundVolume = slider.getVisualValue();
				} else if (pref.equals("music_volume")) {
					game.changeThemeSongVolume(slider.getValue());
				}
			}
		});
		return sliderGroup;
	}

	protected void initImage(String name, float x, float y, InputListener listener) {
		TextureRegion tex = atlas.findRegion(name);
		Image image = new Image(tex);
		// These locals hide the screen's width and height fields inside this method; they are the
		// region's size, used to centre the image on (x, y).
		int width = tex.getRegionWidth();
		int height = tex.getRegionHeight();
		image.setBounds(x - width / 2, y - height / 2, width, height);
		if (listener != null) {
			image.addListener(listener);
		}
		addActor(image);
	}

	protected void initCheckBox(float x, float y, InputListener listener) {
		TextureRegion on = atlas.findRegion("notifications_on");
		TextureRegion off = atlas.findRegion("notifications_off");

		CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
		style.checkboxOn = new TextureRegionDrawable(on);
		style.checkboxOff = new TextureRegionDrawable(off);
		style.font = GameStyle.getSkin().getFont("badabb-18");

		// Notifications default to on when no value is stored.
		final boolean isChecked = PreferencesUtil.getBoolean("sendNotifications",
				true);
		// Empty text, so only the on or off image is shown.
		final CheckBox cb = new CheckBox("", style);
		int regionWidth = on.getRegionWidth();
		int regionHeight = on.getRegionHeight();
		cb.setBounds(x - regionWidth / 2, y - regionHeight / 2, regionWidth,
				regionHeight);
		cb.setChecked(isChecked);
		cb.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				PreferencesUtil.putBoolean("sendNotifications", cb.isChecked());
			}
		});
		super.addActor(cb);
	}

}
