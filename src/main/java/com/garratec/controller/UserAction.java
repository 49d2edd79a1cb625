package com.garratec.controller;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garratec.screens.AbstractGame;

import org.pelrirel.android.game.asset.AssetHelper;

/**
 * Base for touch tools. level stays null until setLevelUsed, and subclasses use it in their touch
 * handlers, so it must be set before input arrives.
 */
public abstract class UserAction extends InputAdapter {

	// Items
	private TextureRegion image;

	protected AssetHelper assetHelper;
	protected AbstractGame level;
	protected TextureAtlas atlas;

	// Constructor
	public UserAction() {
		this.assetHelper = AssetHelper.getInstance();
		this.atlas = assetHelper.getTextureAtlas("screens/gameplay/gamePack.pack");
	}

	/**
	 * Set the level the action is used in
	 * 
	 * @param level
	 */
	public void setLevelUsed(AbstractGame level) {
		this.level = level;
	}

	public TextureRegion getImage() {
		return image;
	}

	/**
	 * Stays null if the atlas has no region with this name.
	 */
	protected void setImage(String region) {
		image = atlas.findRegion(region);
	}
	
	/**
	 * To revert any changes made to the level, such as stopping timers and releasing any actors
	 */
	public void interrupt() { }
}
