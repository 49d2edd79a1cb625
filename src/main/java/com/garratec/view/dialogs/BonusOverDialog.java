/*
 * Shows the results of a finished bonus level and pays out gold for it. The constructor first adds
 * this run's gold to the stored total, submits it and sends a tracking event, then lays out the
 * title, poster, percentage, gold total and three buttons. bonusLevel selects the formula and
 * artwork through three parallel switches: 0 for veggies, 1 for the tractor level and 2 for moles,
 * while any other value gives 0 gold, 0 percent and poster 0. Each button plays the click sound,
 * removes the bonus screen from the ScreenManager and then moves to the war room, a replay or the
 * map.
 */
package com.garratec.view.dialogs;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garratec.GarraTecGame;
import com.garratec.controller.PlayerScore;
import com.garratec.screens.BonusLevelScreen;
import com.garratec.screens.MapScreen;
import com.garratec.screens.Screens;
import com.garratec.screens.TractorScreen;
import com.garratec.screens.WarRoomScreen;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.android.game.ScreenManager;
import org.pelrirel.android.sdk.tracker.TrackerService;

public class BonusOverDialog extends SimpleDialog {

	
	
	/**
	 * Gold per point: 10 per veggie point, 30 per mole killed and 5 per tractor score point.
	 */
	private static final int VEGGIES_COEFICIENT=10;
	private static final int TARGETS_COEFICIENT=30;
	private static final int TRACTOR_COEFICIENT=5;
	private PlayerScore score;
	private TextureAtlas atlas;
	private int bonusLevel;
	private Sound btnClick;
	
	public BonusOverDialog(Window.WindowStyle style,PlayerScore score,int bonusLevel) {
		super(style);
		this.bonusLevel=bonusLevel;
		this.score=score;
		// Gold is credited as soon as the dialog is constructed, before anything is shown, and
		// each construction adds it again.
		saveGold();
		
		trackBonusLevelEnd();
		atlas = assetHelper.getTextureAtlas("dialogs/gameOverDialogPack.pack");
		btnClick = assetHelper.getSound("sound/btn_menu_a.ogg");
		Image title = new Image(atlas.findRegion("bonus_title"));
		title.setAlign(Align.center);
		title.setPosition(content.getWidth()/2, 45f, Align.center);
		title.setScale(1f);
		
		// The poster region name comes from getPosterNum, for example "poster4" for the tractor
		// level.
		Image poster = new Image(atlas.findRegion(String.format("poster%s", getPosterNum())));
		poster.setPosition(350f, 210f, Align.center);
		
		// The percentage is shown with a literal percent sign, for example 75 becomes "75%".
		Label value = new Label(String.format("%d%%", getScore()), GameStyle.getSkin(),"pointsSmall", Color.GREEN);
		value.setPosition(460f, 210f, Align.center);
		
		Image goldText = new Image(atlas.findRegion("text_total"));
		goldText.setAlign(Align.center);
		goldText.setPosition(330f, 420f, Align.center);
		Label goldLabel = new Label(String.valueOf(getGold()), GameStyle.getSkin(),"points",Color.GREEN);
		goldLabel.setAlignment(Align.center);
		goldLabel.setPosition(content.getWidth()/2+220f, 410f, Align.center);
		
		addButtons();
		
		content.addActor(title);
		content.addActor(poster);
		content.addActor(value);
		content.addActor(goldText);
		content.addActor(goldLabel);
		
		
	}
	private void saveGold() {
		int gold = PreferencesUtil.getInteger("gold", 0);
		gold+=getGold();
		PreferencesUtil.putInteger("gold", gold);
		// Only this run's gold is submitted, not the new stored total.
		GarraTecGame.googleService.submitScore(getGold());
	}

	private void trackBonusLevelEnd() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("level", bonusLevel);
		params.put("score", getScore());
		TrackerService tracker = ((GarraTecGame) ScreenManager.getInstance()
				.getGame()).getTracker();
    	// The tracker may be null, in which case the event is silently skipped.
    	if(tracker!= null){
			tracker.trackEvent("bonusLevelEnd", params);
		}
		
		
	}

	/**
	 * Worked example: bonus level 2 with 4 moles killed gives 4 × 30 = 120 gold, and level 1 with
	 * a tractor score of 20 gives 100.
	 */
	private int getGold(){
		int gold=0;
		switch(bonusLevel){
		case 0:
			gold=score.getVeggiePoints()*VEGGIES_COEFICIENT;
			break;
		case 1:
			gold=score.getTractorScore()*TRACTOR_COEFICIENT;
			break;
		case 2:
			gold=score.getMolesKilled()*TARGETS_COEFICIENT;
			break;
		default:
			break;
		}
		return gold;
	}
	
	private int getScore() {
		int percent=0;
		switch (bonusLevel) {
		case 0:
			percent=score.getVeggiePercent();
			break;
		case 1:
			percent=score.getTractorPercent();
			break;
		case 2:
			percent=score.getMolePercent();
			break;
		default:
			break;
		}
		return percent;
	}
	private int getPosterNum() {
		int num=0;
		switch (bonusLevel) {
		case 0:
			num=1;
			break;
		case 1:
			num=4;
			break;
		case 2:
			num=5;
			break;

		default:
			break;
		}
		return num;
	}
	
	private void addButtons() {
		// All three buttons share one row 65 units above the bottom of the content area and are
		// scaled to 0.9 around their centres.
		float y = content.getHeight()-65f;
		Button warRoom = getButton("button_warroom", new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				btnClick.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
				ScreenManager  screenManager = release();
				screenManager.show(new WarRoomScreen());
			}
		});
		warRoom.setOrigin(warRoom.getWidth()/2,warRoom.getHeight()/2);
		warRoom.setScale(0.9f);
		warRoom.setPosition(110f, y, Align.center);
		Button replay = getButton("button_replay", new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				btnClick.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
				// The level screen is removed before the lives check, so with no lives the replay
				// leads to the map rather than back into the level.
				ScreenManager  screenManager = release();
				if(!noLives()){
					// Level 1 replays the tractor screen and every other level value replays the
					// generic bonus screen.
					if(bonusLevel == 1) screenManager.show(new TractorScreen());
					else screenManager.show(new BonusLevelScreen());
				}
			}
		});
		replay.setOrigin(replay.getWidth()/2,replay.getHeight()/2);
		replay.setScale(0.9f);
		replay.setPosition(content.getWidth()/2, y, Align.center);
		Button next = getButton("button_next", new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				btnClick.play(PreferencesUtil.getFloat("sound_volume", 0.5f));				
				ScreenManager  screenManager = release();
				screenManager.show(new MapScreen());				
			}
		});
		next.setOrigin(next.getWidth()/2,next.getHeight()/2);
		next.setScale(0.9f);
		next.setPosition(content.getWidth()-100f, y, Align.center);
		
		
		content.addActor(warRoom);
		content.addActor(replay);
		content.addActor(next);
	}
	
	private boolean noLives() {
		boolean hasNoLives=false;
		int lives = PreferencesUtil.getInteger("livesLeft", 0);
		// A missing livesLeft value counts as 0, so replay is refused and the map is shown with
		// the "resultNoLives" argument.
		if(lives==0) {
			ScreenManager screenManager = ScreenManager.getInstance();
			screenManager.show(new MapScreen(),"resultNoLives");
			hasNoLives=true;
		}
		return hasNoLives;

	}
	private ScreenManager release() {
		ScreenManager screenManager = ScreenManager.getInstance();
		// Matches the replay choice: level 1 removes the tractor screen and every other value
		// removes the bonus screen.
		if(bonusLevel==1){
			screenManager.remove(Screens.TRACTOR_LEVEL);
		}else{
			screenManager.remove(Screens.BONUS_LEVEL);
		}
		return screenManager;
	
	}

	/**
	 * Empty override, so a back press does nothing while this dialog is open and the player must
	 * pick a button.
	 */
	@Override
	protected void onBack() {
		
		
	}
	private Button getButton(String name,ClickListener listener) {
		Button.ButtonStyle style = new Button.ButtonStyle();
		// The pressed image is expected under the same region name with a "_down" suffix.
		style.down= new TextureRegionDrawable(atlas.findRegion(name+"_down"));
		style.up=new TextureRegionDrawable(atlas.findRegion(name));
		Button button = new Button(style);
		if(listener!=null) button.addListener(listener);
		return button;
	}
}
