/*
 * Builds a level-select popup from a grid of level numbers. Each row of the grid becomes a row of
 * LevelSquare actors in the content table, and the button table holds a title image and a close
 * button. Which squares are open is decided once, at construction, from the stars saved in
 * preferences. Back, Escape and the close button all hide the dialog, and showing it plays a popup
 * sound first.
 */
package com.garratec.view.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.asset.AssetHelper;

public class LevelDialog extends Dialog {

	private AssetHelper assetHelper = AssetHelper.getInstance();

	/**
	 * Rows of level numbers. Every row is laid out with as many columns as the first row has.
	 * getLastOpen reads columns 3 down to 0 of each row and falls back to row 2, so it needs at
	 * least three rows of four.
	 */
	private int[][] levels;

	private static final float SQUARE_WIDTH = 175;
	private static final float SCALE = 0.9f;
	/**
	 * Read once in the constructor, so the close button keeps this volume even if the setting
	 * changes while the dialog exists; show() reads the setting afresh.
	 */
	private float soundVolume;

	public LevelDialog(String title, Window.WindowStyle windowStyle, int[][] levels) {
		// The window title stays empty; the title appears as the atlas image added in addTopLine.
		super("", windowStyle);
		this.levels = levels;

		soundVolume = PreferencesUtil.getFloat("sound_volume", 0.5f);
		init(title);

		getContentTable().bottom();
		getButtonTable().left();
		// Dialog.key maps a key to a result object, so Back or Escape hides the dialog with a null
		// result.
		key(Input.Keys.BACK, null);
		key(Input.Keys.ESCAPE, null);
	}

	private void init(String title) {
		addTopLine(title);

		// Computed once for the whole grid; a square is open when its level number is at most this
		// value.
		int lastOpen = getLastOpen();
		for (int i = 0; i < levels.length; i++) {
			getContentTable().row().height(120f);
			for (int j = 0; j < levels[0].length; j++) {
				int level = levels[i][j];
				LevelSquare square = new LevelSquare(level <= lastOpen, level,
						this);
				square.setScale(SCALE);
				// The cell width is 175 * 0.9 = 157.5, matching the scaled square, and each row is
				// 120 high.
				getContentTable().add(square).width(SQUARE_WIDTH * SCALE);
			}
		}
	}

	// The level after the highest one with stars is open; with no stars yet, levels[2][0] is.
	private int getLastOpen() {
		int lastOpen = 0;
		// Row 0 is scanned first and each row right to left, so the result comes from the first
		// starred level met in that order. For example, rows {9,10,11,12}, {5,6,7,8} and {1,2,3,4}
		// with stars only on 6 give 7, and with no stars they give 1.
		for (int i = 0; i < levels.length; i++) {
			for (int j = 3; j >= 0; j--) {
				int level = levels[i][j];

				int stars = PreferencesUtil.getInteger(
						String.format("stars%d", level), 0);
				if (stars > 0) {
					lastOpen = level + 1;
					return lastOpen;
				}
			}
		}

		return levels[2][0];
	}

	private void addTopLine(String name) {
		// The button table holds a 230-wide spacer, the 410x160 title group, a 100-wide spacer and
		// then the close button from addX, aligned to the top.
		getButtonTable().add().width(230);
		Group titleGroupe = new Group();
		titleGroupe.setSize(410, 160);
		// Disabled touch makes touches pass through the title group and its image.
		titleGroupe.setTouchable(Touchable.disabled);

		TextureAtlas atlas = assetHelper.getTextureAtlas("dialogs/levelDialogPack.pack");
		Image title = new Image(atlas.findRegion(name));
		title.setAlign(Align.center);
		// Centers the image at (205, 95), which is 15 above the group's middle.
		title.setPosition(titleGroupe.getWidth() / 2f,
				titleGroupe.getHeight() / 2f + 15, Align.center);
		titleGroupe.addActor(title);

		getButtonTable().add(titleGroupe).center();
		getButtonTable().add().width(100);

		addX();
	}

	private void addX() {

		TextureAtlas atlas = assetHelper.getTextureAtlas("buttons/buttons.pack");

		TextureRegionDrawable up = new TextureRegionDrawable(
				atlas.findRegion("img_button_close_off"));
		TextureRegionDrawable down = new TextureRegionDrawable(
				atlas.findRegion("img_button_close_on"));

		// The up drawable doubles as the checked drawable, so a toggled button looks unpressed.
		Button.ButtonStyle bStyle = new Button.ButtonStyle(up, down, up);
		Button button = new Button(bStyle);

		final Sound sound = assetHelper.getSound("sound/btn_x.ogg");

		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sound.play(soundVolume);
				hide();
			}
		});

		getButtonTable().add(button).top();
	}

	@Override
	public Dialog show(Stage stage) {
		// The popup sound plays before the base show puts the dialog on the stage.
		AssetHelper.getInstance()
				.getSound("sound/popup.ogg")
				.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
		return super.show(stage);
	}
}
