package com.garratec.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.garratec.VirtualConstants;
import com.garratec.controller.InteractiveListener;
import com.garratec.controller.PlayerScore;
import com.garratec.controller.SpawnPoint;
import com.garratec.controller.UserAction;
import com.garratec.controller.useractions.Weapon;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.controller.useractions.weapons.Pistol;
import com.garratec.entities.CanActor;
import com.garratec.entities.MoleActor;
import com.garratec.entities.TargetActor;
import com.garratec.entities.TruckPart;
import com.garratec.entities.VeggieActor;
import com.garratec.entities.configurations.VeggieCharacter;
import com.garratec.particles.GunParticles;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;

import java.util.HashSet;

/**
 * The base game class for all game modes. Contains generic actions common to
 * all game modes, such as timers, user status, pause. Always extend this
 * class when creating new game mode screen!
 */
public abstract class AbstractGame extends BaseStageScreen implements InteractiveListener {

	/** The user score. Usually attached to a Label in the score-board */
	protected PlayerScore score;
	
	/** Particles easy access variables. */
	/** On the moment only gun particles are used here. */
	private final GunParticles gunParticles;

	/** The atlas with all in-game images. */
	protected TextureAtlas inGameAtlas;

	/** The image used as the score-board background. */
	private Image scoreboard;

	/** The time left for current levels in seconds. */
	protected float timeLeft;

	/** The session playing time in seconds. */
	protected float sessionTime;

	/** The score label with all player score. */
	protected Label scoreLabel;

	/** The button responsible for the pause of the game. */
	protected Button pause;

	/** While true, project is in read-only mode and no user-action is allowed. */
	protected boolean isOver;

	/** The user-action manager. */
	protected UserAction userAction;

	/** While true, user is going through tutorial specific for this game mode. */
	protected boolean isInTutorial;

	/** The clock hand image shown inside the clock at the score-board. */
	private Image clockHand;

	/** While true, the screen specific for the game mode should be updated. */
	protected boolean shouldUpdate;

	/**
	 * When initializing project, you have to choose a group according to the
	 * design order and use one of the protected variables. <br>
	 * For ex. to add an actor to be shown always under the score-board initialize
	 * project with gameLayer group.
	 */
	protected Group gameLayer, effectsLayer, uiLayer;

	/** The sound when starting the level. */
	private final Sound countDownShort;

	/** The sound when the "1" comes on the screen. */
	private final Sound countDownLong;

	/** The ticking sound for the last part of the level. */
	private final Sound tikTak;

	/** The sound when a veggie is collected. */
	private final Sound veggyCollected;

	/** The sound played when the time is up. */
	private final Sound timeout;

	/** The id of the current sound loop. */
	private long soundId;

	/** According to this variable current ambient noise pitch is changed. */
	private float pitch;

	/** While true, the ambient noise has started playing. */
	private boolean isPlaying;

	/**
	 * While true, the project is in count-down state and no interactivity is
	 * allowed.
	 */
	private boolean isInCountDown;

	/** The score-board scale of the down-scaling. */
	private static final float SCOREBOARD_SCALE = 0.9f;

	/**
	 * Creates a new game screen, takes a life and loads the common assets.
	 */
	public AbstractGame() {
		// Every new game screen instance costs a life, before any asset is loaded.
		takeLive();
		score = new PlayerScore();
		// A shared singleton, so starting it here also restarts it for any other screen drawing
		// it.
		gunParticles = GunParticles.getInstance();

		inGameAtlas = assetHelper.getTextureAtlas("screens/gameplay/gamePack.pack");
		isOver = false;
		pitch = 0.5f;

		countDownShort = assetHelper.getSound("sound/countdown-short.ogg");
		countDownLong = assetHelper.getSound("sound/countdown-long.ogg");
		tikTak = assetHelper.getSound("sound/timer_tik-tak-loop.ogg");
		timeout = assetHelper.getSound("sound/timer_timeout.ogg");
		veggyCollected = assetHelper.getSound("sound/score_change_player.ogg");
		
		// Layers are added in draw order: game content, then effects, then UI on top. childrenOnly
		// keeps the bare groups from catching touches.
		gameLayer = new Group();
		gameLayer.setTouchable(Touchable.childrenOnly);
		addActor(gameLayer);

		effectsLayer = new Group();
		effectsLayer.setTouchable(Touchable.childrenOnly);
		addActor(effectsLayer);

		uiLayer = new Group();
		uiLayer.setTouchable(Touchable.childrenOnly);
		addActor(uiLayer);
	}

	/**
	 * Skipped entirely for unlimited lives or test runs. A missing counter counts as 1, so the
	 * first game leaves 0.
	 */
	private void takeLive() {
		boolean unlimitedLives = PreferencesUtil.getBoolean("hasUnlimitedLives", false);
		boolean isTestRun = PreferencesUtil.getBoolean("isItTestRun", false);

		if (unlimitedLives || isTestRun) {
			return;
		}

		int lives = PreferencesUtil.getInteger("livesLeft", 1);
		lives--;
		PreferencesUtil.putInteger("livesLeft", lives);

		long now = TimeUtils.millis();
		long time = PreferencesUtil.getLong("livesWillBeFullAt", now);

		// 7 * 60 * 1000 = 420000 ms of refill time per life taken.
		final long durInMillis = 7 * 60 * 1000; // 7 minutes per life
		// Refill times stack. If the lives were due to be full in 5 minutes, they are now due in
		// 12. If that time is past or unset, it becomes now plus 7 minutes.
		if (time > now) {
			time += durInMillis;
		} else {
			time = now + durInMillis;
		}
		PreferencesUtil.putLong("livesWillBeFullAt", time);

	}

	protected void initPause() {
		// add the button that should lead the user to the PauseScreen
		Button.ButtonStyle style = new Button.ButtonStyle();
		TextureAtlas.AtlasRegion upRegion = inGameAtlas.findRegion("img_button_pause_off");
		style.up = new TextureRegionDrawable(upRegion);
		TextureAtlas.AtlasRegion downRegion = inGameAtlas.findRegion("img_button_pause_on");
		style.down = new TextureRegionDrawable(downRegion);
		pause = new Button(style);
		pause.setHeight(100f);
		pause.setWidth(100f);
		// Stage units; 568 is the horizontal centre used throughout this class.
		pause.setPosition(1086f, 590f, Align.center);
		pause.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				btnClick.play(soundVolume);
				onBackPressed();
			}
		});
		uiLayer.addActor(pause);
	}

	/**
	 * Initializes the scoreboard with the clock and score.
	 * 
	 * @param name
	 *            the texture region (file without ending) inside
	 *            "gamePack.pack" atlas
	 * @param font
	 *            the font name for the score number
	 */
	protected void initScoreBoard(String name, String font) {
		TextureRegion scoreboardBg = inGameAtlas.findRegion(name);
		scoreboard = new Image(scoreboardBg);
		scoreboard.setSize(scoreboard.getWidth() * SCOREBOARD_SCALE, scoreboard.getHeight() * SCOREBOARD_SCALE);
		// Centring at half the height puts the scoreboard's bottom edge at y = 0.
		scoreboard.setPosition(568f, scoreboard.getHeight() / 2, Align.center);

		// Replaces the score made in the constructor, so anything scored before this call is
		// dropped.
		score = new PlayerScore();
		score.setGameScreen(this);

		scoreLabel = new Label("" + score.getVeggiePoints(), GameStyle.getSkin(), font, Color.WHITE);
		scoreLabel.setSize(VirtualConstants.SCOREBOARD_LABEL_WIDTH, VirtualConstants.SCOREBOARD_LABEL_HEIGHT);
		scoreLabel.setPosition(VirtualConstants.SCOREBOARD_LABEL_X, VirtualConstants.SCOREBOARD_LABEL_Y, Align.center);
		scoreLabel.setAlignment(Align.center);

		TextureRegion hand = inGameAtlas.findRegion("hand");
		clockHand = new Image(hand);
		final float clockHandScale = 0.6f;
		clockHand.setSize(clockHand.getWidth() * clockHandScale, clockHand.getHeight() * clockHandScale);
		clockHand.setPosition(626f, 29f, Align.center);
		// The hand pivots near its top edge, 7 * 0.6 = 4.2 units below it.
		clockHand.setOrigin(clockHand.getWidth() / 2, clockHand.getHeight() - 7 * clockHandScale);

		uiLayer.addActor(scoreboard);
		uiLayer.addActor(scoreLabel);
		uiLayer.addActor(clockHand);
	}

	/**
	 * Hides the scoreboard background with the clock and score.
	 */
	protected void hideScoreBoard() {
		scoreboard.setVisible(false);
		scoreLabel.setVisible(false);
		clockHand.setVisible(false);
	}

	/**
	 * Shows the scoreboard background with the clock and score.
	 */
	public void showScoreBoard() {
		scoreboard.setVisible(true);
		scoreLabel.setVisible(true);
		clockHand.setVisible(true);
	}

	/**
	 * Shows the written "3 2 1" before the beginning of the game.
	 */
	public void startCountDown() {
		// Stays true until the "1" finishes scaling. Numbers start at 0, 1 and 2 s and each scales
		// for 0.7 s, so interaction resumes at about 2.7 s.
		isInCountDown = true;
		addNumber("number3", 0f, countDownShort);
		addNumber("number2", 1f, countDownShort);
		addNumber("number1", 2f, countDownLong);
	}

	private void addNumber(final String img, float delay, final Sound sound) {
		Image num = new Image(inGameAtlas.findRegion(img));
		num.setTouchable(Touchable.disabled);
		num.setVisible(false);
		num.setScale(0.5f);
		num.setOrigin(num.getWidth() / 2, num.getHeight() / 2);
		num.setPosition(568f, 320f, Align.center);
		// Fades total 0.4 + 0.1 + 0.2 = 0.7 s, matching the scale duration, so the number is
		// removed when scaling ends.
		SequenceAction sequence = sequence(fadeIn(0.4f), delay(0.1f), fadeOut(0.2f), removeActor());
		ScaleToAction scale = new ScaleToAction() {

			@Override
			protected void end() {
				// the count-down ends with the last number
				if (img.equals("number1")) {
					isInCountDown = false;
				}
			}

			@Override
			protected void begin() {
				// The start scale of 0.5 is captured here. The target, duration and sound are set
				// here so they apply once the delay has passed.
				super.begin();
				setScale(1.0f);
				setDuration(0.7f);
				sound.play(soundVolume);
			}

		};
		num.addAction(sequence(delay(delay), visible(true), parallel(scale, sequence)));
		effectsLayer.addActor(num);
	}

	/**
	 * Draws the actors and animates the clock hand in the score-board.
	 */
	@Override
	protected void drawInternal(SpriteBatch batch, float delta, float interpolation) {
		super.drawInternal(batch, delta, interpolation);
		// animate clock hand
		float angle = (360f / (this.sessionTime)) * (this.sessionTime - this.timeLeft);
		clockHand.setRotation(angle);

		// particles
		batch.begin();
		gunParticles.draw(batch, delta);
		batch.end();
	}

	/**
	 * Updates the counting down timer. If the time reaches zero, updating is
	 * stopped and user interactivity disabled and "Times up" label shown.
	 * 
	 * @param delta
	 *            the time elapsed since the last frame.
	 */
	@Override
	public void update(float delta) {
		super.update(delta);
		// While over, counting down or in the tutorial, the clock is frozen and subclasses are
		// told not to update.
		if (isOver || isInCountDown || isInTutorial) {
			shouldUpdate = false;
			return;
		}

		timeLeft -= delta;
		// showTimesUp sets isOver, so this branch runs only once.
		if (timeLeft <= 0f) {
			timeout.play(soundVolume);
			tikTak.stop();
			showTimesUp();
			// userAction must already be set by the subclass, or interrupt() throws.
			removeAllInteractiveActors();
			shouldUpdate = false;
		} else {
			updateSound(delta);
			shouldUpdate = true;
		}
	}

	/**
	 * Shows the "Time is up" label. The game is already over.
	 */
	protected void showTimesUp() {
		Image label = new Image(inGameAtlas.findRegion("texts/time_up"));
		label.setPosition(width / 2f, 200f, Align.center);
		label.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
		label.setScale(0.6f);
		label.addAction(sequence(scaleTo(1f, 1f, 1f), fadeOut(1f), removeActor()));
		addEffect(label);
		Timer timer = Timer.instance();
		// Delayed 2 s to match the label's 1 s scale plus 1 s fade.
		timer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				showGameOver();
			}
		}, 2f);
		isOver = true;
		multiplexer.removeProcessor(userAction);
	}

	/**
	 * Override showGameOver to show your game specific game over screen.
	 */
	protected void showGameOver() {
		// Only stops the ticking if it was ever started.
		if (isPlaying) {
			tikTak.stop();
		}
	}

	private void updateSound(float delta) {
		// the ticking starts in the last fifth of the session and speeds up
		if (timeLeft < sessionTime / 5) {
			pitch += delta;
			if (pitch > 2f) {
				pitch = 2f;
			}
			// The loop starts once; after that only its pitch changes.
			if (!isPlaying) {
				soundId = tikTak.loop(soundVolume, pitch, 1f);
				isPlaying = true;
			}
			tikTak.setPitch(soundId, pitch);
		}
	}

	private void removeAllInteractiveActors() {
		userAction.interrupt();
		gameLayer.setTouchable(Touchable.disabled);
		for (Actor actor : gameLayer.getChildren()) {
			// Earlier actions are cleared so they cannot run alongside the fade-out and removal.
			actor.getActions().clear();
			actor.addAction(sequence(fadeOut(0.2f), removeActor()));
		}
	}

	/**
	 * Returns the group of interactive actors inside the stage.
	 *
	 * @return the interactive actors group
	 */
	public Array<Actor> getActors() {
		// This is the group's own child list, so changes to it affect the stage.
		return gameLayer.getChildren();
	}

	/**
	 * Returns the group holding special FXs which should always be on top of
	 * things within game.
	 *
	 * @return the group of FXs
	 */
	public Array<Actor> getEffects() {
		return effectsLayer.getChildren();
	}

	/**
	 * Adds a new effects to be shown above the game content.
	 *
	 * @param actor the FX to be shown
	 */
	public void addEffect(Actor actor) {
		effectsLayer.addActor(actor);
	}

	/**
	 * Shows the gun particles only in case of pistol.
	 *
	 * @param center where to start the particles.
	 */
	public void gunshotParticles(Weapon weapon, Vector2 center) {
		if (weapon instanceof Pistol) {
			gunParticles.setCenter(center.x, center.y);
			gunParticles.start();
		}
	}

	public void finishTutorial() {
		isInTutorial = false;
	}

	public abstract boolean hasAlarm();

	public abstract void outOfAmmo(Weapon weapon);

	@Override
	public void show() {
		super.show();
		Gdx.input.setInputProcessor(multiplexer);
		screenManager.remove(Screens.PAUSE_SCREEN);
		tikTak.resume(soundId);
	}

	@Override
	public void pause() {
		// Losing focus opens the pause screen, unless the game is over.
		onBackPressed();
	}

	@Override
	public void hide() {
		userAction.interrupt();
		if (isPlaying) {
			tikTak.pause(soundId);
		}
	}

	@Override
	public void onBackPressed() {
		// No pause screen once the game is over.
		if (!isOver) {
			screenManager.show(new PauseScreen(), getId());
		}
	}

	@Override
	public void onVeggieCollected(VeggieActor veggie) {
		veggyCollected.play(soundVolume);
		VeggieCharacter character = veggie.getCharacter();
		int points = character.veggiePoints();
		score.increaseVeggiePoints(points, veggie.getX(Align.center), veggie.getY(Align.center));

		scoreLabel.setText("" + score.getVeggiePoints());
	}

	@Override
	public void throwEggplant(float x, float y) {
	}

	@Override
	public void onAttackedByMole(MoleActor mole) {
	}

	@Override
	public void onGeneralAttack(MoleActor general) {
	}

	@Override
	public HashSet<SpawnPoint> getBusySpawnPoints() {
		// Callers must handle null unless a subclass overrides this.
		return null;
	}

	@Override
	public void onSpeedyAttack(MoleActor speedy, boolean isLast) {
	}

	@Override
	public void onMoleKilled(MoleActor mole) {
	}

	@Override
	public void onWeaponAttack(WeaponConfig weapon, Vector2 hitPos) {
	}

	@Override
	public boolean isFrenzy() {
		return false;
	}

	@Override
	public UserAction getUserAction() {
		return userAction;
	}

	@Override
	public void canHit(CanActor can) {
	}

	@Override
	public void hideAlarm() {
	}

	@Override
	public void onTargetHit(TargetActor target) {
	}

	@Override
	public void onMiss() {
	}

	@Override
	public void onTruckHit(TruckPart part) {
	}

}
