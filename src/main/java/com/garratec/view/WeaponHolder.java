/*
 * Builds one tile of the weapon selection screen, with its look drawn from the locked and owned
 * flags read from preferences for the weapon's id. The constructor reads those flags and loads the
 * atlas before the add steps, since each add step depends on them, and the add order sets the
 * drawing order: background, weapon picture and padlock, ammo, equipped mark, then the new tag. A
 * tap clears the weapon's new-tag preference and opens a WeaponDialog, whose result makes the
 * owning screen refresh its UI.
 */
package com.garratec.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.controller.useractions.weapons.Weapons;
import com.garratec.screens.BaseStageScreen;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;
import com.garratec.view.dialogs.WeaponDialog;

import org.pelrirel.android.game.asset.AssetHelper;

public class WeaponHolder extends Group {

	private BaseStageScreen screen;
	private TextureAtlas atlas;
	/**
	 * A weapon with no stored value counts as locked and not owned.
	 */
	private boolean isOwned,isLocked;
	private AssetHelper assetHelper;
	private WeaponConfig weapon;
	
	
	
	
	public WeaponHolder(final WeaponConfig weapon, BaseStageScreen screen) {
		setTouchable(Touchable.enabled);
		// The size is set first so that getX(Align.center) and getY(Align.center), used by the add
		// steps, give the tile centre (142.5, 145) while the group is still at x and y 0.
		setSize(285f, 290f);
		this.weapon=weapon;
		this.screen=screen;
		assetHelper = AssetHelper.getInstance();
		isLocked=PreferencesUtil.getBoolean(String.format("weapon%dlocked", weapon.id()), true);
		isOwned=PreferencesUtil.getBoolean(String.format("weapon%downed", weapon.id()), false);
		addListener();
		// Shared by addImage, so it must be assigned before addBackground and the later add steps
		// call it.
		atlas = assetHelper.getTextureAtlas("screens/warRoom/warRoomPack.pack");
		addBackground();
		addWeaponImage();
		addAmmo();
		addEquipted();
		addNewTag();
	}


	private void addNewTag() {
		// The tag only shows for a weapon that is unlocked but not yet owned, and only while its
		// preference flag is true.
		if(!isLocked && !isOwned){
			// This key must stay identical to the one removed in the click listener, or a tap
			// would not clear the tag.
			boolean isNew = PreferencesUtil.getBoolean(String.format("wepon%dHasNewTag", weapon.id()), false);
			if(isNew){
				TextureAtlas atlas = assetHelper.getTextureAtlas("screens/map/mapPack.pack");
				Image newTag = new Image(atlas.findRegion("new"));
				newTag.setTouchable(Touchable.disabled);
				newTag.setOrigin(newTag.getWidth()/2, newTag.getHeight()/2);
				newTag.setPosition(210f, 60f, Align.center);
				addActor(newTag);
			}
		}
		
	}


	private void addListener() {
		addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				//remove new tag
				PreferencesUtil.remove(String.format("wepon%dHasNewTag", weapon.id()));
				showWeaponDialog();
			}
		});
		
	}
	private void showWeaponDialog(){
		Window.WindowStyle style = new Window.WindowStyle();
		style.background=new TextureRegionDrawable(new TextureRegion(
				assetHelper.getTexture("dialogs/dialog_bg.png")));
		style.titleFont=GameStyle.getSkin().getFont("badabb-18");

		WeaponDialog dialog = new WeaponDialog(style,weapon,isOwned,isLocked){
			// Any result from the dialog triggers screen.updateUI, so the screen can rebuild tiles
			// with fresh locked and owned state.
			@Override
			protected void result(Object object) {
				screen.updateUI();
			}
		};
		dialog.pack();
		dialog.show(getStage());
		
		
	}

	private void addBackground() {
		String bg;
		// The equipped state wins over ownership, and anything neither equipped nor owned gets the
		// black inactive background.
		if(isEquipted()){
			bg="button_active";
		}else if(isOwned){
			bg="button_active_small";
		}else{
			bg="button_inactive_black";
		}
		addImage(bg, getX(Align.center), getY(Align.center));
	}
	
	private void addWeaponImage(){
		TextureAtlas weapons = assetHelper.getTextureAtlas("screens/gameplay/gamePack.pack");
		Image weaponImg = new Image(weapons.findRegion(Weapons.getImgName(weapon)));
		weaponImg.setPosition(getX(Align.center), getY(Align.center), Align.center);
		addActor(weaponImg);
		// A locked weapon is drawn black with a padlock on top, and an unlocked but unowned one at
		// half opacity.
		if(isLocked){
			weaponImg.setColor(Color.BLACK);
			addImage("padlock", getX(Align.center), getY(Align.center)); 
		}else{
			if(!isOwned){
				weaponImg.getColor().a=0.5f;
			}
		}
		
	}
	
	private void addAmmo(){
		//check for hammer and hand of the gods!
		if(weapon!=WeaponConfig.HAMMER && weapon!=WeaponConfig.HAND_OF_GOD){
			if(isOwned){
				// The ammo icon and count appear only for owned weapons other than the two checked
				// above; the count defaults to 0 when no value is stored.
				addImage("ammo", 207f, 95f);  
				int ammo = PreferencesUtil.getInteger(String.format("weapon%dammo", weapon.id()), 0);
				Label ammoAmount = new Label(String.valueOf(ammo), GameStyle.getSkin(), "warRoomAmmo", Color.WHITE);
				ammoAmount.setAlignment(Align.center);
				ammoAmount.setPosition(207f, 85f, Align.center);
				addActor(ammoAmount);
			}
		}
		
	}
	
	private void addEquipted(){
		if(isEquipted()){
			addImage("equipped",160f, 210f);
		}
	}

	private void addImage(String name,float x,float y){
		Image img = new Image(atlas.findRegion(name));
		img.setTouchable(Touchable.disabled);
		img.setPosition(x, y, Align.center);
		addActor(img);
	}

	
	private boolean isEquipted(){
		// Special weapons are compared against the equipped special slot and all others against
		// the regular slot, so one special and one regular weapon can both count as equipped.
		boolean result=true;
		if(Weapons.isSpecial(weapon)){
			if(weapon!=Weapons.getEquiptedSpecialWeapon()){
				result=false;
			}
		}else{
			if(weapon!=Weapons.getEquiptedWeapon()){
				result=false;
			}
		}
		return result; 
	}
	
	
	
	
}
