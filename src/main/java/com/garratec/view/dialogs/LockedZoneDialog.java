/*
 * Shows the popup for a locked map zone: the stars earned in the previous zone next to the number
 * needed, an unlock button that starts a payment, and a close button. Each element is placed by
 * hand in a 770x600 group inside the content table. Back, Escape and the close button hide the
 * dialog, while the unlock button leaves it open. Showing the dialog plays a popup sound first.
 */
package com.garratec.view.dialogs;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garratec.GarraTecGame;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;
import com.garratec.view.MapZone;

import org.pelrirel.android.game.ScreenManager;
import org.pelrirel.android.game.asset.AssetHelper;

public class LockedZoneDialog extends Dialog {
	
	/**
	 * Kept for the unlock listener, which derives the product id from it.
	 */
	private final int zone;

	public LockedZoneDialog(Window.WindowStyle windowStyle, int currZone) {
		super("", windowStyle);
		zone = currZone;
		
		Group content = new Group();
		// childrenOnly lets the buttons receive touches while the group itself ignores them.
		content.setTouchable(Touchable.childrenOnly);
		content.setSize(770f, 600f);
		
		// The earned count at x 343 and the required count at x 435 share y 320.
		addStarsLabel(currZone, content);
		addNeededStars(content);
		
		AssetHelper assetHelper = AssetHelper.getInstance();
		TextureAtlas atlas = assetHelper.getTextureAtlas("buttons/buttons.pack");
		
		addUnlockButton(content, assetHelper, atlas);
		addXButton(content, assetHelper, atlas);

		getContentTable().add(content);
		getContentTable().center();

		// Dialog.key hides the dialog with a null result on Back or Escape.
		key(Keys.BACK, null);
		key(Keys.ESCAPE, null);
	}
	
	private void addStarsLabel(int currZone, Group content) {
		// Stars are saved per zone under "zone<n>", so zone 3 shows the value of "zone2", or 0 if
		// it is unset.
		int prevZoneStars = PreferencesUtil.getInteger(String.format("zone%d", currZone - 1), 0);
		Label stars = new Label(String.valueOf(prevZoneStars), GameStyle.getSkin(), "levels", Color.WHITE);
		stars.setPosition(343f, 320f, Align.center);
		content.addActor(stars);
	}
	
	private void addNeededStars(Group content) {
		Label neededStars = new Label(String.valueOf(MapZone.STARS_TO_UNLOCK_NEXT_ZONE), GameStyle.getSkin(), "levels", Color.WHITE);
		neededStars.setPosition(435f, 320f, Align.center);
		content.addActor(neededStars);
	}
	
	private void addUnlockButton(Group content, AssetHelper assetHelper, TextureAtlas atlas) {
		
		TextureRegionDrawable up = new TextureRegionDrawable(
				atlas.findRegion("popup_button_unlock"));
		TextureRegionDrawable down = new TextureRegionDrawable(
				atlas.findRegion("popup_button_unlock_down"));

		// Only up and down are set, so the button has no checked look.
		Button.ButtonStyle bStyle = new Button.ButtonStyle();
		bStyle.up = up;
		bStyle.down = down;
		Button unlock = new Button(bStyle);

		final Sound sound = assetHelper
				.getSound("sound/btn_x.ogg");
		
		unlock.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The volume is read at click time, so a changed setting applies at once.
				sound.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
				
				GarraTecGame game = (GarraTecGame) ScreenManager.getInstance()
						.getGame();
				
				// Product ids are the zone number plus 7, so zone 2 requests product 9.
				int productId = zone + 7;
				// The dialog is not hidden here; it stays open until the close button or a key
				// closes it.
				game.loadPayment(productId);
			}
		});
		
		// With Align.center, the button's center lands at (385, 480) in the content group.
		unlock.setPosition(385f, 480f, Align.center);
		content.addActor(unlock);
	}
	
	private void addXButton(Group content, AssetHelper assetHelper, TextureAtlas atlas) {
		TextureRegionDrawable up = new TextureRegionDrawable(
				atlas.findRegion("img_button_close_off"));
		TextureRegionDrawable down = new TextureRegionDrawable(
				atlas.findRegion("img_button_close_on"));

		Button.ButtonStyle bStyle = new Button.ButtonStyle();
		bStyle.up = up;
		bStyle.down = down;
		Button xButton = new Button(bStyle);

		final Sound sound = assetHelper
				.getSound("sound/btn_x.ogg");
		
		xButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sound.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
				hide();
			}
		});
		
		// The close button's center sits at (680, 30), near the group's bottom-right corner.
		xButton.setPosition(680f, 30f, Align.center);
		content.addActor(xButton);
	}
	
	@SuppressWarnings("unused")
	private void addCheet(Group content) {
		Actor cheet = new Actor();
		cheet.setSize(50f, 50f);
		
		cheet.setPosition(670, 250f, Align.center);
		cheet.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				PreferencesUtil.putInteger(
						String.format("zone%d", zone - 1), MapZone.STARS_TO_UNLOCK_NEXT_ZONE);
				hide();
			}
		});
		cheet.debug();
		content.addActor(cheet);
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
