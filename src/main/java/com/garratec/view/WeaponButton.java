/*
 * Builds a weapon selector button as a group of stacked images: a left- or right-side background,
 * the weapon picture and, when the starting ammo is positive, an ammo badge with a count label.
 * The atlas is loaded in the constructor before any add step, because the background and badge
 * regions are looked up from it. setSelected swaps the background region and starts or stops scale
 * animations, while updateAmmo, setScale and hideAmmo act on the badge only when it was created.
 * Every child is untouchable, so touches reach the group itself.
 */
package com.garratec.view;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garratec.util.GameStyle;

import org.pelrirel.android.game.asset.AssetHelper;

public class WeaponButton extends Group{

	
	/**
	 * Fixed at construction; chooses both the left or right background regions and the offset used
	 * to place the weapon picture.
	 */
	private final boolean isLeft;
	private Image background,image;
	private final TextureAtlas atlas;
	/**
	 * Stays null together with ammoLbl when the constructor got ammo of zero or less, which is why
	 * every later use checks it first.
	 */
	private Image ammoHolder;
	private Label ammoLbl;
	/**
	 * Read by getBackground, so it must hold the new value before the background drawable is
	 * recomputed.
	 */
	private boolean isSelected;
	
	
	
	public WeaponButton(boolean isLeft, TextureRegion image) {
		// Passing zero ammo means no badge is built.
		this(isLeft, image, 0);
	}
	public WeaponButton(boolean isLeft, TextureRegion image, int ammo) {

		setTouchable(Touchable.enabled);
		this.isLeft=isLeft;
		AssetHelper assetHelper = AssetHelper.getInstance();
		atlas = assetHelper.getTextureAtlas("screens/gameplay/gamePack.pack");
		// Must be false before addBackground runs so the inactive region is picked first.
		isSelected=false;
		addBackground();
		addImage(image);
		addAmmo(ammo,assetHelper);
	}



	private void addBackground() {
		background = new Image(getBackground());
		background.setTouchable(Touchable.disabled);
		// Centre origin makes the later scaleTo actions in setSelected grow the background around
		// its middle instead of its lower-left corner.
		background.setOrigin(background.getWidth()/2,background.getHeight()/2);
		addActor(background);
		
	}
	
	private void addImage(TextureRegion region){
		image = new Image(region);
		image.setTouchable(Touchable.disabled);
		// The picture sits at a different spot per side, for example centred at (140, 120) on a
		// left button and at (120, 100) on a right one.
		if(isLeft){
			image.setPosition(140f, 120f, Align.center);
		}else{
			image.setPosition(120f, 100f, Align.center);
		}
		image.setOrigin(image.getWidth()/2,image.getHeight()/2);
		addActor(image);
		
	}
	
	private void addAmmo(int ammo,AssetHelper assetHelper){
		if(ammo>0){
			ammoHolder = new Image(atlas.findRegion("img_button_ammo_indicator_oval"));
			ammoHolder.setTouchable(Touchable.disabled);
			ammoHolder.setScale(0.6f);
			ammoHolder.setAlign(Align.center);
			ammoHolder.setPosition(250f, 95f, Align.center);
			ammoHolder.setOrigin(ammoHolder.getWidth()/2, ammoHolder.getHeight()/2);
			addActor(ammoHolder);
			ammoLbl = new Label(String.valueOf(ammo), GameStyle.getSkin(),"ammo_lbl");
			ammoLbl.setTouchable(Touchable.disabled);
			// Centres the count on the badge, shifted 3 units down.
			ammoLbl.setPosition(ammoHolder.getX(Align.center), ammoHolder.getY(Align.center)-3f, Align.center);
			addActor(ammoLbl);
		}
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected=isSelected;
		background.setDrawable(getBackground());
		// Selecting grows the background to 1.2 over 0.3 s, makes the picture pulse 1 to 1.2 and
		// back every 0.5 s with no end, and enlarges the badge from 0.6 to 0.8.
		if(isSelected){
			background.addAction(Actions.scaleTo(1.2f, 1.2f, 0.3f));
			SequenceAction sequence = Actions.sequence(Actions.scaleTo(1.2f, 1.2f,0.25f),Actions.scaleTo(1f, 1f,0.25f));
			image.addAction(Actions.forever(sequence));
			if(ammoHolder!=null)  ammoHolder.addAction(Actions.scaleTo(0.8f, 0.8f, 0.3f));
		}else{
			background.addAction(Actions.scaleTo(1f, 1f, 0.3f));
			// The scale is reset before the actions are cleared, so the picture does not stay
			// frozen at whatever size the pulse had reached.
			image.setScale(1f);
			image.clearActions();
			if(ammoHolder!=null)  ammoHolder.addAction(Actions.scaleTo(0.6f, 0.6f, 0.3f));
		}
		
	}
	
	public void updateAmmo(int value){
		if(ammoLbl!=null){
			ammoLbl.setText(String.valueOf(value));
			// Alignment is applied again after the text changes so a count with more digits, such
			// as 9 becoming 10, stays centred.
			ammoLbl.setAlignment(Align.center);
		}
	}
	private Drawable getBackground(){
		// Picks one of four regions, for example selected on the right gives
		// "img_button_empty_right_active".
		return isSelected ? isLeft ? getDrawable("img_button_empty_left_active"): getDrawable("img_button_empty_right_active")  
				: isLeft ? getDrawable("img_button_empty_left_inactive") : getDrawable("img_button_empty_right_inactive");
	}
	
	public void setImage(TextureRegion img) {
		image.setScale(1);
		image.setDrawable(new TextureRegionDrawable(img));
	}
	private TextureRegionDrawable getDrawable(String name){
		TextureAtlas.AtlasRegion region = atlas.findRegion(name);
		return new TextureRegionDrawable(region);
		
	}
	public boolean isSelected() {
		return isSelected;
	}
	
	@Override
	public void setScale(float scaleXY) {
		super.setScale(scaleXY);
		// When the whole button is scaled, the badge and its label are both moved to the same
		// point (225, 20).
		if(ammoHolder!=null){
			ammoHolder.setPosition(225, 20, Align.center);
			ammoLbl.setPosition(225, 20, Align.center);
		}
			
	}
	public void hideAmmo() {
		if(ammoHolder!=null){
			ammoHolder.setVisible(false);
			ammoLbl.setVisible(false);
		}
		
	}
	
}
