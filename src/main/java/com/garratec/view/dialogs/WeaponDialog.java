/*
 * Shop popup for a single weapon. It shows the player's gold, the weapon picture, name and
 * description, a test-run button that swings into view after a short delay, and a footer that
 * updateFooter rebuilds to match the weapon's state: an unlock message when locked, equip and ammo
 * purchase controls when owned, and a buy button otherwise. Gold, ammo per weapon, ownership and
 * the equipped weapons are read from and written to PreferencesUtil under keys built from the
 * weapon id. In the owned footer the ammoAmount and price labels hold the pending order, and the
 * plus, minus and buy listeners parse their text on every click.
 */
package com.garratec.view.dialogs;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.garratec.VirtualConstants;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.controller.useractions.weapons.Weapons;
import com.garratec.screens.GameScreen;
import com.garratec.screens.PaymentScreen;
import com.garratec.screens.Screens;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.ScreenManager;

public class WeaponDialog extends SimpleDialog {
	
	private final WeaponConfig weapon;
	private final Sound plusSound;
	private final Sound minusSound;
	private final Sound buySound;
	private final Sound equipNormalSound;
	private final Sound equipSpecialSound;
	private final Sound testRunSound;
	
	private final TextureAtlas atlas;
	private Group footer;
	private Label money;
	private Label ammoAmount;
	private Label price;

	public WeaponDialog(Window.WindowStyle style, WeaponConfig weapon, boolean isOwned, boolean isLocked) {
		super(style);
		// Resizes the base 770×600 group to the full virtual screen at the origin, so the
		// positions below are screen coordinates.
		content.setSize(VirtualConstants.VIRTUAL_WIDTH, VirtualConstants.VIRTUAL_HEIGHT);
		content.setPosition(0, 0);
		this.weapon = weapon;
		plusSound = assetHelper.getSound("sound/btn_inc.ogg");
		minusSound = assetHelper.getSound("sound/btn_dec.ogg");
		buySound = assetHelper.getSound("sound/wr_confirm_purchase_item.ogg");
		equipNormalSound = assetHelper.getSound("sound/wr_equip-gun.ogg");
		equipSpecialSound = assetHelper.getSound("sound/wr_equip-special.ogg");
		testRunSound = assetHelper.getSound("sound/test_run.ogg");
		atlas = assetHelper.getTextureAtlas("screens/warRoom/warRoomPack.pack");
		// This gameplay atlas is used only for the weapon picture.
		TextureAtlas weapons = assetHelper.getTextureAtlas("screens/gameplay/gamePack.pack");
		addGoldLabel();
		addTestRun();
		addImage(assetHelper.getTexture("dialogs/dialog_background.png"), 605, 320, content);
		addImage(weapons, Weapons.getImgName(weapon), 450, 180, content);
		Color descColor = new Color(0.99f, 0.76f, 0.14f, 1);
		Label name = new Label(Weapons.getWeaponName(weapon), GameStyle.getSkin(), "badabb-48", descColor);
		name.setAlignment(Align.center);
		name.setPosition(700, 120, Align.center);
		content.addActor(name);
		Label description = new Label(Weapons.getWeaponDescription(weapon), GameStyle.getSkin(), "badabb-24", descColor);
		description.setAlignment(Align.center);
		description.setPosition(700, 190, Align.center);
		content.addActor(description);
		addFooter();
		updateFooter(isOwned, isLocked);
		addXButton(890, 60);
	}

	private void addTestRun() {
		Group testRun = new Group();
		testRun.setTouchable(Touchable.enabled);
		testRun.setSize(178, 164);
		// The pivot is the group's top-right corner, so the 90-degree start rotation and the later
		// turn back both swing around that corner.
		testRun.setOrigin(testRun.getWidth(), testRun.getHeight());
		testRun.setPosition(230, 260, Align.center);
		// Starts hidden and turned; the action below shows it after 0.4 s, then rotates it by -90
		// over one second back to 0 and plays the test-run sound as the turn begins.
		testRun.setVisible(false);
		testRun.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The flag and weapon id are stored before a fresh game screen is shown in place
				// of the one under that key.
				PreferencesUtil.putBoolean("isItTestRun", true);
				PreferencesUtil.putInteger("testRunWeapon", weapon.id());
				ScreenManager screenManager = ScreenManager.getInstance();
				screenManager.remove(Screens.GAME_SCREEN);
				screenManager.show(new GameScreen());
			}
		});
		Image dark = new Image(atlas.findRegion("test_run"));
		testRun.addActor(dark);
		Image light = new Image(atlas.findRegion("test_run_active"));
		// The lit overlay fades out and back in over one second, repeating for as long as it
		// exists.
		light.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.5f), Actions.fadeIn(0.5f))));
		testRun.addActor(light);
		testRun.setRotation(90);
		testRun.addAction(Actions.sequence(Actions.delay(0.4f), Actions.visible(true), new RotateByAction() {
			@Override
			protected void begin() {
				super.begin();
				setAmount(-90);
				setDuration(1);
				testRunSound.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
			}
		}));
		content.addActor(testRun);
	}
	
	private void addGoldLabel() {
		addImage(atlas, "money_indicator", 183, 60, content);
		// Read once here; only the purchase of a new weapon refreshes this label.
		int gold = PreferencesUtil.getInteger("gold", 0);
		money = new Label(String.valueOf(gold), GameStyle.getSkin(), "prices", Color.WHITE);
		money.setPosition(227, 45, Align.center);
		money.setAlignment(Align.center);
		content.addActor(money);
	}
	
	private void addFooter() {
		footer = new Group();
		footer.setSize(550, 316);
		footer.setPosition(610, 410, Align.center);
		content.addActor(footer);
	}
	
	private void updateFooter(boolean isOwned, boolean isLocked) {
		// clear() drops the previous footer actors, old buttons included; locked takes precedence
		// over owned.
		footer.clear();
		if (isLocked)
			addLockedContent();
		else if (isOwned)
			addOwnedContent();
		else
			addNewContent();
	}
	
	private void addLockedContent() {
		String text = String.format("Unlocks at the end of level %d", weapon.introLVL());
		// The ammoAmount field is reused here to hold the unlock message.
		ammoAmount = new Label(text, GameStyle.getSkin(), "badabb-36", Color.GREEN);
		ammoAmount.setAlignment(Align.center);
		ammoAmount.setPosition(277, 158, Align.center);
		footer.addActor(ammoAmount);
	}
	
	private void addOwnedContent() {
		addButton(atlas, "equip", 350, 50, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				float volume = PreferencesUtil.getFloat("sound_volume", 0.5f);
				// Relies on weapon ids: any id above the golden gun's counts as special for the
				// equip sound.
				if (weapon.id() > WeaponConfig.GOLDEN_GUN.id())
					equipSpecialSound.play(volume);
				else
					equipNormalSound.play(volume);
				equipeWeapon();
				hide();
			}
		}, footer);
		// these weapons have no ammo to buy
		if (weapon == WeaponConfig.HAMMER || weapon == WeaponConfig.HAND_OF_GOD)
			return;
		addImage(atlas, "ammo_indicator", 100, 50, footer);
		int currAmmo = PreferencesUtil.getInteger(String.format("weapon%dammo", weapon.id()), 0);
		Label ammo = new Label(String.valueOf(currAmmo), GameStyle.getSkin(), "warRoomAmmo", Color.WHITE);
		ammo.setAlignment(Align.center);
		ammo.setPosition(100, 45, Align.center);
		footer.addActor(ammo);
		
		addImage(atlas, "popup_dark_area", 275, 208, footer);
		addButton(atlas, "minus", 95, 155, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				minusSound.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
				String text = ammoAmount.getText().toString();
				int curr = Integer.parseInt(text);
				int clipSize = weapon.clipSize();
				// Only lowers while more than one clip is selected, so the order never drops below
				// one clip. Example: clip 10, ammo price 5, showing 30: it becomes 20 and the
				// price 100.
				if (curr > clipSize) {
					curr -= clipSize;
					ammoAmount.setText(String.valueOf(curr));
					int totalPrice = curr * weapon.ammoPrice();
					price.setText(String.valueOf(totalPrice));
				}
			}
		}, footer);
		addButton(atlas, "plus", 460, 155, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				plusSound.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
				String text = ammoAmount.getText().toString();
				int curr = Integer.parseInt(text);
				curr += weapon.clipSize();
				int totalPrice = curr * weapon.ammoPrice();
				int gold = PreferencesUtil.getInteger("gold", 0);
				// Raises by one clip only when the new total is affordable. Example: clip 10, ammo
				// price 5, 200 gold: 30 becomes 40 at 200, but the step to 50 at 250 is refused.
				if (totalPrice <= gold) {
					ammoAmount.setText(String.valueOf(curr));
					price.setText(String.valueOf(totalPrice));
				}
			}
		}, footer);
		addImage(atlas, "coin", 95, 265, footer);
		addButton(atlas, "buy", 420, 250, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				buySound.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
				int gold = PreferencesUtil.getInteger("gold", 0);
				// The price label's text is the amount charged; if it exceeds the stored gold, the
				// payment screen opens and nothing is spent.
				int totalPrice = Integer.valueOf(price.getText().toString());
				if (totalPrice > gold) {
					showPaymentScreen();
				} else {
					gold -= totalPrice;
					PreferencesUtil.putInteger("gold", gold);
					int currAmmo = PreferencesUtil.getInteger(String.format("weapon%dammo", weapon.id()), 0);
					// Adds the selected rounds to the stored count, then equips the weapon and
					// closes.
					currAmmo += Integer.parseInt(ammoAmount.getText().toString());
					PreferencesUtil.putInteger(String.format("weapon%dammo", weapon.id()), currAmmo);
					equipeWeapon();
					hide();
				}
			}
		}, footer);
		
		// These labels start at one clip and that clip's price; the listeners above only read them
		// when clicked, so creating them after the buttons is enough.
		int clipSize = weapon.clipSize();
		ammoAmount = new Label(String.valueOf(clipSize), GameStyle.getSkin(), "komtit", Color.GREEN);
		ammoAmount.setAlignment(Align.center);
		ammoAmount.setPosition(277, 155, Align.center);
		footer.addActor(ammoAmount);
		
		int clipPrice = weapon.clipSize() * weapon.ammoPrice();
		price = new Label(String.valueOf(clipPrice), GameStyle.getSkin(), "komtit", Color.GREEN);
		price.setAlignment(Align.center);
		price.setPosition(230, 260, Align.center);
		footer.addActor(price);
	}
	
	private void addNewContent() {
		addButton(atlas, "buy", 275, 150, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				buySound.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
				int gold = PreferencesUtil.getInteger("gold", 0);
				int weaponPrice = weapon.weaponPrice();
				// A purchase deducts the price, marks the weapon owned and grants its ammo bonus
				// plus one clip. Example: price 300, 500 gold, bonus 20, clip 10, 5 stored rounds:
				// gold becomes 200 and ammo 35.
				if (weaponPrice <= gold) {
					gold -= weaponPrice;
					PreferencesUtil.putInteger("gold", gold);
					int id = weapon.id();
					PreferencesUtil.putBoolean(String.format("weapon%downed", id), true);
					int currAmmo = PreferencesUtil.getInteger(String.format("weapon%dammo", weapon.id()), 0);
					currAmmo += weapon.ammoBonus() + weapon.clipSize();
					PreferencesUtil.putInteger(String.format("weapon%dammo", weapon.id()), currAmmo);
					money.setText(String.valueOf(gold));
					equipeWeapon();
					// Rebuilds the footer as owned, which removes this buy button and replaces the
					// price and ammoAmount labels.
					updateFooter(true, false);
					// Clears the weapon's new-item marker key once it is bought.
					PreferencesUtil.remove(String.format("wepon%dHasNewTag", weapon.id()));
				} else {
					showPaymentScreen();
				}
			}
		}, footer);
		// Here the label is display text only; the buy listener reads weaponPrice directly.
		price = new Label(String.format("PRICE: %d", weapon.weaponPrice()), GameStyle.getSkin(), "badabb-48", Color.GREEN);
		price.setAlignment(Align.center);
		price.setPosition(275, 250, Align.center);
		footer.addActor(price);
	}
	
	private void showPaymentScreen() {
		ScreenManager.getInstance().show(new PaymentScreen());
	}
	
	private void equipeWeapon() {
		// Standard guns go to the weapon slot; the other listed ones go to the special slot, with
		// handOfGod true only for HAND_OF_GOD. Any other value changes nothing.
		switch (weapon) {
		case HAMMER:
		case PISTOL:
		case SHOTGUN:
		case AK:
		case GOLDEN_GUN:
			PreferencesUtil.putInteger("weapon", weapon.id());
			break;
		case GRANADE:
		case SMART_GRANADE:
		case MAGNET_GUN:
		case LASER:
		case VEGGIE_GUN:
			PreferencesUtil.putInteger("specialWeapon", weapon.id());
			PreferencesUtil.putBoolean("handOfGod", false);
			break;
		case HAND_OF_GOD:
			PreferencesUtil.putInteger("specialWeapon", weapon.id());
			PreferencesUtil.putBoolean("handOfGod", true);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void hide() {
		// Every close, including the equip and buy paths that call hide directly, reports null
		// through result after hiding.
		super.hide();
		result(null);
	}
}
