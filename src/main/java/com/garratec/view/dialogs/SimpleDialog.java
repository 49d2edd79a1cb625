/*
 * Base popup for the game's dialogs, built on the scene2d Dialog. The constructor takes the button
 * atlas and close sound from the shared AssetHelper, puts a 770×600 content group into the content
 * table, binds Back and Escape, then runs the init() hook so subclasses can add actors. Helper
 * methods place images and buttons centred on a point inside a group. The start button first
 * checks the stored lives count: at zero it swaps this dialog for a LivesDialog, otherwise it
 * records the level and replaces the current screen. Sounds play at the stored sound_volume, or
 * 0.5 when that is unset.
 */
package com.garratec.view.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garratec.screens.BonusLevelScreen;
import com.garratec.screens.Screens;
import com.garratec.screens.TractorScreen;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.ScreenManager;
import org.pelrirel.android.game.asset.AssetHelper;

public class SimpleDialog extends Dialog {

	private final TextureAtlas buttonsAtlas;
	protected AssetHelper assetHelper;
	private final Sound xSound;
	protected Group content;

	public SimpleDialog(Window.WindowStyle style) {
		super("", style);
		assetHelper = AssetHelper.getInstance();
		buttonsAtlas = assetHelper.getTextureAtlas("buttons/buttons.pack");
		xSound = assetHelper.getSound("sound/btn_x.ogg");
		content = new Group();
		// childrenOnly lets the buttons inside receive touches, while the bare area of the group
		// does not.
		content.setTouchable(Touchable.childrenOnly);
		content.setSize(770, 600);
		// init() runs from this constructor, so an override in a subclass runs before that
		// subclass's own constructor body and field initializers, and fields it declares are not
		// yet set there.
		onBack();
		init();
		getContentTable().center();
		getContentTable().add(content);
	}

	/**
	 * Dialog.key makes the key call result(null) and close the dialog; subclasses can override
	 * this to change back handling.
	 */
	protected void onBack() {
		key(Input.Keys.BACK, null);
		key(Input.Keys.ESCAPE, null);
	}

	public void addXButton(float centerX, float centerY) {
		TextureRegionDrawable up = new TextureRegionDrawable(buttonsAtlas.findRegion("img_button_close_off"));
		TextureRegionDrawable down = new TextureRegionDrawable(buttonsAtlas.findRegion("img_button_close_on"));
		Button.ButtonStyle bStyle = new Button.ButtonStyle();
		bStyle.up = up;
		bStyle.down = down;
		Button button = new Button(bStyle);
		// The given point is the button's centre, in the content group's coordinates.
		button.setPosition(centerX, centerY, Align.center);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				xSound.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
				onXClick();
			}
		});
		content.addActor(button);
	}
	
	public void addStartButton(final int level) {
		TextureRegionDrawable up = new TextureRegionDrawable(buttonsAtlas.findRegion("start_up"));
		TextureRegionDrawable down = new TextureRegionDrawable(buttonsAtlas.findRegion("start_down"));
		Button.ButtonStyle bStyle = new Button.ButtonStyle();
		bStyle.up = up;
		bStyle.down = down;
		Button button = new Button(bStyle);
		button.setPosition(385, 515, Align.center);
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onStart(level);
			}
		});
		content.addActor(button);
	}

	protected void init() {}

	protected void onXClick() {
		hide();
		result(null);
	}
	
	protected void onStart(int level) {
		// When the lives dialog was opened instead, nothing else happens.
		if (!showLivesDialog()) {
			AssetHelper.getInstance().getSound("sound/btn_menu_a.ogg")
					.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
			PreferencesUtil.putInteger("last_bonus_level", level);
			ScreenManager screenManager = ScreenManager.getInstance();
			// Level 1 leads to the tractor screen and every other value to the bonus level screen;
			// the screen under that key is removed before a newly built one is shown.
			if (level == 1) {
				screenManager.remove(Screens.TRACTOR_LEVEL);
				screenManager.show(new TractorScreen());
			} else {
				screenManager.remove(Screens.BONUS_LEVEL);
				screenManager.show(new BonusLevelScreen());
			}
		}
	}

	protected Image addImage(TextureAtlas atlas, String name, float centerX, float centerY, Group groupe) {
		return addImage(atlas, name, centerX, centerY, groupe, 1, false, null);
	}
	
	protected Image addImage(TextureAtlas atlas, String name, float centerX, float centerY, Group groupe, float scale, boolean flipY, Action action) {
		// AtlasRegion.flip toggles the shared region itself, so flipY changes every other use of
		// that region, and a second call flips it back.
		TextureAtlas.AtlasRegion region = atlas.findRegion(name);
		region.flip(false, flipY);
		Image image = new Image(region);
		image.setTouchable(Touchable.disabled);
		image.setPosition(centerX, centerY, Align.center);
		// The origin is centred so the scale and any rotating action work around the image centre.
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setScale(scale);
		if (action != null)
			image.addAction(action);
		groupe.addActor(image);
		return image;
	}
	
	protected Image addImage(Texture texture, float centerX, float centerY, Group groupe) {
		TextureRegion region = new TextureRegion(texture);
		// Whole textures are always flipped vertically here, as in getDrawable.
		region.flip(false, true);
		Image image = new Image(region);
		image.setTouchable(Touchable.disabled);
		image.setPosition(centerX, centerY, Align.center);
		groupe.addActor(image);
		return image;
	}

	protected Button addButton(TextureAtlas atlas, String name, float centerX, float centerY, ClickListener listener, Group group) {
		TextureRegionDrawable up = new TextureRegionDrawable(atlas.findRegion(name));
		TextureRegionDrawable down = new TextureRegionDrawable(atlas.findRegion(name + "_down"));
		// The up drawable doubles as the checked drawable; the pressed state needs a region named
		// name plus "_down".
		Button.ButtonStyle style = new Button.ButtonStyle(up, down, up);
		Button button = new Button(style);
		button.setPosition(centerX, centerY, Align.center);
		if (listener != null)
			button.addListener(listener);
		group.addActor(button);
		return button;
	}
	
	@Override
	public Dialog show(Stage stage) {
		// BonusOverDialog is shown without the popup sound.
		if (!(this instanceof BonusOverDialog)) {
			assetHelper.getSound("sound/popup.ogg")
				.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
		}
		return super.show(stage);
	}
	
	private boolean showLivesDialog() {
		boolean show = false;
		// A missing livesLeft key reads as 0, so the lives dialog also opens when no count was
		// ever stored.
		int lives = PreferencesUtil.getInteger("livesLeft", 0);
		if (lives == 0) {
			Window.WindowStyle style = new Window.WindowStyle();
			style.titleFont = GameStyle.getSkin().getFont("badabb-18");
			style.background = getDrawable("dialogs/lives_popup.png");
			// hide() only starts the fade-out, so getStage() on the lines below still returns the
			// stage this dialog is on.
			hide();
			Dialog dialog = new LivesDialog(style);
			dialog.show(getStage());
			show = true;
		}
		return show;
	}
	
	private Drawable getDrawable(String name) {
		Texture texture = AssetHelper.getInstance().getTexture(name);
		TextureRegion region = new TextureRegion(texture);
		region.flip(false, true);
		return new TextureRegionDrawable(region);
	}
	
}
