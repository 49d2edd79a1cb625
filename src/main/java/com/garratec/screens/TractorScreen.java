/*
 * Runs a timed bonus level in which the player hammers a sinking tractor for combo points. The
 * constructor builds the layers and the inner Tractor group and starts a countdown. The first
 * update after it ends attaches the Hammer to input and starts the sink. Each part hit or miss
 * calls back into onTruckHit or onMiss, which share the hits and multuplier counters: hits build a
 * combo and a miss banks it into the score. Particle effects follow hit parts and are drawn over
 * the stage each frame.
 */
package com.garratec.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.garratec.controller.useractions.Weapon;
import com.garratec.controller.useractions.weapons.Hammer;
import com.garratec.entities.TruckPart;
import com.garratec.entities.TruckPart.TruckParts;
import com.garratec.particles.CabinParticles;
import com.garratec.particles.MotorParticles;
import com.garratec.particles.TireParticles;
import com.garratec.particles.TractorSmokeParticles;
import com.garratec.util.GameStyle;
import com.garratec.view.CustomImage;
import com.garratec.view.dialogs.BonusOverDialog;

import java.util.HashMap;
import java.util.Map;

public class TractorScreen extends AbstractGame {
	
	/**
	 * Its six TruckParts report hits to this screen, so it drives all scoring.
	 */
	private final Tractor tractor;
	private final Label label;
	/**
	 * True until the first active update, which attaches the Hammer and starts the sink.
	 */
	private boolean startSinking = true;
	
	private final TractorSmokeParticles smoke;
	private final TireParticles tireParticles;
	private final CabinParticles cabinParticles;
	private final MotorParticles motorParticles;
	
	/**
	 * Set by the first motor hit with nine lives left, and cleared when the smoke rises past y
	 * 450, at times-up or when every part is killed.
	 */
	private boolean drawSmoke;
	/**
	 * Combo factor used when the combo is banked: 1 normally, then 2, 4, 6 and 8 at 5, 10, 15 and
	 * 20 hits.
	 */
	private int multuplier;
	private int hits;
	
	private CustomImage foreground;
	
	private final Sound sink;

	public TractorScreen() {
		trackBonusLevelStart();
		
		initPause();
		initBackground();
		
		// The sink animation reuses sessionTime, so the tractor reaches its final position just as
		// the timer ends.
		sessionTime = 20.0f;
		timeLeft = sessionTime;
		multuplier = 1;
		
		initScoreBoard("scorebar_bonus", "badabb-36");
		
		tractor = new Tractor();
		tractor.setScale(0.8f);
		tractor.setPosition(width / 2, height / 2.5f, Align.center);
		// The group is centered at (width/2, height/2.5) before sinking moves it.
		gameLayer.addActor(tractor);
		
		label = new Label("", GameStyle.getSkin(), "tractorFont", Color.YELLOW);
		label.setPosition(width / 2, 120, Align.center);
		label.setOrigin(width / 2, 120);
		label.setAlignment(Align.center);
		effectsLayer.addActor(label);
		// Keeps the combo label and popups from catching touches meant for the tractor parts.
		effectsLayer.setTouchable(Touchable.disabled);
		
		smoke = TractorSmokeParticles.getInstance();
		tireParticles = TireParticles.getInstance();
		cabinParticles = CabinParticles.getInstance();
		motorParticles = MotorParticles.getInstance();
		
		drawSmoke = false;
		
		sink = assetHelper.getSound("sound/truck-sink.ogg");
		
		// Set here, as hide() interrupts it even during the countdown; it takes touches only
		// once the sink starts.
		userAction = new Hammer();
		userAction.setLevelUsed(this);
		startCountDown();
	}
	
	private void trackBonusLevelStart() {
		// The event is sent only when a tracker is set; level is always 1 here.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("level", 1);
		
		if (tracker != null) {
			tracker.trackEvent("bonusLevelStart", params);
		}
	}

	private void initBackground() {
		String path = "screens/gameplay/bonusLevels/tractor_bg.png";
		setBackground(assetHelper.getTexture(path));
		addForeground();
	}
	
	private void addForeground() {
		String path = "screens/gameplay/bonusLevels/tractor_fg.png";
		Pixmap pixmap = new Pixmap(Gdx.files.internal(path));
		
		foreground = new CustomImage(pixmap);
		// Built from a Pixmap rather than a Texture and placed on the UI layer, so it sits above
		// the game layer.
		foreground.setTouchable(Touchable.enabled);
		uiLayer.addActor(foreground);
		
		// Keeps the pause button above the foreground added just before.
		pause.toFront();
	}

	@Override
	protected int getId() {
		return Screens.TRACTOR_LEVEL;
	}

	@Override
	public boolean hasAlarm() {
		return false;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		
		if (shouldUpdate) {
			if (startSinking) {
				// Cleared first so the Hammer is added to the input multiplexer only once.
				startSinking = false;
				multiplexer.addProcessor(userAction);
				tractor.startSinking();
			}
			
			updateSmoke();
		}
	}

	private void updateSmoke() {
		if (drawSmoke) {
			// getMotorCoords is in tractor-local space; the conversion gives game-layer
			// coordinates, because the tractor moves while sinking.
			Vector2 center = tractor.localToParentCoordinates(tractor.getMotorCoords());
			smoke.setCenter(center.x, center.y);
			
			// Past y 450 the emitter is left alone and no longer drawn.
			if (center.y > 450) {
				drawSmoke = false;
			}
		}
	}

	@Override
	public void onMiss() {
		// The "Combo broken" message shows only when a multiplier had been reached, and hides
		// itself after 0.5 s.
		if (multuplier > 1) {
			setText("Combo broken", true);
		}
		
		updateScore();
	}
	
	/**
	 * Banks the current combo, then resets it. It is called on a miss and once all parts are
	 * killed.
	 */
	private void updateScore() {
		score.increaseTractorPoints(hits, multuplier);
		scoreLabel.setText("" + score.getTractorScore());
		
		// Queued after any text set by setText, so the label hides 0.5 s later.
		label.addAction(sequence(delay(0.5f), visible(false)));
		multuplier = 1;
		hits = 0;
	}

	@Override
	public void onTruckHit(TruckPart part) {
		// Thresholds match exactly, so each popup fires once per combo; beyond 20 hits the
		// multiplier stays 8.
		hits++;
		
		if (hits == 5) {
			multuplier = 2;
			showImage(0);
		} else if (hits == 10) {
			multuplier = 4;
			showImage(1);
		} else if (hits == 15) {
			multuplier = 6;
			showImage(2);
		} else if (hits == 20) {
			multuplier = 8;
			showImage(3);
		}
		
		// For example the 12th hit shows "12x4", while the 3rd shows only "3".
		if (multuplier > 1) {
			setText(String.format("%dx%d", hits, multuplier), false);
		} else if (hits > 0) {
			setText(String.valueOf(hits), false);
		}
		
		if (tractor.isKilled()) {
			updateScore();
			drawSmoke = false;
		}
		
		updateParticles(part);
	}
	
	/**
	 * num 0 to 3 picks the popup matching the multipliers 2, 4, 6 and 8.
	 */
	private void showImage(int num) {
		TextureAtlas atlas = assetHelper.getTextureAtlas("screens/gameplay/gamePack.pack");
		Image image = null;
		
		switch (num) {
		case 0:
			image = new Image(atlas.findRegion("texts/awesome"));
			break;
		case 1:
			image = new Image(atlas.findRegion("texts/excellent"));
			break;
		case 2:
			image = new Image(atlas.findRegion("texts/outstanding"));
			break;
		case 3:
			image = new Image(atlas.findRegion("texts/amazing"));
			break;
		}
		
		image.setTouchable(Touchable.disabled);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setScale(0.45f);
		
		// A random side, with the tilt leaning toward the screen center.
		boolean left = MathUtils.randomBoolean();
		
		if (left) {
			image.setRotation(-45.0f);
			image.setPosition(200, 150, Align.center);
		} else {
			image.setRotation(45.0f);
			image.setPosition(950, 150, Align.center);
		}
		
		// It grows from 0.45 to 0.65 in 0.3 s, fades for 0.5 s, then removes itself.
		image.addAction(sequence(scaleTo(0.65f, 0.65f, 0.3f), fadeOut(0.5f), removeActor()));
		uiLayer.addActor(image);
	}
	
	private void updateParticles(TruckPart part) {
		// Part centers are in tractor-local space; converting gives the same game-layer space the
		// particles are drawn in.
		Vector2 center = tractor.localToParentCoordinates(new Vector2(part.getX(Align.center), part.getY(Align.center)));
		
		switch (part.getType()) {
		case CABIN:
			cabinParticles.start();
			cabinParticles.setCenter(center.x, center.y);
			break;
		case EXHAUST:
		case TIRE:
			tireParticles.start();
			tireParticles.setCenter(center.x, center.y);
			break;
		case MOTOR:
			motorParticles.start();
			motorParticles.setCenter(center.x, center.y);
			
			// The smoke starts only when getLives() returns 9 for the motor.
			if (part.getLives() == 9) {
				drawSmoke = true;
				smoke.start();
			}
			
			break;
		}
	}
	
	private void setText(String text, boolean hide) {
		// An earlier hide still pending would hide this text too.
		label.clearActions();
		label.setText(text);
		
		if (hide) {
			label.addAction(sequence(delay(0.5f), visible(false)));
		} else {
			label.setVisible(true);
		}
	}

	@Override
	public void outOfAmmo(Weapon weapon) {
	}
	
	@Override
	protected void initUI() {
	}
	
	@Override
	protected void showTimesUp() {
		super.showTimesUp();
		
		// Stops the looping sink sound started in show().
		sink.stop();
		drawSmoke = false;
	}

	@Override
	protected void showGameOver() {
		super.showGameOver();
		
		Window.WindowStyle style = new Window.WindowStyle();
		style.background = getDrawable("dialogs/window.png");
		style.titleFont = GameStyle.getSkin().getFont("levels");
		
		BonusOverDialog dilog = new BonusOverDialog(style, score, 1);
		
		// The UI layer is removed before the dialog shows.
		uiLayer.remove();
		dilog.pack();
		dilog.show(stage);
	}
	
	@Override
	protected void drawInternal(SpriteBatch batch, float delta, float interpolation) {
		super.drawInternal(batch, delta, interpolation);
		
		batch.begin();
		
		cabinParticles.draw(batch, delta);
		motorParticles.draw(batch, delta);
		tireParticles.draw(batch, delta);
		
		if (drawSmoke) {
			smoke.draw(batch, delta);
		}
		
		batch.end();
	}

	@Override
	public void hide() {
		super.hide();
		sink.stop();
	}
	
	@Override
	public void show() {
		super.show();
		sink.play(soundVolume);
	}
	
	/**
	 * Groups the six hittable parts. childrenOnly lets touches reach the parts but not the group
	 * itself. The add order sets draw order: exhaust first, behind, and the back-right wheel last,
	 * in front.
	 */
	private class Tractor extends Group {
		
		private static final float MOVE_TIME = 0.14f;
		private static final float MOVE_UP = 6.5f;
		private static final float MOVE_DOWN = -MOVE_UP;
		
		private final TruckPart rw;
		private final TruckPart lfw;
		private final TruckPart lbw;
		private final TruckPart motor;
		private final TruckPart cabin;
		private final TruckPart exhaust;
		
		public Tractor() {
			setTouchable(Touchable.childrenOnly);
			setSize(500, 500);
			setOrigin(250, 250);
			
			rw = new TruckPart("left_wheel", TruckParts.TIRE);
			rw.setPosition(85, 372, Align.center);
			rw.setPlayerInteractionListener(TractorScreen.this);
			
			lfw = new TruckPart("right_wheel_front", TruckParts.TIRE);
			lfw.setPosition(288, 390, Align.center);
			lfw.setPlayerInteractionListener(TractorScreen.this);
			
			lbw = new TruckPart("right_wheel_back", TruckParts.TIRE);
			lbw.setPosition(431, 327, Align.center);
			lbw.setPlayerInteractionListener(TractorScreen.this);
			
			motor = new TruckPart("motor", TruckParts.MOTOR);
			motor.setPosition(233, 283, Align.center);
			motor.setPlayerInteractionListener(TractorScreen.this);
			// The motor, cabin and exhaust bob 6.5 px up and then down, 0.14 s each way, for as
			// long as the part exists.
			motor.addAction(forever(sequence(Actions.moveBy(0, MOVE_UP, MOVE_TIME), Actions.moveBy(0, MOVE_DOWN, MOVE_TIME))));
			
			cabin = new TruckPart("cabin", TruckParts.CABIN);
			cabin.setPosition(367, 232, Align.center);
			cabin.setPlayerInteractionListener(TractorScreen.this);
			cabin.addAction(forever(sequence(Actions.moveBy(0, MOVE_UP, MOVE_TIME), Actions.moveBy(0, MOVE_DOWN, MOVE_TIME))));
			
			exhaust = new TruckPart("exhaust", TruckParts.EXHAUST);
			exhaust.setPosition(258, 112, Align.center);
			exhaust.setPlayerInteractionListener(TractorScreen.this);
			exhaust.addAction(forever(sequence(Actions.moveBy(0, MOVE_UP, MOVE_TIME), Actions.moveBy(0, MOVE_DOWN, MOVE_TIME))));
			
			addActor(exhaust);
			addActor(cabin);
			addActor(rw);
			addActor(motor);
			addActor(lfw);
			addActor(lbw);	
		}

		public void startSinking() {
			// Centers the group horizontally and brings its bottom-left y to 280 over sessionTime
			// seconds, then removes it from the game layer.
			addAction(sequence(moveTo(TractorScreen.this.width / 2 - getWidth() / 2, 280, TractorScreen.this.sessionTime), Actions.removeActor()));
		}

		/**
		 * True only when all six parts report killed.
		 */
		public boolean isKilled() {
			return exhaust.isKilled() && cabin.isKilled() && rw.isKilled() && 
					motor.isKilled() && lfw.isKilled() && lbw.isKilled();
		}
		
		public Vector2 getMotorCoords() {
			// A fresh vector each call, a sixth of the motor's width and a fifth of its height in
			// from its bottom-left corner. Callers convert it in place.
			return new Vector2(motor.getX() + motor.getWidth() / 6, motor.getY() + motor.getHeight() / 5);
		}
	}
}
