/*
 * Shows a looping loading animation while the base splash screen loads assets, then starts the
 * theme music and switches to the main screen. create sets a fixed virtual size with a fit
 * viewport, builds the animation from its own atlas, and seeds preferences: the hammer weapon is
 * marked unlocked and owned on every launch, and starting lives and notifications are set on a
 * first run. queueAssetLoading chooses which map assets to queue from the last opened map, and
 * onAssetsLoaded frees the animation atlas before leaving.
 */
package com.garratec.screens;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.garratec.GarraTecGame;
import com.garratec.VirtualConstants;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.util.AnimationUtil;
import com.garratec.util.Assets;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.BaseScreen;
import org.pelrirel.android.game.BaseSplashScreen;
import org.pelrirel.android.game.ScreenManager;
import org.pelrirel.android.game.asset.AssetHelper;

public class SplashScreen extends BaseSplashScreen {

	private Animation animation;
	private static final float SPLASH_ANIMATION_FRAMEDURATION = 0.05f;
	private TextureAtlas atlas;
	private float stateTime = 0;

	@Override
	protected void create(BaseScreen.Builder builder) {
		super.create(builder);
		// Runs after super.create, so this size and viewport replace any set by the base class.
		builder.size(VirtualConstants.VIRTUAL_WIDTH, VirtualConstants.VIRTUAL_HEIGHT, false)
				.viewport(BaseScreen.ViewportType.FIT);
		assetHelper = AssetHelper.getInstance();
		atlas = new TextureAtlas("screens/splash/Tractor_anim_loading.txt");
		animation = AnimationUtil.createAnimationFromAtlas(atlas,
				SPLASH_ANIMATION_FRAMEDURATION, "Tractor_anim_loading", 1);
		animation.setPlayMode(Animation.PlayMode.LOOP);
		PreferencesUtil.putBoolean(
				String.format("weapon%dlocked", WeaponConfig.HAMMER.id()),
				false);
		PreferencesUtil.putBoolean(
				String.format("weapon%downed", WeaponConfig.HAMMER.id()), true);
		int maxLives = PreferencesUtil.getInteger("totalLifes", 0);
		// A stored total of 0 counts as a first run; total lives and lives left both start at 7.
		if (maxLives == 0) {
			PreferencesUtil.putInteger("totalLifes", 7);
			PreferencesUtil.putInteger("livesLeft", 7);
			PreferencesUtil.putBoolean("sendNotifications", true);
		}
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		// Accumulated time selects the animation frame; LOOP mode wraps it around.
		stateTime += delta;
	}

	@Override
	protected void drawInternal(SpriteBatch batch, float delta,
			float interpolation) {
		super.drawInternal(batch, delta, interpolation);
		TextureAtlas.AtlasRegion frame = (TextureAtlas.AtlasRegion) animation.getKeyFrame(stateTime);
		float frameWidth = frame.getRegionWidth();
		float frameHeight = frame.getRegionHeight();
		// Centres on the untrimmed frame size, then adds the trim offsets, so packed frames land
		// where their full images would.
		float x = VirtualConstants.VIRTUAL_WIDTH / 2 - frame.originalWidth / 2;
		float y = VirtualConstants.VIRTUAL_HEIGHT / 2 - frame.originalHeight / 2;
		float offsetBottom = frame.offsetY;
		float offsetLeft = frame.offsetX;
		batch.draw(frame, x + offsetLeft, y + offsetBottom, frameWidth,
				frameHeight);
	}

	@Override
	protected void onAssetsLoadingProgressChanged(float progress) {

	}

	@Override
	protected void onAssetsLoaded() {
		boolean isFirstLoad = PreferencesUtil.getBoolean("isItFirstLoad", true);
		// Sign-in is attempted only on first load and only when the service exists; without the
		// service the flag stays true, so the next launch tries again.
		if (isFirstLoad && GarraTecGame.googleService != null) {
			GarraTecGame.googleService.signIn();
			PreferencesUtil.putBoolean("isItFirstLoad", false);
		}

		// The atlas was created directly rather than through assetHelper, so it is disposed here
		// once the animation is no longer drawn.
		atlas.dispose();
		GarraTecGame game = (GarraTecGame) ScreenManager.getInstance()
				.getGame();
		game.setThemeSong(assetHelper.getMusic("sound/theme.mp3"));
		game.resumeThemeSong();
		ScreenManager.getInstance().show(new MainScreen());
	}

	@Override
	protected void queueAssetLoading() {
		GameStyle.init();
		Assets.firstLoad();
		int mapLevel = PreferencesUtil.getInteger("lastOpendMap", 1);
		// Any map other than 1 or 2 queues no map assets here.
		switch (mapLevel) {
		case 1:
			Assets.loadFirstMap();
			break;
		case 2:
			Assets.loadSecondMap();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getId() {
		return Screens.SPLASH_SCREEN;
	}

}
