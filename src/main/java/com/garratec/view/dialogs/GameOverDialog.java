/*
 * Builds and animates the end-of-level results dialog, and on a passing run writes the level's
 * rewards to preferences as soon as it is constructed. The constructor computes the total gold,
 * stores gold, high score and star counts, then lays out images, labels and three navigation
 * buttons inside one fixed-size group, with star, title and high-score images hidden. A later call
 * to play() chains timed actions that count the labels up, drop the red stars, add gold piece by
 * piece and reveal the title. The button listeners read the same preference keys to pick the next
 * screen and always remove the game screen.
 */
package com.garratec.view.dialogs;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AddAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.garratec.GarraTecGame;
import com.garratec.controller.PlayerScore;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.controller.useractions.weapons.Weapons;
import com.garratec.screens.GameScreen;
import com.garratec.screens.MapScreen;
import com.garratec.screens.Screens;
import com.garratec.screens.WarRoomScreen;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.ScreenManager;
import org.pelrirel.android.game.asset.AssetHelper;

public class GameOverDialog extends Dialog {

	/**
	 * A run fails when the veggie percent is below MIN_VEGGIE_SCORE or the mole percent is below
	 * MIN_MOLE_SCORE; the star thresholds apply to the veggie percent only.
	 */
	public static final int MIN_VEGGIE_SCORE = 50;
	public static final int MIN_MOLE_SCORE = 20;
	public static final int ONE_STAR_SCORE = 50;
	public static final int TWO_STAR_SCORE = 70;
	public static final int THREE_STAR_SCORE = 85;

	private static final int VEGGIE_MULTIPLIER = 40;
	private static final int MOLE_MULTIPLIER = 20;
	private static final int CAN_MULTIPLIER = 100;

	private static final int HIGH_SCORE_BONUS_1 = 300;
	private static final int HIGH_SCORE_BONUS_2 = 500;
	private static final int HIGH_SCORE_BONUS_3 = 1000;
	private static final int HIGH_SCORE_BONUS_4 = 1500;
	private static final int HIGH_SCORE_BONUS_5 = 2500;

	private static final int HIGH_SCORE_STEP_1 = 1000;
	private static final int HIGH_SCORE_STEP_2 = 2000;
	private static final int HIGH_SCORE_STEP_3 = 4000;
	private static final int HIGH_SCORE_STEP_4 = 8000;

	private static final int LEVELS_PER_ZONE = 12;

	/**
	 * Source of every count and percent shown; read again in play(), so its values should not
	 * change between construction and play().
	 */
	private final PlayerScore score;
	private final TextureAtlas atlas;
	private final Group content;
	private Image title;
	private Image highScore;
	private Label veggieLabel;
	private Label moleLabel;
	private Label canLabel;
	private Label goldLabel;
	private int totalScore;
	private boolean isNewHighScore;
	private final Sound winSound;
	private final Sound zeroSound;
	private final Sound falingStar;
	private final Sound btnClick;
	private Image[] redStars;
	private final ScreenManager screenManager;

	/**
	 * Rewards are persisted here, not in play(), so they are saved even if the animation is never
	 * run.
	 */
	public GameOverDialog(Window.WindowStyle windowStyle, PlayerScore score) {
		super("", windowStyle);
		this.score = score;
		screenManager = ScreenManager.getInstance();
		AssetHelper assetHelper = AssetHelper.getInstance();
		atlas = assetHelper.getTextureAtlas("dialogs/gameOverDialogPack.pack");
		winSound = assetHelper.getSound("sound/coins_won.ogg");
		zeroSound = assetHelper.getSound("sound/coins_won_zero.ogg");
		falingStar = assetHelper.getSound("sound/star_bangs.ogg");
		btnClick = assetHelper.getSound("sound/btn_menu_a.ogg");

		content = new Group();
		// The group ignores touches itself but passes them to its buttons.
		content.setTouchable(Touchable.childrenOnly);
		content.setSize(770, 600);
		// Example: 10 veggie points, 5 moles and 2 cans give 10*40 + 5*20 + 2*100 = 700 gold; a
		// failed run earns 0 and saves nothing.
		if (!isFail()) {
			totalScore = score.getVeggiePoints() * VEGGIE_MULTIPLIER
					+ score.getMolesKilled() * MOLE_MULTIPLIER
					+ score.getCansShot() * CAN_MULTIPLIER;
			updatePrefs();
		} else {
			totalScore = 0;
		}
		// Order matters: addTitle and addGoldLabel read content's size, and addRedStarStars needs
		// the stars' x positions that addStars also uses.
		addTitle();
		addPosters();
		addStars();
		addRedStarStars();
		addGoldLabel();
		addButtons();

		getContentTable().center();
		getContentTable().add(content);
	}

	/**
	 * isHightScore must run after totalScore is set, because it compares and stores that value.
	 */
	private void updatePrefs() {
		isNewHighScore = isHightScore();
		saveGold(totalScore);
		if (isNewHighScore) {
			// The bonus is credited separately from the run's gold.
			saveGold(getHighScoreBonus());
		}

		int currLevel = PreferencesUtil.getInteger("lastPlayedLevel");
		int prevStars = PreferencesUtil.getInteger(
				String.format("stars%d", currLevel), 0);
		int redStarsCount = getRedStarsCount();
		// Only an improvement is stored, and the zone total grows by the difference: a level with
		// 1 star now earning 3 adds 2 to its zone.
		if (redStarsCount > prevStars) {
			PreferencesUtil.putInteger(
					String.format("stars%d", currLevel), redStarsCount);
			// Levels are numbered from 1, twelve to a zone: level 12 falls in zone 0 and level 13
			// in zone 1.
			int currentZone = (currLevel - 1) / LEVELS_PER_ZONE;
			String currZoneStr = String.format("zone%d", currentZone);
			int zoneStars = PreferencesUtil.getInteger(currZoneStr, 0);
			zoneStars += redStarsCount - prevStars;
			PreferencesUtil.putInteger(currZoneStr, zoneStars);
		}
	}

	private void addTitle() {
		final int veggieScore = score.getVeggiePercent();
		if (isFail()) {
			updateTitle("title_tryharder");
		} else if (veggieScore < THREE_STAR_SCORE) {
			updateTitle("title_awesome");
		} else {
			updateTitle("title_perfect");
		}
	}

	private boolean isFail() {
		final int veggieScore = score.getVeggiePercent();
		final int moleScore = score.getMolePercent();
		return veggieScore < MIN_VEGGIE_SCORE || moleScore < MIN_MOLE_SCORE;
	}

	private void updateTitle(String name) {
		title = getImage(name);
		// Centred near the top of the group; hidden until play() reveals and scales it.
		title.setPosition(content.getWidth() / 2, 25, Align.center);
		title.setScale(1);
		title.setVisible(false);
		content.addActor(title);
	}

	/**
	 * The three posters sit side by side on one row, each with its value label to its right.
	 * Percent labels start red and ScrollLabelAction turns them green once they reach their
	 * minimum.
	 */
	private void addPosters() {
		float y = 190;
		Image poster1 = getImage("poster1");
		poster1.setPosition(120, y, Align.center);
		veggieLabel = new Label("0%", GameStyle.getSkin(), "pointsSmall",
				Color.RED);
		addLabel(215, y, veggieLabel);

		Image poster2 = getImage("poster2");
		poster2.setPosition(350, y, Align.center);
		moleLabel = new Label("0%", GameStyle.getSkin(), "pointsSmall",
				Color.RED);
		addLabel(445, y, moleLabel);

		Image poster3 = getImage("poster3");
		poster3.setPosition(580, y, Align.center);
		canLabel = new Label("0", GameStyle.getSkin(), "pointsSmall",
				Color.GREEN);
		addLabel(665, y, canLabel);

		content.addActor(poster1);
		content.addActor(poster2);
		content.addActor(poster3);
	}

	/**
	 * Silver stars are the empty slots; their x positions match getStarX so the red stars land
	 * exactly on top of them.
	 */
	private void addStars() {
		int y = 335;
		Image star = getImage("silver_star");
		star.setPosition(190, y, Align.center);

		Image star1 = getImage("silver_star");
		star1.setPosition(content.getWidth() / 2, y, Align.center);

		Image star2 = getImage("silver_star");
		star2.setPosition(content.getWidth() / 2 + 195, y, Align.center);

		content.addActor(star);
		content.addActor(star1);
		content.addActor(star2);
	}

	private void addGoldLabel() {
		Image text = getImage("text_total");
		text.setPosition(330, 450, Align.center);
		goldLabel = new Label("0", GameStyle.getSkin(), "points", Color.GREEN);
		addLabel(content.getWidth() / 2 + 190, 440, goldLabel);
		content.addActor(text);
	}

	private void addButtons() {
		// The buttons sit 65 units above the bottom edge of the 600-unit group.
		float y = content.getHeight() - 65;
		Button warRoom = getButton("button_warroom", new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				btnClick.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
				// When a weapon is introduced on this level and not yet seen, it is marked as
				// seen, given a new tag, and passed to the war room.
				WeaponConfig weapon = hasNewWeapon();
				if (weapon != null) {
					PreferencesUtil.putBoolean(
							String.format("isWeaponNew%d", weapon.id()), false);
					PreferencesUtil.putBoolean(
							String.format("wepon%dHasNewTag", weapon.id()),
							true);
					screenManager.show(new WarRoomScreen(), weapon);
				} else {
					screenManager.show(new WarRoomScreen());
				}
				screenManager.remove(Screens.GAME_SCREEN);
			}
		});
		warRoom.setOrigin(warRoom.getWidth() / 2, warRoom.getHeight() / 2);
		warRoom.setScale(0.9f);
		warRoom.setPosition(110, y, Align.center);

		Button replay = getButton("button_replay", new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				btnClick.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
				// The game screen is removed before the lives check, so with no lives left the
				// player ends on the map screen instead of a new game.
				screenManager.remove(Screens.GAME_SCREEN);
				if (!noLives()) {
					screenManager.show(new GameScreen());
				}
			}
		});
		replay.setOrigin(replay.getWidth() / 2, replay.getHeight() / 2);
		replay.setScale(0.9f);
		replay.setPosition(content.getWidth() / 2, y, Align.center);

		Button next = getButton("button_next", new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				btnClick.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
				WeaponConfig weapon = hasNewWeapon();
				// Priority is an unlocked next map, then a newly introduced weapon, then the map
				// at the last played level.
				if (isNextMapOpen()) {
					screenManager.show(new MapScreen(), "nextMapUnlocked");
				} else if (weapon != null) {
					PreferencesUtil.putBoolean(
							String.format("isWeaponNew%d", weapon.id()), false);
					PreferencesUtil.putBoolean(
							String.format("wepon%dHasNewTag", weapon.id()),
							true);
					screenManager.show(new WarRoomScreen(), weapon);
				} else {
					int level = PreferencesUtil.getInteger("lastPlayedLevel");
					screenManager.show(new MapScreen(), level);
				}
				screenManager.remove(Screens.GAME_SCREEN);
			}

		});
		next.setOrigin(next.getWidth() / 2, next.getHeight() / 2);
		next.setScale(0.9f);
		next.setPosition(content.getWidth() - 100, y, Align.center);

		content.addActor(warRoom);
		content.addActor(replay);
		content.addActor(next);

		// The badge at (210, 505) overlaps the war room button's upper right area and does not
		// block its clicks.
		if (hasNewWeapon() != null || Weapons.hasNewWeapon()) {
			TextureAtlas mapAtlas = AssetHelper.getInstance()
					.getTextureAtlas("screens/map/mapPack.pack");
			Image newTag = new Image(mapAtlas.findRegion("new"));
			newTag.setTouchable(Touchable.disabled);
			newTag.setOrigin(newTag.getWidth() / 2, newTag.getHeight() / 2);
			newTag.setPosition(210, 505, Align.center);
			newTag.setScale(0.65f);
			content.addActor(newTag);
		}
	}

	/**
	 * Besides answering, this shows the map screen with the no-lives result when the stored lives
	 * count is 0.
	 */
	private boolean noLives() {
		boolean result = false;
		int lives = PreferencesUtil.getInteger("livesLeft", 0);
		if (lives == 0) {
			screenManager.show(new MapScreen(), "resultNoLives");
			result = true;
		}

		return result;
	}

	private void addLabel(float x, float y, Label label) {
		label.setAlignment(Align.left);
		// Origin is set before positioning, so a centre-aligned position uses the label's size as
		// laid out when it is added.
		label.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
		label.setPosition(x, y, Align.center);
		content.addActor(label);
	}

	private Image getImage(String name) {
		Image img = new Image(atlas.findRegion(name));
		img.setAlign(Align.center);
		// A centred origin makes scale actions grow and shrink the image around its middle.
		img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
		return img;
	}

	private Button getButton(String name, ClickListener listener) {
		Button.ButtonStyle style = new Button.ButtonStyle();
		// The pressed state uses the region named with a _down suffix.
		style.down = new TextureRegionDrawable(atlas.findRegion(name + "_down"));
		style.up = new TextureRegionDrawable(atlas.findRegion(name));
		Button button = new Button(style);
		if (listener != null) {
			button.addListener(listener);
		}
		return button;
	}

	/**
	 * Stores totalScore as the new high score as a side effect, so it must be called only once per
	 * run.
	 */
	private boolean isHightScore() {
		boolean isNewHighScore = false;
		int highScore = PreferencesUtil.getInteger("highScore", 0);
		if (totalScore > highScore) {
			isNewHighScore = true;
		}

		if (isNewHighScore) {
			PreferencesUtil.putInteger("highScore", totalScore);
		}
		return isNewHighScore;
	}

	private void saveGold(int amount) {
		int gold = PreferencesUtil.getInteger("gold", 0);
		gold += amount;
		PreferencesUtil.putInteger("gold", gold);

		// The score is submitted to the game service only on the call whose amount equals
		// totalScore.
		if (amount == totalScore && GarraTecGame.googleService != null) {
			GarraTecGame.googleService.submitScore(totalScore);
		}
	}

	/**
	 * Counts thresholds met by the veggie percent: 72 gives 2 stars (≥50 and ≥70), 90 gives 3; a
	 * failed run gives 0.
	 */
	private int getRedStarsCount() {
		int starsCount = 0;
		if (!isFail()) {
			final int percent = score.getVeggiePercent();
			if (percent >= ONE_STAR_SCORE) {
				starsCount++;
			}

			if (percent >= TWO_STAR_SCORE) {
				starsCount++;
			}

			if (percent >= THREE_STAR_SCORE) {
				starsCount++;
			}
		}
		return starsCount;
	}

	/**
	 * On a failed run redStars stays null; play() checks for that before looping over it.
	 */
	private void addRedStarStars() {
		if (!isFail()) {
			// Holds 1 to 3 images here, so getStarX is only asked for indices 0 to 2.
			redStars = new Image[getRedStarsCount()];
			for (int i = 0; i < redStars.length; i++) {
				redStars[i] = getImage("red_star");
				redStars[i].setOrigin(redStars[i].getWidth() / 2,
						redStars[i].getHeight() / 2);
				redStars[i].setScale(1.8f);
				// Example: with a 770-wide group the positions are 190, 385 and 580.
				redStars[i].setPosition(getStarX(i), 335, Align.center);
				redStars[i].setVisible(false);
				redStars[i].setTouchable(Touchable.disabled);
				content.addActor(redStars[i]);
			}
		}
	}

	private float getStarX(int i) {
		float x;
		switch (i) {
		case 0:
			x = 190;
			break;
		case 1:
			x = content.getWidth() / 2;
			break;
		case 2:
			x = content.getWidth() / 2 + 195;
			break;
		default:
			x = 0;
			break;
		}
		return x;
	}

	/**
	 * Actions.addAction finishes at once and runs its child on the target actor alongside the
	 * sequence, so the explicit delays set the pacing between steps.
	 */
	public void play() {
		SequenceAction gameOverAction = Actions.sequence();
		SequenceAction veggieAction = Actions.sequence(
				Actions.delay(0.3f),
				Actions.addAction(new ScrollLabelAction(score
						.getVeggiePercent(), MIN_VEGGIE_SCORE), veggieLabel));
		Action moleAction = Actions.addAction(new ScrollLabelAction(score
				.getMolePercent(), MIN_MOLE_SCORE), moleLabel);
		Action canAction = Actions.addAction(new ScrollLabelAction(score
				.getCansShot(), 0, false), canLabel);
		SequenceAction redStarsAction = Actions.sequence();
		if (redStars != null) {
			for (int i = 0; i < redStars.length; i++) {
				// Each star starts its drop and the sequence then waits 0.5 seconds before the
				// next one.
				redStarsAction.addAction(Actions.sequence(
						Actions.addAction(Actions.sequence(Actions.visible(true),
								new StarAction()), redStars[i]), Actions
								.delay(0.5f)));
			}
		}
		if (!isFail()) {
			gameOverAction.addAction(veggieAction);

			gameOverAction.addAction(Actions.delay(0.9f));
			gameOverAction.addAction(redStarsAction);
			// redStars is non-null here because the constructor built it for a passing run.
			gameOverAction.addAction(Actions.delay(redStars.length * 0.26f));

			// The gold label adds each part on top of its current text, so after veggies, moles
			// and cans it shows totalScore.
			gameOverAction.addAction(addGold(score.getVeggiePoints()
					* VEGGIE_MULTIPLIER));

			gameOverAction.addAction(Actions.delay(0.6f));
			gameOverAction.addAction(moleAction);

			gameOverAction.addAction(Actions.delay(0.6f));
			gameOverAction.addAction(addGold(score.getMolesKilled()
					* MOLE_MULTIPLIER));
			if (score.getCansShot() > 0) {
				gameOverAction.addAction(Actions.delay(0.6f));
				gameOverAction.addAction(canAction);
				gameOverAction.addAction(Actions.delay(0.6f));
				gameOverAction.addAction(addGold(score.getCansShot()
						* CAN_MULTIPLIER));
			}
		} else {
			// A failed run only counts up the non-zero values and adds no gold.
			if (score.getVeggiePercent() > 0) {
				gameOverAction.addAction(veggieAction);
				gameOverAction.addAction(Actions.delay(0.9f));
			}

			if (score.getMolePercent() > 0) {
				gameOverAction.addAction(moleAction);
				gameOverAction.addAction(Actions.delay(0.6f));
			}

			if (score.getCansShot() > 0) {
				gameOverAction.addAction(canAction);
			}
		}
		gameOverAction.addAction(Actions.delay(0.6f));
		gameOverAction
				.addAction(Actions.addAction(Actions.visible(true), title));
		gameOverAction.addAction(Actions.addAction(Actions.scaleTo(1.2f, 1.2f,
				0.8f), title));

		if (isNewHighScore) {
			gameOverAction.addAction(Actions.delay(1.3f));
			// The high-score image is created only here, so the highScore field stays null until
			// play() runs for a new high score.
			addHighScore();
			gameOverAction
					.addAction(Actions.addAction(Actions.visible(false), title));
			gameOverAction.addAction(Actions.addAction(Actions.visible(true),
					highScore));
			gameOverAction.addAction(Actions.delay(0.2f));
			// Pulses between scale 1.2 and 1 indefinitely while the dialog is shown.
			gameOverAction.addAction(Actions.addAction(Actions.forever(Actions
					.sequence(Actions.scaleTo(1.2f, 1.2f, 0.3f), Actions
							.scaleTo(1, 1, 0.3f))), highScore));
			gameOverAction.addAction(addGold(getHighScoreBonus()));
		}

		addAction(gameOverAction);

	}

	private void addHighScore() {
		highScore = getImage("title_highscore");
		highScore.setPosition(content.getWidth() / 2, 25, Align.center);
		highScore.setScale(1);
		highScore.setVisible(false);
		content.addActor(highScore);
	}

	/**
	 * Picks the tier from totalScore: 4500 gives 1500, 1500 gives 500 and 800 gives 300.
	 */
	private int getHighScoreBonus() {
		int bonus = HIGH_SCORE_BONUS_5;
		if (totalScore >= HIGH_SCORE_STEP_4) {
			bonus = HIGH_SCORE_BONUS_5;
		} else if (totalScore >= HIGH_SCORE_STEP_3) {
			bonus = HIGH_SCORE_BONUS_4;
		} else if (totalScore >= HIGH_SCORE_STEP_2) {
			bonus = HIGH_SCORE_BONUS_3;
		} else if (totalScore >= HIGH_SCORE_STEP_1) {
			bonus = HIGH_SCORE_BONUS_2;
		} else if (totalScore < HIGH_SCORE_STEP_1) {
			bonus = HIGH_SCORE_BONUS_1;
		}

		return bonus;
	}

	/**
	 * The amount is added on top of whatever the gold label already shows.
	 */
	private AddAction addGold(int amount) {
		return Actions.addAction(new ScrollLabelAction(amount, 0), goldLabel);
	}

	/**
	 * Counts a label up from the number in its text by amount over half a second. The start value
	 * is read when the action begins, so consecutive actions on one label add up.
	 */
	private class ScrollLabelAction extends TemporalAction {

		private final int amount;
		private int startValue;
		private boolean isPercent;
		private final int min;
		private final boolean playSound;

		ScrollLabelAction(int addAmount, int min) {
			this(addAmount, min, true);
		}

		ScrollLabelAction(int addAmount, int min, boolean playSound) {
			this.amount = addAmount;
			this.min = min;
			this.playSound = playSound;
			setDuration(0.5f);

		}

		@Override
		protected void begin() {
			Label label = (Label) actor;
			getCurrentValue(label);

			// Percent labels never play a sound; a counter plays the zero sound when amount is 0
			// or less and the win sound otherwise.
			if (!isPercent) {
				playSound();
			}
		}

		private void playSound() {
			if (playSound) {
				float volume = PreferencesUtil.getFloat("sound_volume", 0.5f);
				if (amount <= 0) {
					zeroSound.play(volume);
				} else {
					winSound.play(volume);
				}
			}
		}

		private void getCurrentValue(Label label) {
			String text = label.getText().toString();
			// A percent sign in the text marks a percent label; the sign is stripped before
			// parsing.
			isPercent = text.contains("%");
			if (isPercent) {
				startValue = Integer.parseInt(text.replaceFirst("%", ""));
			} else {
				startValue = Integer.parseInt(text);
			}
		}

		@Override
		protected void update(float percent) {
			// With amount 0 or less the text is left as it is.
			if (amount > 0) {
				// Example: starting at 0 with amount 72 at percent 0.5 shows 36 percent.
				int currValue = (int) (startValue + amount * percent);
				String text;
				if (isPercent) {
					// The colour changes on the style object, not on the label itself.
					if (currValue >= min) {
						((Label) actor).getStyle().fontColor = Color.GREEN;
					}
					text = String.format("%d%%", currValue);
				} else {
					text = String.valueOf(currValue);
				}
				((Label) actor).setText(text);
			}
		}

		@Override
		protected void end() {
			if (amount > 0) {
				// Sets the exact final value, since the truncating cast in update can stop one
				// short.
				int endValue = startValue + amount;
				String text;
				if (isPercent) {
					text = String.format("%d%%", endValue);
				} else {
					text = String.valueOf(endValue);
				}
				((Label) actor).setText(text);
			}
		}
	}

	/**
	 * Shrinks a red star from the 1.8 scale it was created with down to 1 in a quarter second,
	 * with the star sound.
	 */
	private class StarAction extends ScaleToAction {

		@Override
		protected void begin() {
			setScale(1);
			setDuration(0.25f);
			float volume = PreferencesUtil.getFloat("sound_volume", 0.5f);
			falingStar.play(volume);
			// Scale and duration are set before super.begin(), which records the actor's current
			// scale as the start value.
			super.begin();
		}
	}

	/**
	 * Shows the unlock notice once only: after the woods zone reaches the star count, the flag is
	 * cleared and later calls return false.
	 */
	private boolean isNextMapOpen() {
		boolean shouldShow = PreferencesUtil.getBoolean(
				"shouldShowNextMapDialog", true);
		boolean result = false;
		if (shouldShow) {
			String woods = String.format("zone%d", Zones.WOODS_ZONE);
			result = PreferencesUtil.getInteger(woods, 0) >= MapScreen.STARS_TO_UNLOCK_NEXT_ZONE;
			if (result) {
				PreferencesUtil.putBoolean("shouldShowNextMapDialog", false);
			}
		}
		return result;
	}

	/**
	 * Returns the first weapon introduced on the last played level, or null when none is or when
	 * its isWeaponNew flag is already false.
	 */
	private WeaponConfig hasNewWeapon() {
		WeaponConfig[] weapons = WeaponConfig.values();
		int lastLevel = PreferencesUtil.getInteger("lastPlayedLevel");
		WeaponConfig weapon = null;
		for (WeaponConfig candidate : weapons) {
			if (candidate.introLVL() == lastLevel) {
				weapon = candidate;
				break;
			}
		}
		if (weapon != null) {
			boolean isNew = PreferencesUtil.getBoolean(
					String.format("isWeaponNew%d", weapon.id()), true);

			if (!isNew) {
				weapon = null;
			}
		}
		return weapon;
	}
}
