/*
 * Builds the title menu: a background, a looping smoke animation and image buttons from one atlas,
 * plus high-score and rank labels. initUI creates the widgets and updateUI refreshes the labels
 * from preferences and the optional Google service. The buttons open the map, settings or intro
 * video, a store search, or the leaderboards. Showing this screen checks payments and clears the
 * screen back stack.
 */
package com.garratec.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garratec.GarraTecGame;
import com.garratec.util.AnimationUtil;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;
import com.garratec.view.AnimatedActor;

import org.pelrirel.android.game.BaseGame;
import org.pelrirel.android.game.ScreenManager;

public class MainScreen extends BaseStageScreen{

	/**
	 * Title atlas; initUI loads it before initWidgets, since buttons and the title read regions
	 * from it.
	 */
	private TextureAtlas atlas;
	private Label highScoce;
	private Label rank;
	
	@Override
	protected void initUI() {
		Texture bgTex = assetHelper.getTexture("screens/title/title_screen.png");
		setBackground(bgTex);
		
		atlas = assetHelper.getTextureAtlas("screens/title/titlePack.pack");
		
		initSmoke();
		initWidgets();
	}
	

	@Override
	public void updateUI() {
		super.updateUI();
		int topScore= PreferencesUtil.getInteger("highScore", 0);
		highScoce.setText(String.valueOf(topScore));
		highScoce.setAlignment(Align.center);
		
		if(GarraTecGame.googleService != null) {
			GarraTecGame.googleService.updateRank(rank);
		}
	}
	
	private void initWidgets(){
		final Sound sound = assetHelper.getSound("sound/btn_play.ogg");
		initButton("button_play", 10, 440, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Mouse-move events are ignored, so hovering over the button neither plays the
				// sound nor changes screen.
				if(event.getType() != InputEvent.Type.mouseMoved){
					sound.play(soundVolume);
					ScreenManager.getInstance().show(new MapScreen());
				}
			}
		});
		
		
		initButton("button_playintro", 10, 290,  new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
					// Plays the intro by casting the running game to GarraTecGame.
					btnClick.play(soundVolume);
					BaseGame game = ScreenManager.getInstance().getGame();
					((GarraTecGame)game).playVideo();
			}
		});
	
		initButton("button_moregames", 190, 315,  new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
					btnClick.play(soundVolume);
					// Opens a store search in the system browser or store app.
					Gdx.net.openURI("http://play.google.com/store/search?q=pub:Mole Works Studio");
			}
		});
		initButton("button_settings", 360, 390, new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(event.getType() != InputEvent.Type.mouseMoved){
					btnClick.play(soundVolume);
					ScreenManager.getInstance().show(new SettingsScreen());
				}
			}
		});
		initButton("score_and_ranking", 752, 370, new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Leaderboards open only when a Google service is set; otherwise the click does
				// nothing.
				if(GarraTecGame.googleService != null) {
					GarraTecGame.googleService.showScores();
				}
				
			}
		});
		
	
		// The labels and title are added after the buttons, so they draw above them.
		addHighScore();
		addRank();
		addTitle();
		
	}

	private void addHighScore(){
		// The high-score and rank labels share the same gold colour and "prices" style.
		Color color = new Color(0.99f, 0.76f, 0.14f, 1);
		highScoce = new Label("", GameStyle.getSkin(), "prices", color);
		highScoce.setPosition(1035, 585, Align.center);
		
		addActor(highScoce);
	}
	
	private void addRank(){
		Color color = new Color(0.99f, 0.76f, 0.14f, 1);
		rank =  new Label("-", GameStyle.getSkin(), "prices", color);
		rank.setPosition(1030, 460, Align.center);
		rank.setAlignment(Align.center);
		
		addActor(rank);
	}
	
	private void addTitle(){
		Image title = new Image(atlas.findRegion("title"));
		title.setPosition(10, 5);
		addActor(title);
	}
	
	private void initSmoke(){
		Animation smokeAnim = AnimationUtil.createAnimationFromAtlas(assetHelper.getTextureAtlas("screens/title/smoke.txt"), 0.07f, "smoke", 1);
		smokeAnim.setPlayMode(Animation.PlayMode.LOOP);
		AnimatedActor smokeActor = new AnimatedActor(smokeAnim);
		smokeActor.setPosition(120, -10);
	
		addActor(smokeActor);
	}
	
	/**
	 * Expects an atlas region named widgetRegion and one with a "_down" suffix for the pressed
	 * state. The button's size is taken from the up region, and a null listener is skipped.
	 */
	private void initButton(String widgetRegion, float x, float y, InputListener listener){
		TextureRegion up =  atlas.findRegion(widgetRegion);
		TextureRegion down = atlas.findRegion(widgetRegion + "_down");
	
		
		TextureRegionDrawable imageUp = new TextureRegionDrawable(up);
		TextureRegionDrawable imageDown = new TextureRegionDrawable(down);
		
		ImageButton button = new ImageButton(imageUp, imageDown);
		button.setBounds(x, y, up.getRegionWidth(), up.getRegionHeight());
	
		if(listener != null){
			button.addListener(listener);
		}
		addActor(button);
	}
	
	@Override
	public void show() {
		super.show();
		// Clearing the back stack makes the main menu the root, so going back cannot return to
		// earlier screens.
		checkForPayments(true);
		screenManager.clearBackStack();
	}
	
	@Override
	protected int getId() {
		return Screens.MAIN_SCREEN;
	}

}
