/*
 * Runs the in-level tutorial on top of a GameScreen. The constructor builds a hint text image and
 * a pulsing arrow, hides both and adds them to the level's effects once. startStep then swaps the
 * text graphic and moves or hides the arrow for each step. FINISH plays a chain of timed actions
 * that ends by handing control back to the level. getVeggie and getMole build the demo actors used
 * during the tutorial.
 */
package com.garratec.controller;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Align;
import com.garratec.entities.MoleActor;
import com.garratec.entities.VeggieActor;
import com.garratec.entities.actions.mole.MoleActions;
import com.garratec.entities.configurations.MoleCharacter;
import com.garratec.entities.configurations.VeggieCharacter;
import com.garratec.screens.GameScreen;

import org.pelrirel.android.game.asset.AssetHelper;

/**
 * Abstraction of the level tutorial logic
 */
public class Tutorial {
	/**
	 * startStep treats SELECT_HAND like PICK_UP_VEGGIE, and SELECT_HAMMER like KILL_MOLE.
	 */
	public static enum TutorialStep {
		SELECT_HAND, PICK_UP_VEGGIE, SELECT_HAMMER, KILL_MOLE, FINISH
	}
	
	private final GameScreen level;
	private final TextureAtlas atlas;
	private final Image text;
	private final TextureRegion arrowImg;
	private final Image arrow;
	private TutorialStep currentStep;
	
	public Tutorial(GameScreen level) {
		this.level = level;
		
		atlas = AssetHelper.getInstance().getTextureAtlas("screens/gameplay/gamePack.pack");
		text = new Image(atlas.findRegion("tutorial/tutorial_pickup1"));
		text.setTouchable(Touchable.disabled);
		text.setPosition(568f, 150f, Align.center);
		// A centred origin makes the later scale actions grow and shrink around the middle of the
		// text.
		text.setOrigin(text.getWidth()/2, text.getHeight()/2);
		text.setScale(0.8f);
		text.setVisible(false);

		arrowImg = atlas.findRegion("tutorial/tut_arrow");
		arrow = new Image(arrowImg);
		arrow.setOrigin(arrow.getWidth()/2, arrow.getHeight()/2);
		arrow.setTouchable(Touchable.disabled);
		arrow.setVisible(false);
		arrow.setPosition(920f, 200f, Align.center);
		// Pulses forever between 0.8 and 1.0 scale, with one full cycle every 0.6 s.
		arrow.addAction(forever(sequence(scaleTo(0.8f, 0.8f, 0.3f), scaleTo(1f, 1f, 0.3f))));
		

		level.addEffect(text);
		level.addEffect(arrow);
	}
	
	/**
	 * Starts a specific tutorial step
	 */
	public void startStep(TutorialStep step) {
		currentStep = step;
		
		// Paired cases fall through on purpose, so both steps of a pair show the same text and
		// arrow.
		switch(step) {
		case SELECT_HAND: 
		case PICK_UP_VEGGIE: 
			text.setVisible(true);
			text.setDrawable(new TextureRegionDrawable(atlas.findRegion("tutorial/tutorial_pickup2")));
			// A 0.3 s pop up to 0.9 and back to the 0.8 base scale set in the constructor.
			text.addAction(sequence(scaleTo(0.9f, 0.9f, 0.15f), scaleTo(0.8f, 0.8f, 0.15f)));
			
			// flip changes the region object itself, so it is unflipped only when needed to keep
			// the arrow's default direction.
			if (arrowImg.isFlipY()) {
				arrowImg.flip(false, true);
			}
			
			arrow.setPosition(420f, 310f, Align.center);
			arrow.setVisible(true);
			break;
		case SELECT_HAMMER: 
		case KILL_MOLE: 
			// Text visibility is left as an earlier step set it.
			text.setDrawable(new TextureRegionDrawable(atlas.findRegion("tutorial/tutorial_whack2")));
			text.addAction(sequence(scaleTo(0.9f, 0.9f, 0.15f), scaleTo(0.8f, 0.8f, 0.15f)));
			arrow.setVisible(false);
			break;
		case FINISH: 
			text.setDrawable(new TextureRegionDrawable(atlas.findRegion("tutorial/tutorial_requirements")));
			// The base scale moves from 0.8 to 1 because this step's pop returns to 1.
			text.setScale(1f);
			text.setPosition(568f, 300f, Align.center);
			// Timeline: 0.3 s pop, a 2 s hold, then this custom AlphaAction. Its begin sets target
			// alpha 0 over 0.5 s, so it fades the text out, and end runs once the fade is done.
			text.addAction(sequence(scaleTo(1.15f, 1.15f, 0.15f), scaleTo(1f, 1f, 0.15f), delay(2f), new AlphaAction() {
				protected void begin() {
					super.begin();
					setAlpha(0f);
					setDuration(0.5f);
				}
				protected void end() {
					((Image) actor).setDrawable(new TextureRegionDrawable(atlas.findRegion("tutorial/here_they_come")));
					actor.setScale(0.7f);
					actor.addAction(sequence(parallel(fadeIn(0.5f), scaleTo(1f, 1f, 0.5f)), delay(1f), new AlphaAction() {
						protected void begin() {
							super.begin();
							setAlpha(0f);
							setDuration(0.5f);
						}
						protected void end() {
							// The text is removed from the stage before the level starts play. The
							// arrow, already hidden since the hammer steps, stays attached.
							actor.remove();
							level.showScoreBoard();
							level.startCountDown();
							level.finishTutorial();
							level.setButtonsVisibility(true);
						}
					}));
				}
			}));
			break;
		}
	}
	
	public VeggieActor getVeggie() {
		VeggieActor vegActor = new VeggieActor();
		ObjectMap<String, Object> params = new ObjectMap<String, Object>();
		params.put("character", VeggieCharacter.EGGPLANT);
		// NINTH sits at x 568 in row 3, but setPosition below puts the actor at y 390 instead of
		// the row's 580.
		params.put("spawnpoint", SpawnPoint.NINTH);
		vegActor.init(params);
		vegActor.dontHide();
		vegActor.setPosition(568f, 390f, Align.center);
		
		return vegActor;
	}
	
	public MoleActor getMole() {
		MoleActor moleActor = new MoleActor();
		ObjectMap<String, Object> params = new ObjectMap<String, Object>();
		params.put("character", MoleCharacter.BIG_GUY);
		params.put("spawnpoint", SpawnPoint.NINTH);
		moleActor.init(params);
		moleActor.dontHide();
		// The mole plays its appear animation and then idles.
		moleActor.addAction(sequence(MoleActions.appear(), MoleActions.idle()));
		moleActor.setPosition(568f, 400f, Align.center);
		
		return moleActor;
	}
	
	public TutorialStep getCurrentStep() {
		return currentStep;
	}
}
