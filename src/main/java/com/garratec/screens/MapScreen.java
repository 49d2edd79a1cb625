/*
 * Builds and refreshes a world map screen that shows one of two maps, each with three zones, a
 * road, zone titles, a flag on the last played zone, bonus level buttons, a lives bar and an arrow
 * to the other map. initUI builds the actor tree once: a map group for scenery, then a front group
 * for controls drawn above it. updateUI repaints that tree from mapLevel and saved preferences,
 * then opens a dialog if the screen manager passed data. Switching maps through the arrow or the
 * next-map dialog calls updateCurrentMap, which swaps asset sets, turns input off and sets
 * loadAssets. drawInternal then shows a looping loading animation until the asset helper finishes,
 * and onAssetsLoaded restores input and runs updateUI again.
 */
package com.garratec.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Align;
import com.garratec.controller.useractions.weapons.Weapons;
import com.garratec.entities.actions.LiveIndicatorAction;
import com.garratec.model.CharacterSkinFactory;
import com.garratec.util.AnimationUtil;
import com.garratec.util.Assets;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;
import com.garratec.view.AnimatedActor;
import com.garratec.view.ClippingImage;
import com.garratec.view.MapZone;
import com.garratec.view.dialogs.LevelDialog;
import com.garratec.view.dialogs.LivesDialog;
import com.garratec.view.dialogs.NextMapDialog;
import com.garratec.view.dialogs.SimpleDialog;
import com.garratec.view.dialogs.Zones;

import org.pelrirel.android.game.asset.AssetHelper;

public class MapScreen extends BaseStageScreen {

	/**
	 * Result value from the next-map dialog that switches maps; the other two strings are screen
	 * data values checked in updateUI.
	 */
	public static final String LOAD_MAP_2 = "loadNextMap";
	public static final String NO_LIVES = "resultNoLives";
	public static final String UNLOCK_MAP_2 = "nextMapUnlocked";

	protected static final float SPLASH_ANIMATION_FRAMEDURATION = 0.05f;
	/**
	 * A zone counts as open once the saved star count of the zone before it reaches this value;
	 * see isZoneOpen.
	 */
	public static final int STARS_TO_UNLOCK_NEXT_ZONE = 18;

	/**
	 * Full life bar drawn over liveBg; stays null when unlimited lives were set while the UI was
	 * built, which updateLiveIndicator checks.
	 */
	private ClippingImage live;
	private Image liveBg;
	private Label livesLabel;
	private TextureAtlas atlas;

	private Button[] bonusLevels;
	private Image[] zoneNames;
	private MapZone[] zones;

	/**
	 * Scenery group; front is added to the stage after it, so its controls draw on top.
	 */
	private Group map;
	private Group front;
	private Image road;

	// splash loading texture
	private float stateTime;
	private TextureAtlas loadingTexture;
	private Animation loadingAnim;

	private Image arrow;
	/**
	 * Current map, 1 or 2; read from preferences when the screen is created and written back in
	 * updateCurrentMap.
	 */
	private int mapLevel = PreferencesUtil.getInteger("lastOpendMap", 1);
	private AnimatedActor flag;
	/**
	 * True while a map switch is loading assets; drawInternal then draws the loading animation
	 * instead of the stage.
	 */
	private boolean loadAssets = false;
	private Image newTag;
	/**
	 * Once set, these block updateUI from opening the same dialog again; nextMapDialog is never
	 * set back to null, so the unlock dialog opens at most once per screen instance.
	 */
	private LivesDialog livesDialog;
	private NextMapDialog nextMapDialog;

	@Override
	protected void initUI() {
		// The atlas must be loaded before initMap and addUI, which both take regions from it.
		atlas = assetHelper.getTextureAtlas("screens/map/mapPack.pack");
		initMap();
		addUI();
	}

	/**
	 * Order matters: later actors draw above earlier ones, so the road, titles and flag lie over
	 * the zones.
	 */
	private void initMap() {
		map = new Group();
		addBackground();
		addZones();
		addRoad();
		addZoneNames();
		addFlag();
		addActor(map);
	}

	private void addBackground() {
		Texture background = assetHelper.getTexture("screens/map/table.png");
		map.addActor(new Image(background));
	}

	private void addZones() {
		// Three empty zone slots; updateUI sets what each one shows and where, depending on the
		// map.
		zones = new MapZone[3];
		for (int i = 0; i < zones.length; i++) {
			zones[i] = new MapZone();
			map.addActor(zones[i]);
		}
	}

	private void addRoad() {
		road = new Image();
		// Untouchable so clicks on the road reach the zones beneath it.
		road.setTouchable(Touchable.disabled);
		map.addActor(road);
	}

	private void addZoneNames() {
		// Positions are fixed for both maps; updateText only swaps the drawable and alpha.
		zoneNames = new Image[3];
		zoneNames[0] = new Image();
		zoneNames[0].setSize(280, 71);
		zoneNames[0].setPosition(width / 2f, 100f, Align.center);
		
		zoneNames[1] = new Image();
		zoneNames[1].setSize(280, 71);
		zoneNames[1].setPosition(300, 420f, Align.center);
		
		zoneNames[2] = new Image();
		zoneNames[2].setSize(280, 71);
		zoneNames[2].setPosition(770, 410f, Align.center);
		for (Image zoneName : zoneNames) {
			zoneName.setScaling(Scaling.fit);
			// right alignment
			zoneName.setAlign(Align.right);
			zoneName.setTouchable(Touchable.disabled);			
			map.addActor(zoneName);
		}
	}

	private void addFlag() {
		Animation anim = AnimationUtil.createAnimationFromAtlas(
				assetHelper.getTextureAtlas("screens/map/flag.txt"),
				.04f,
				"flag",
				1);
		// 0.04 s frames looping; the actor is then scaled to a tenth of its frame size.
		anim.setPlayMode(Animation.PlayMode.LOOP);
		
		flag = new AnimatedActor(anim);
		flag.setTouchable(Touchable.disabled);
		flag.setScale(.1f);
		map.addActor(flag);
	}

	private void addUI() {
		front = new Group();
		// Bonus buttons are added first so the decorations added after them draw on top.
		addBonusLevels();
		Image fish = getImage(atlas.findRegion("fish"), width - 193, 0);
		front.addActor(fish);

		Image paprika = getImage(atlas.findRegion("paprika"), 0, 350);
		front.addActor(paprika);

		addLifeIndicator();

		Button warRoom = initButton(atlas, "button_warroom", 750, height - 150, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				btnClick.play(soundVolume);
				screenManager.show(new WarRoomScreen());
			}
		}, 1f);
		front.addActor(warRoom);
		
		// Shown only when Weapons.hasNewWeapon is true in updateUI; the centred origin makes the
		// 0.85 scale shrink it around its centre.
		newTag = getImage(atlas.findRegion("new"), 900, 455);
		newTag.setTouchable(Touchable.disabled);
		newTag.setOrigin(newTag.getWidth() / 2f, newTag.getHeight() / 2f);
		newTag.setScale(.85f);
		newTag.setVisible(false);
		front.addActor(newTag);

		addBackButton(front);

		addActor(front);
	}

	/**
	 * All three buttons share one style and are sized to the up region times 1.3, so a 50×40
	 * region gives 65×52; updateUI decides which are visible.
	 */
	private void addBonusLevels() {
		bonusLevels = new Button[3];

		ButtonStyle style = new ButtonStyle();
		AtlasRegion upRegion = atlas.findRegion("bonus");
		style.up = new TextureRegionDrawable(upRegion);
		style.down = new TextureRegionDrawable(atlas.findRegion("bonus_down"));
		
		for (int i = 0; i < bonusLevels.length; i++) {
			bonusLevels[i] = new Button(style);
			bonusLevels[i].setVisible(true); 
			front.addActor(bonusLevels[i]);
		}
		
		final float scale = 1.3f;
		
		bonusLevels[0].setBounds(510.0f, 350.0f, upRegion.getRegionWidth() * scale,
				upRegion.getRegionHeight() * scale);
		
		bonusLevels[1].setBounds(605.0f, 130.0f, upRegion.getRegionWidth() * scale,
				upRegion.getRegionHeight() * scale);
		
		bonusLevels[2].setBounds(410.0f, 215.0f, upRegion.getRegionWidth() * scale,
				upRegion.getRegionHeight() * scale);
		
		addBonusListeners(0, "dialogs/bonus_level_garden.png");
		addBonusListeners(1, "dialogs/bonus_level_tractor.png");
		addBonusListeners(2, "dialogs/bonus_level_enemy.png");
	}

	/**
	 * Each click builds a new dialog with this bonus's background and passes the index to its
	 * start button.
	 */
	private void addBonusListeners(final int bonus, final String imgPath) {
		bonusLevels[bonus].addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				WindowStyle style = new WindowStyle();
				style.titleFont = GameStyle.getSkin().getFont("badabb-18");
				style.background = getDrawable(imgPath);

				SimpleDialog dialog = new SimpleDialog(style);
				dialog.addXButton(740, 90);
				dialog.addStartButton(bonus);
				dialog.show(stage);
			}
		});
	}
	
	@Override
	public void updateUI() {
		updateLiveIndicator();
		// Every bonus button is hidden first, then only those tied to an open zone on the current
		// map are shown again.
		hideBonusLevels();
		if (Weapons.hasNewWeapon()) {
			newTag.setVisible(true);
		} else {
			newTag.setVisible(false);
		}
		if (mapLevel == 1) {
			// Slot 0 shows zone 2, slot 1 zone 0 and slot 2 zone 1; the updateText calls below use
			// the same mapping so each title matches its zone.
			zones[0].update(2, 125f, -10f);
			zones[1].update(0, 80f, 145f);
			zones[2].update(1, 390f, 155f);

			road.setDrawable(getDrawable("screens/map/road.png"));
			road.setBounds(210, 25, 704, 555);

			updateText(0, "the_woods", 2);
			updateText(1, "the_backyard", 0);
			updateText(2, "the_fields", 1);

			// On map 1 bonus 0 needs zone 1 open and bonus 1 needs zone 2; on map 2 only bonus 2,
			// tied to zone 4, can appear.
			if (isZoneOpen(1)) {
				bonusLevels[0].setVisible(true); 
			}
			if (isZoneOpen(2)) {
				bonusLevels[1].setVisible(true);
			}
		} else {
			zones[0].update(3, 125f, -10f);
			zones[1].update(4, 83f, 137f);
			zones[2].update(5, 525f, 178f);

			road.setDrawable(getDrawable("screens/map/road_1.png"));
			road.setBounds(210, 25, 776, 589);

			updateText(0, "the_slough", 3);
			updateText(1, "the_base", 4);
			updateText(2, "the_lab", 5);
			
			if(isZoneOpen(4)) {
				bonusLevels[2].setVisible(true);
			}
		}

		updateFlag();

		// The data is read once and cleared at the end, so each value triggers its dialog only on
		// the update that receives it.
		Object data = screenManager.getData();
		
		if (data != null && data.equals(UNLOCK_MAP_2) && nextMapDialog == null) {
			showNextMapDialog();
		} else {
			addArrow(atlas);
		}
		
		// A NO_LIVES value opens the lives dialog; an Integer opens the level dialog for the last
		// played zone.
		if (data != null) {
			if (data.equals(NO_LIVES) && livesDialog == null) {
				showLivesDialog();
			} else if (data instanceof Integer) {
				showLevelDialog();
			}
		}
		screenManager.clearData();
	}

	private void updateLiveIndicator() {
		// Skipped when the bar was never built because lives were unlimited.
		if(live != null) {
			boolean unlimitedLives = PreferencesUtil.getBoolean("hasUnlimitedLives", false);
			if (unlimitedLives) {
				live.setVisible(false);
				livesLabel.setVisible(false);
				liveBg.setVisible(false);
			} else {
				int lives = PreferencesUtil.getInteger("livesLeft", 0);
				livesLabel.setText(String.valueOf(lives));
				live.setClippingBounds(10, 25, live.getWidth(), live.getHeight());
				// Old actions are cleared so repeated updates do not stack LiveIndicatorAction
				// instances; a new one is added only while lives are below the total, which
				// defaults to 7.
				live.getActions().clear();
				int totalLives = PreferencesUtil.getInteger("totalLifes", 7);
				if (totalLives != lives) {
					live.addAction(new LiveIndicatorAction(livesLabel));
				}
			}
		}
	}
	
	private void hideBonusLevels() {
		for (Button bonus : bonusLevels) {
			bonus.setVisible(false);
		}
	}

	/**
	 * Zone 0 is always open; other zones ask isZoneOpen, and closed ones get a title at 60%
	 * opacity.
	 */
	private void updateText(int i, String name, int zone) {
		boolean isOpen = false;
		if(zone == 0) {
			isOpen = true;
		} else {
			isOpen = isZoneOpen(zone);
		}
		float alpha = (isOpen) ? 1f : .6f;
		zoneNames[i].setDrawable(new TextureRegionDrawable(atlas.findRegion(name)));
		zoneNames[i].getColor().a = alpha;
	}

	private void addLifeIndicator() {
		boolean unlimitedLives = PreferencesUtil.getBoolean("hasUnlimitedLives", false);
		// The empty bar and the full bar share the position (10, 25); the count label sits 20 px
		// left of the bar's centre, and clicking the bar opens the lives dialog.
		if (!unlimitedLives) {
			liveBg = getImage(atlas.findRegion("life_indicator_empty"), 10, 25);
			front.addActor(liveBg);

			AtlasRegion region = atlas.findRegion("life_indicator_full");
			live = new ClippingImage(region);
			live.setBounds(10f, 25f, region.getRegionWidth(), region.getRegionHeight());
			live.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					showLivesDialog();
				}
			});
			front.addActor(live);

			livesLabel = new Label("", GameStyle.getSkin(), "points", Color.WHITE);
			livesLabel.setPosition(liveBg.getX(Align.center) - 20, liveBg.getY(Align.center), Align.center);
			// center alignment
			livesLabel.setAlignment(Align.center);
			front.addActor(livesLabel);
		}
	}

	private void showLivesDialog() {
		WindowStyle style = new WindowStyle();
		style.titleFont = GameStyle.getSkin().getFont("badabb-18");
		style.background = getDrawable("dialogs/lives_popup.png");
		livesDialog = new LivesDialog(style);
		livesDialog.show(stage);
	}

	private void showLevelDialog() {
		WindowStyle style = new WindowStyle();
		style.titleFont = GameStyle.getSkin().getFont("levels");
		style.background = getDrawable("dialogs/popup_back.png");
		// Levels count from 1 with 12 per zone, so last played level 25 gives 24 / 12 = zone 2.
		int lastLevel = PreferencesUtil.getInteger("lastPlayedLevel", 1) - 1;
		int lastZone = lastLevel / 12;
		LevelDialog dialog = new LevelDialog(Zones.getZoneTitle(lastZone), style,
				Zones.getLevels(lastZone));
		dialog.show(stage);
	}

	private void showNextMapDialog() {
		WindowStyle style = new WindowStyle();
		style.titleFont = GameStyle.getSkin().getFont("badabb-18");
		style.background = getDrawable("dialogs/new_map.png");
		nextMapDialog = new NextMapDialog(style) {
			@Override
			protected void result(Object object) {
				// A null result re-runs updateUI, which with the data now cleared adds the arrow;
				// LOAD_MAP_2 switches to the other map.
				if (object == null) {
					MapScreen.this.updateUI();
				} else if (object.equals(LOAD_MAP_2)) {
					MapScreen.this.updateCurrentMap();
				}
			};
		};

		nextMapDialog.show(stage);
	}

	/**
	 * Zone n is open when preference "zone" plus n-1 holds at least 18 stars; for example zone 3
	 * reads "zone2".
	 */
	private boolean isZoneOpen(int zone) {
		String currZoneStr = String.format("zone%d", zone - 1);
		return PreferencesUtil.getInteger(currZoneStr, 0) >= STARS_TO_UNLOCK_NEXT_ZONE;
	}

	@Override
	protected void drawInternal(SpriteBatch batch, float delta, float interpolation) {
		if (!loadAssets) {
			super.drawInternal(batch, delta, interpolation);

		} else {
			// Advances the animation clock; assetHelper.update returning true means loading has
			// finished.
			stateTime += delta;

			if (assetHelper.update()) {
				loadAssets = false;
				onAssetsLoaded();
			} else {
				AtlasRegion frame = (AtlasRegion) loadingAnim.getKeyFrame(stateTime);
				float w = frame.getRegionWidth();
				float h = frame.getRegionHeight();

				// Centres the untrimmed frame on (568, 320) and shifts it by the packed offsets;
				// an original width of 200 starts at x = 468 before offsetX is added.
				float x = 568 - frame.originalWidth / 2;
				float y = 320 - frame.originalHeight / 2;

				float x0 = frame.offsetX;
				float y0 = frame.offsetY;

				Gdx.gl.glClearColor(0, 0, 0, 1);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

				// update and apply the graphic camera to the batch
				camera.update();
				batch.setProjectionMatrix(camera.combined);

				batch.begin();
				batch.draw(frame, x + x0, y + y0, w, h);
				batch.end();
			}
		}
	}

	/**
	 * Disposes the loading atlas and resets stateTime so the next switch starts from the first
	 * frame, then restores the input processor removed in updateCurrentMap.
	 */
	private void onAssetsLoaded() {
		loadingTexture.dispose();
		stateTime = 0;
		Gdx.input.setInputProcessor(multiplexer);
		updateUI();
	}

	private void addArrow(TextureAtlas atlas) {
		// The arrow appears only when at least one zone of the second map is open; any earlier
		// arrow is removed so repeated updates do not stack arrows.
		if (isZoneOpen(3) || isZoneOpen(4) || isZoneOpen(5)) {
			TextureRegion region = atlas.findRegion("arrow");

			if (arrow != null) {
				arrow.remove();
			}

			switch (mapLevel) {
			case 1:
				// The atlas region is shared, so its flip state carries over between calls; it is
				// checked, then set mirrored for map 1 (right edge) and unmirrored for map 2 (left
				// edge).
				if (!region.isFlipX()) {
					region.flip(true, false);
				}
				arrow = new Image(region);
				arrow.setPosition(1086f, 320f, Align.center);
				break;
			case 2:
				if (region.isFlipX()) {
					region.flip(true, false);
				}
				arrow = new Image(region);
				arrow.setPosition(50f, 320f, Align.center);
				break;
			}
			
			arrow.setScale(0.5f);
			arrow.setOrigin(arrow.getWidth() / 2f, arrow.getHeight() / 2f);
			// Pulses between scale 0.5 and 0.65, half a second each way, forever.
			arrow.addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(0.5f, 0.5f, 0.5f),
					Actions.scaleTo(0.65f, 0.65f, 0.5f))));

			arrow.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					btnClick.play(soundVolume);
					updateCurrentMap();
				}
			});
			// Added straight to the stage, not to the map or front group.
			addActor(arrow);
		}
	}

	private void updateCurrentMap() {
		// The loading animation is built first and input is cut off so nothing can be clicked
		// while assets load; the map then toggles between 1 and 2, swapping asset sets.
		initLoadingAnim();
		Gdx.input.setInputProcessor(null);
		switch (mapLevel) {
		case 1:
			mapLevel = 2;
			Assets.unloadFirstMap();
			Assets.loadSecondMap();
			break;
		case 2:
			mapLevel = 1;
			Assets.unloadSecondMap();
			Assets.loadFirstMap();
			break;
		}
		loadAssets = true;
		CharacterSkinFactory.clearMolesSkins();
		PreferencesUtil.putInteger("lastOpendMap", mapLevel);
	}

	private void initLoadingAnim() {
		assetHelper = AssetHelper.getInstance();
		// The true argument loads the atlas regions flipped vertically.
		loadingTexture = new TextureAtlas(Gdx.files.internal("screens/splash/Tractor_anim_loading.txt"), true);
		loadingAnim = AnimationUtil.createAnimationFromAtlas(loadingTexture,
				SPLASH_ANIMATION_FRAMEDURATION, "Tractor_anim_loading", 1);
		loadingAnim.setPlayMode(Animation.PlayMode.LOOP);
	}

	private void updateFlag() {
		boolean isVisible = true;
		int lastLevel = PreferencesUtil.getInteger("lastPlayedLevel", 1);
		// Zones hold 12 levels and maps 3 zones, so last level 40 gives zone 3 on map 2, and the
		// flag is hidden while map 1 is shown.
		int lastZone = (lastLevel - 1) / 12;
		if (mapLevel != lastZone / 3 + 1) { // 3 zones per map
			isVisible = false;
		}
		flag.setVisible(isVisible);
		
		if (isVisible) {
			Vector2 center = getFlagPosition(lastZone);
			flag.setPosition(center.x, center.y, Align.center);
		}
	}
	
	/**
	 * Flag centre for each zone; any zone beyond 5 falls back to the origin.
	 */
	private Vector2 getFlagPosition(int zone) {
		Vector2 vector;
		switch (zone) {
			case 0:
				vector = new Vector2(305, 315);
				break;
			case 1:
				vector = new Vector2(800, 315);
				break;
			case 2:
				vector = new Vector2(400, 100);
				break;
			case 3:
				vector = new Vector2(420, 120);
				break;
			case 4:
				vector = new Vector2(287, 310);
				break;
			case 5:
				vector = new Vector2(800, 320);
				break;
			default:
				vector = new Vector2(0, 0);
				break;
		}
		return vector;
	}
	
	/**
	 * The button is sized to the up region times scaler, takes its pressed image from the region
	 * named with "_down", and gets the listener only when one is given.
	 */
	private Button initButton(TextureAtlas atlas, String region, float x, float y,
			InputListener listener, float scaler) {
		AtlasRegion up = atlas.findRegion(region);
		TextureRegionDrawable imageUp = new TextureRegionDrawable(up);
		AtlasRegion down = atlas.findRegion(region + "_down");
		TextureRegionDrawable imageDown = new TextureRegionDrawable(down);
		Button button = new Button(imageUp, imageDown);
		button.setBounds(x, y, up.getRegionWidth() * scaler, up.getRegionHeight() * scaler);
		if (listener != null) {
			button.addListener(listener);
		}

		return button;
	}

	/**
	 * The image takes the region's pixel size at the given lower-left position.
	 */
	private Image getImage(TextureRegion region, float x, float y) {
		Image image = new Image(new TextureRegionDrawable(region));
		int regionHeight = region.getRegionHeight();
		int regionWidth = region.getRegionWidth();
		image.setBounds(x, y, regionWidth, regionHeight);
		return image;
	}

	@Override
	protected int getId() {
		return Screens.MAP_SCREEN;
	}

	@Override
	public void onBackPressed() {
		btnClick.play(soundVolume);
		screenManager.show(Screens.MAIN_SCREEN);
	}
}
