/*
 * Runs a timed bonus round whose content depends on the stored "last_bonus_level" value. Level 0
 * fills a garden with pooled veggie actors picked up by hand; level 2 pops up pooled target actors
 * shot with a pistol. The constructor uses that level to choose the input tool, the pool, the
 * background and the score bar, then starts the countdown. Each frame, update starts a new random
 * wave once every actor of the last wave has left visibleObjects, through collection, a hit or
 * removal from the stage. Each spawned actor goes into one of three depth groups chosen by its
 * spawn point.
 */
package com.garratec.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;
import static com.garratec.entities.configurations.VeggieCharacter.EGGPLANT;
import static com.garratec.entities.configurations.VeggieCharacter.PUMPKIN;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Align;
import com.garratec.controller.OnActorRemovedListener;
import com.garratec.controller.PlayerScore;
import com.garratec.controller.SpawnPoint;
import com.garratec.controller.useractions.Hand;
import com.garratec.controller.useractions.Weapon;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.controller.useractions.weapons.Pistol;
import com.garratec.entities.BehaviorFactory;
import com.garratec.entities.InteractiveActor;
import com.garratec.entities.TargetActor;
import com.garratec.entities.TargetActor.TargetCharecter;
import com.garratec.entities.VeggieActor;
import com.garratec.entities.configurations.VeggieCharacter;
import com.garratec.particles.TargetParticles;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;
import com.garratec.view.dialogs.BonusOverDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrirel.android.game.manager.ObjectManager;

public class BonusLevelScreen extends AbstractGame implements OnActorRemovedListener{
	/**
	 * Seconds of round time below which no new wave starts; also how long a target stays up before
	 * it fades out.
	 */
	private static final float SPAWN_STOP_TIME = 2.5f;
	
	/**
	 * Level ids as read from preferences; they select the pool, the user action, the asset names
	 * and the spawn routine.
	 */
	private static final int GARDEN = 0;
	private static final int SHOOTING = 2;
	
	/**
	 * Inclusive bounds for MathUtils.random when drawing a wave size.
	 */
	private static final int MAX_VEGGIE_PER_LEVEL = 6;
	private static final int MIN_VEGGIE_PER_LEVEL = 2;
	private static final int MAX_TARGETS_PER_LEVEL = 6;
	private static final int MIN_TARGETS_PER_LEVEL = 3;
	
	
	/**
	 * Only the pool matching the level is created; the other stays null, so only the matching
	 * spawn routine may use it.
	 */
	private ObjectManager<VeggieActor> veggies;
	
	
	private ObjectManager<TargetActor> targets;
	
	/**
	 * Depth groups: rowThree is added to gameLayer first, so it draws behind the others, and
	 * rowOne last, so it draws in front.
	 */
	private Group rowOne;
	private Group rowTwo;
	private Group rowThree;
	
	/**
	 * Minimum milliseconds between wave starts. lastSpawnTime starts at 0, so the first check
	 * passes at once.
	 */
	private final int SPAWN_GAP = 1000;
	private long lastSpawnTime;
	
	private final int level;
	
	/**
	 * Actors of the current wave still in play; an empty list means the wave is over.
	 */
	private final List<InteractiveActor> visibleObjects;
	
	private final TargetParticles targetParticles;
	
	/**
	 * level must be read before addUserAction, createObjectPool and initBackground, which all
	 * switch on it. initPause must run before initBackground, whose addForeground calls
	 * pause.toFront.
	 */
	public BonusLevelScreen() {
		level = PreferencesUtil.getInteger("last_bonus_level", 0);
		trackBonusLevelStart();
		
		// Each round lasts 60 seconds.
		sessionTime = 60;
		timeLeft = sessionTime;
		visibleObjects = new ArrayList<InteractiveActor>();
		addUserAction();
		score = new PlayerScore();
		
		targetParticles = TargetParticles.getInstance();
		
		createObjectPool();
	
	    initPause();
		initBackground();
		initGameLayer();
		
		initScoreBoard( "scorebar_bonus", "badabb-36");

		inEffectsLayer();
		
		startCountDown();
	}

	/**
	 * Sends a bonusLevelStart event carrying the level; nothing is sent when there is no tracker.
	 */
	private void trackBonusLevelStart() {
		Map<String, Object> params = new HashMap<>();
		params.put("level", level);
		if (tracker != null) {
			tracker.trackEvent("bonusLevelStart", params);
		}
	}
	
	/**
	 * With childrenOnly, the full-screen groups take no touches themselves, so touches reach the
	 * actors inside them.
	 */
	private void initGameLayer() {
		rowOne = new Group();
		rowOne.setSize(width, height);
		rowOne.setTouchable(Touchable.childrenOnly);
		
		rowTwo = new Group();
		rowTwo.setSize(width, height);
		rowTwo.setTouchable(Touchable.childrenOnly);
		
		rowThree = new Group();
		rowThree.setSize(width, height);
		rowThree.setTouchable(Touchable.childrenOnly);
	
		gameLayer.addActor(rowThree);
		gameLayer.addActor(rowTwo);
		gameLayer.addActor(rowOne);
	}
	
	private void createObjectPool() {
		// A level other than 0 or 2 creates no pool.
		if (level == GARDEN) {
			createVeggiePool();
		}
		else if (level == SHOOTING) {
			createTargetsPool();
		}	
	}
	
	

	private void createVeggiePool() {
		// Each new pooled actor registers this screen as its removal listener, so
		// onInteractiveRemoved can clear it from visibleObjects.
		veggies = new ObjectManager<>(5, 5, new ObjectManager.ObjectCreator<VeggieActor>() {
			@Override
			public VeggieActor createObject() {
				VeggieActor veggie = new VeggieActor();
				veggie.setOnActorRemovedListener(BonusLevelScreen.this);
				return veggie;
			}
		});
	}
	
	private void createTargetsPool(){
		targets = new ObjectManager<>(5, 5, new ObjectManager.ObjectCreator<TargetActor>(){
			@Override
			public TargetActor createObject() {
				TargetActor target = new TargetActor();
				target.setOnActorRemovedListener(BonusLevelScreen.this);
				return target;
			}});
	}

	
	protected void initUI(){

	}
	
	/**
	 * The garden uses a Hand and the shooting level uses the golden-gun Pistol; either one is
	 * registered with the input multiplexer.
	 */
	private void addUserAction() {
		switch (level) {
			case GARDEN:
				userAction = new Hand(true);
			break;

			case SHOOTING :
				userAction = new Pistol(WeaponConfig.GOLDEN_GUN);
			break;

			default:
			break;
		}
		userAction.setLevelUsed(this);
		multiplexer.addProcessor(userAction);
	}
	
	private void initBackground() {
		// Asset paths are built from the level name; for example, level 0 gives
		// screens/gameplay/bonusLevels/garden_bg.png.
		String path = String.format("screens/gameplay/bonusLevels/%s_bg.png", getLevelName());
		setBackground(assetHelper.getTexture(path));
		addForeground();
	}
	
	private void addForeground(){
		 
		 String path = String.format("screens/gameplay/bonusLevels/%s_fg.png", getLevelName());
		 TextureRegion region = getTextureRegion(path);
		 Image fg = new Image(region);
		 // The foreground overlay sits above the game actors but ignores touches, so touches reach
		 // the actors beneath. pause is then moved to the front so the overlay does not cover it.
		 fg.setTouchable(Touchable.disabled);
		 uiLayer.addActor(fg);
		 pause.toFront();
	}
	
	private void inEffectsLayer(){		
		effectsLayer.setTouchable(Touchable.disabled);
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
		if (shouldUpdate) {
			// Example: with 10 s left and no actor in play, a wave spawns; with 2.4 s left, no
			// wave spawns.
			if (TimeUtils.timeSinceMillis(lastSpawnTime) >= SPAWN_GAP) {
				if (timeLeft >= SPAWN_STOP_TIME) {
					if (isWaveOver()) {
						spawn();
						lastSpawnTime = TimeUtils.millis();
					}
				}
			}
		}		
	}


	private void spawn() {
		// All spawn points are freed before new ones are claimed, so a wave can reuse the previous
		// wave's points.
		SpawnPoint.releasePoints();
		
		if (level == GARDEN) {
			spawnVeggies();
		}
		else if (level == SHOOTING) {
			spawnTargets();
		}
	}


	private void spawnVeggies() {
		int wave = MathUtils.random(MIN_VEGGIE_PER_LEVEL, MAX_VEGGIE_PER_LEVEL);
		int pumpkins = 0;
		
		for (int i = 0; i < wave; i++) {
			boolean isBig = MathUtils.randomBoolean();
			VeggieCharacter character;
			if (isBig) {
				character = PUMPKIN;
			}
			else {
				character = EGGPLANT;	
			}
			
			// pumpkins is only incremented for a PUMPKIN, which caps pumpkins at two per wave.
			// Example: with three pumpkin draws, the third becomes an eggplant.
			if (character == PUMPKIN && ++pumpkins > 2) {
				character = EGGPLANT;
			}
	
			VeggieActor veggie = newVeggie(SpawnPoint.getFreePoint(), character);
			veggie.setPlayerInteractionListener(this);
			
			visibleObjects.add(veggie);
			// Every veggie adds to the score total, whether or not it is later collected.
			score.addToTotal(veggie);
			addActor(veggie, veggie.getSpawnPoint());
		}
		
	}
	
	
	/**
	 * Takes a pooled veggie set up for the character and point, and centres it so its top edge
	 * lies at the point's y. It then attaches the character's behaviour action from
	 * BehaviorFactory.
	 */
	public VeggieActor newVeggie(SpawnPoint point, VeggieCharacter character) {
		ObjectMap<String, Object> params = new ObjectMap<>();
		params.put("character", character);
		params.put("spawnpoint", point);
		
		VeggieActor veggie = veggies.create(params);
		
		veggie.setPosition(point.getX(), point.getY() - veggie.getHeight() / 2, Align.center);
		
		veggie.addAction(BehaviorFactory.getStrategy(character).init());
		
		return veggie;
	}
	
	
	//Targets
	private void spawnTargets() {
		int wave = MathUtils.random(MIN_TARGETS_PER_LEVEL, MAX_TARGETS_PER_LEVEL);
		// fedor is only incremented for FEDOR, which caps FEDOR at four per wave; further FEDOR
		// draws become moles.
		int fedor = 0;
		
		for(int i=0; i<wave; i++){
			boolean isMole = MathUtils.randomBoolean();
			TargetCharecter charecter;
			if (isMole){
				charecter = TargetCharecter.MOLE;
				
			}else{
				charecter = TargetCharecter.FEDOR;
				
			}

			if (charecter == TargetCharecter.FEDOR && ++fedor > 4) {
				charecter = TargetCharecter.MOLE;
			}
			
			TargetActor target = newTarget(SpawnPoint.getFreePoint(), charecter);
				target.setPlayerInteractionListener(this);
				
				visibleObjects.add(target);
				// Only moles add to the score total.
				if (charecter == TargetCharecter.MOLE) {
					score.addToTotal(target);
				}
				addActor(target, target.getSpawnPoint());
				
			}
		}
	
	private TargetActor newTarget(SpawnPoint point, TargetCharecter character){
		ObjectMap<String, Object> params = new ObjectMap<>();
		params.put("character", character);
		params.put("spawnpoint", point);
		
		TargetActor target = targets.create(params);
		target.setPosition(point.getX(), point.getY() -target.getHeight() /2, Align.center);
		// After SPAWN_STOP_TIME plus a 0.2 s fade, the target is taken off the stage. This runs
		// alongside the random show delay from addActor, which shortens the time the target is
		// visible.
		target.addAction(sequence(delay(SPAWN_STOP_TIME), fadeOut(.2f), removeActor()));
		
		return target;
		
		
	}
	
	

	private boolean isWaveOver() {
		return visibleObjects.isEmpty();
	}
	
	
	
	/**
	 * Returns null for any level other than 0 or 2.
	 */
	private String getLevelName() {
		String bg = null;
		switch (level) {
			case GARDEN:
				bg = "garden";
			break;

			case SHOOTING:
				bg = "shooting";
			break;

			default:
			break;
		}
		
		return bg;
	}
	
	private void addActor(Actor actor, SpawnPoint point) {
		// Each actor is hidden, then shown after a random delay in [0, 1) seconds, so a wave pops
		// up staggered. Points FIRST–THIRD go to the back row, FOURTH–SEVENTH to the middle row
		// and EIGHTH–TENTH to the front row.
		actor.setVisible(false);
		actor.addAction(sequence(delay(MathUtils.random()), visible(true)));
		
		switch (point) {
			case FIRST:
			case SECOND:
			case THIRD:
				rowThree.addActor(actor);
			break;
			
			case FOURTH:
			case FIFTH:
			case SIXTH:
			case SEVENTH:
				rowTwo.addActor(actor);
			break;
	
			case EIGHTH:
			case NINTH:
			case TENTH:
				rowOne.addActor(actor);
			break;
		}
	}
	
	
	@Override
	protected void showGameOver() {
		super.showGameOver();
		
		WindowStyle style = new WindowStyle();
		style.background = getDrawable("dialogs/window.png");
		style.titleFont = GameStyle.getSkin().getFont("levels");
		
		BonusOverDialog dilog = new BonusOverDialog(style, score, level);
		// uiLayer, with the foreground, the score bar and pause, is removed before the result
		// dialog is shown with the score and level.
		uiLayer.remove();
		dilog.pack();
		dilog.show(stage);
		
	}



	@Override
	protected int getId() {
		return Screens.BONUS_LEVEL;
	}

	@Override
	public void outOfAmmo(Weapon weapon) {
	
		
	}

	@Override
	public boolean hasAlarm() {
		return false;
	}
	
	@Override
	public void onVeggieCollected(VeggieActor veggie) {
		super.onVeggieCollected(veggie);
		visibleObjects.remove(veggie);			
	}
	
	
	@Override
	public void onTargetHit(TargetActor target){
		score.increaseMoleKills(target.getCharacter().getPoints());
		scoreLabel.setText(score.getMolesKilled() +"");
		visibleObjects.remove(target);
		targetParticles.setCenter(target.getX(Align.center), target.getY(Align.center));
		targetParticles.start();
		
	}
	
	@Override
	protected void drawInternal(SpriteBatch batch, float delta, float interpolation) {
		// Particles are drawn after the stage in their own begin/end pass, so they appear on top.
		super.drawInternal(batch, delta, interpolation);
		batch.begin();
		targetParticles.draw(batch, delta);
		batch.end();
	}

	@Override
	public void onInteractiveRemoved(Actor actor) {
			visibleObjects.remove(actor);
	}
	
	

}
