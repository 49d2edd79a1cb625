/*
 * Draws one level tile for LevelDialog: a locked or unlocked background, the level number and, for
 * open levels, three star slots filled from the saved score. Tapping an open tile hides the level
 * dialog and either starts the level or, for levels 10, 2 and 49, first shows an intro popup whose
 * close button starts it. Each route into a level first checks the saved lives. With none left, a
 * LivesDialog is shown instead and the level is not started.
 */
package com.garratec.view.dialogs;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garratec.screens.GameScreen;
import com.garratec.screens.Screens;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.ScreenManager;
import org.pelrirel.android.game.asset.AssetHelper;

public class LevelSquare extends Group {

	private boolean isOpen;
	/**
	 * The star count saved under "stars<level>", or 0 when it is absent.
	 */
	private int stars;
	private int level;
	/**
	 * The owning level dialog, hidden after a tap and also before the lives dialog appears.
	 */
	private LevelDialog dialog;

	/**
	 * Level numbers that get an intro popup before the level starts.
	 */
	private static final int FIRST_CAN = 10;
	private static final int CLEAN_EGGPLANT = 2;
	private static final int FIRST_ALARM = 49;
	private static final int STARS_COUNT = 3;

	public LevelSquare(boolean isOpen, int level, LevelDialog dialog) {
		setTouchable(Touchable.enabled);
		this.dialog = dialog;

		this.isOpen = isOpen;
		stars = PreferencesUtil
				.getInteger(String.format("stars%d", level), 0);
		this.level = level;

		AssetHelper helper = AssetHelper.getInstance();
		TextureAtlas atlas = helper.getTextureAtlas("dialogs/levelDialogPack.pack");

		// The background must come first because it sets the group's size, and the number and star
		// positions are derived from that size.
		addBackground(atlas);
		init(helper, atlas);
	}

	private void addBackground(TextureAtlas atlas) {
		TextureRegion bg;
		if (isOpen) {
			bg = atlas.findRegion("popup_square_unlocked");
		} else {
			bg = atlas.findRegion("popup_square_locked");
		}

		Image background = new Image(bg);
		// The group takes the background image's size, so the atlas region decides how big a tile
		// is.
		setSize(background.getWidth(), background.getHeight());
		addActor(background);
	}

	private void init(AssetHelper helper, TextureAtlas atlas) {
		createNumber(helper);
		addStars(atlas);
		addListener();
	}

	private void createNumber(AssetHelper helper) {

		// Positions here and in addStar use getX and getY with Align.center. These equal half the
		// group's width and height, because the group is still at (0,0) when they run.
		String levelText = String.format("%d", this.level);
		Label number = new Label(levelText, GameStyle.getSkin(),
				"levels");
		// Dividing getY(Align.center) by 1.5 puts the number below the middle.
		number.setPosition(getX(Align.center), getY(Align.center) / 1.5f, Align.center);
		addActor(number);
	}

	private void addStars(TextureAtlas atlas) {
		if (isOpen) {
			for (int i = 0; i < STARS_COUNT; i++) {

				// Slot i is full when i+1 <= stars. With 2 stars, slots 0 and 1 are full and slot
				// 2 is empty; counts above 3 still fill only the three slots.
				if ((i + 1) <= stars) {
					addStar(atlas, false, i);
				} else {
					addStar(atlas, true, i);
				}
			}
		}
	}

	private void addStar(TextureAtlas atlas, boolean empty, int possiotion) {
		TextureRegion region;
		if (empty) {
			region = atlas.findRegion("popup_star_empty");
		} else {
			region = atlas.findRegion("popup_star_full");
		}

		Image img = new Image(region);
		img.setScale(0.85f, 0.85f);
		// Stars sit 35 above the tile's middle, and their x comes from getStarX.
		img.setPosition(getStarX(possiotion), getY(Align.center) + 35, Align.center);
		addActor(img);
	}

	private float getStarX(int possiotion) {
		float starX;
		// Slots 0 and 2 are fixed at x 50 and x 135, while the middle slot follows the tile's
		// center plus 5; any other index gives 0.
		switch (possiotion) {
		case 0:
			starX = 50;
			break;

		case 1:
			starX = getX(Align.center) + 5;
			break;

		case 2:
			starX = 135;
			break;

		default:
			starX = 0;
			break;
		}

		return starX;
	}

	private void addListener() {
		// Locked tiles get no listener, so tapping them does nothing.
		if (isOpen) {
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					switch (level) {
					case FIRST_CAN:
						addSimpleDialog("dialogs/popup_shootcans.png");
						break;

					case CLEAN_EGGPLANT:
						addSimpleDialog("dialogs/popup_clean.png");
						break;
						
					case FIRST_ALARM:
						addSimpleDialog("dialogs/popup_alarm.png");
						break;

					default:
						openNormalLevel();
						break;
					}
					// Runs after every branch, so the level dialog is hidden whether the level
					// started, an intro popup appeared or the lives dialog took over.
					dialog.hide();
				}
			});
		}
	}

	private void addSimpleDialog(String imgName) {
		// Lives are checked before the intro popup appears, and again in openNormalLevel when the
		// popup is closed.
		if (!showLivesDialog()) {
			Window.WindowStyle style = new Window.WindowStyle();
			style.titleFont = GameStyle.getSkin().getFont("badabb-18");
			style.background = getDrawable(imgName);
			SimpleDialog dialog = new SimpleDialog(style) {
				@Override
				protected void onXClick() {
					super.onXClick();
					// Closing the popup with its X button starts the level, after a second lives
					// check.
					openNormalLevel();
				}
			};

			dialog.addXButton(750, 40);
			// Uses this tile's stage, read before the listener hides the level dialog.
			dialog.show(getStage());
		}
	}

	private Drawable getDrawable(String name) {
		Texture texture = AssetHelper.getInstance().getTexture(name);
		// A new region wraps the texture, so the vertical flip changes only this drawable.
		TextureRegion region = new TextureRegion(texture);
		region.flip(false, true);
		return new TextureRegionDrawable(region);
	}

	private void openNormalLevel() {
		if (!showLivesDialog()) {
			// The chosen level is saved under lastPlayedLevel before the new GameScreen is built.
			PreferencesUtil.putInteger("lastPlayedLevel", level);
			ScreenManager screenManager = ScreenManager.getInstance();
			// Removes the GAME_SCREEN entry from the screen manager, then shows a newly built
			// GameScreen.
			screenManager.remove(Screens.GAME_SCREEN);
			screenManager.show(new GameScreen());
		}
	}

	private boolean showLivesDialog() {
		boolean shown = false;
		// A missing livesLeft key counts as 0, so the lives dialog appears.
		int lives = PreferencesUtil.getInteger("livesLeft", 0);
		if (lives == 0) {
			Window.WindowStyle style = new Window.WindowStyle();
			style.titleFont = GameStyle.getSkin().getFont("badabb-18");
			style.background = getDrawable("dialogs/lives_popup.png");
			Dialog dialog = new LivesDialog(style);
			// this.dialog is the level dialog field, while the local dialog is the new
			// LivesDialog.
			this.dialog.hide();
			dialog.show(getStage());
			shown = true;
		}

		return shown;
	}
}
