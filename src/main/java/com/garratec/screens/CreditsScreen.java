/*
 * Shows the credits image with a back button and a yellow version label.
 */
package com.garratec.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.garratec.util.GameStyle;

public class CreditsScreen extends BaseStageScreen{
	
	private static final String VERSION = "V 1.0.3";

	@Override
	protected void initUI() {
		Texture bg = assetHelper.getTexture("screens/credits/credits.png");
		setBackground(bg);
		
		addBackButton();
		Label.LabelStyle lStyle = new Label.LabelStyle(GameStyle.getSkin().getFont("badabb-24"), Color.YELLOW);
		
		Label label = new Label(VERSION, lStyle);
		// The label is centred on a fixed screen point, not aligned to the background's size.
		label.setPosition(1096, 620, Align.center);
		addActor(label);
	}

	@Override
	protected int getId() {
		return Screens.CREDITS_SCREEN;
	}

}
