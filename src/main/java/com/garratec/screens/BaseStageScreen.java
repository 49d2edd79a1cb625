/*
 * Provides the shared base for scene2d screens. It builds a Stage over the game's batch, routes
 * input through a multiplexer, and adds a full-size background before subclasses build their UI in
 * initUI. On show it may poll a payment endpoint, recomputes lives regenerated over time,
 * refreshes the UI, installs input and sets the theme-song state. Payment and restore replies are
 * parsed as JSON, and each package id is turned by giveProduct into preference changes, followed
 * by updateUI and a call to dontCheckForPaiments. Gold, grenade ammo, lives and zone values all
 * persist through PreferencesUtil.
 */
package com.garratec.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Align;
import com.garratec.VirtualConstants;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garratec.GarraTecGame;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.pelrirel.android.game.BaseScreen;
import org.pelrirel.android.game.ScreenManager;
import org.pelrirel.android.game.asset.AssetHelper;
import org.pelrirel.android.game.i18n.I18NHelper;
import org.pelrirel.android.game.input.BaseGestureDetector;
import org.pelrirel.android.sdk.tracker.TrackerService;

/**
 * Acts as its own HttpResponseListener for the paid-check request, while restorPurchases uses a
 * separate anonymous listener.
 */
public abstract class BaseStageScreen extends BaseScreen implements Net.HttpResponseListener{
    private static final String RESTOR_URL = "http://payments.example/_payments/restore_game_purchases.php";
    private static final String URL = "http://payments.example/_payments/checkIsPaid.php";
    protected ScreenManager screenManager;
    protected Stage stage;
    private Image background;
    protected GarraTecGame game;
    protected InputMultiplexer multiplexer;
    private I18NHelper language;
    protected AssetHelper assetHelper;
    protected float soundVolume;
    protected Sound btnClick;
    protected Gson gson;
    protected TrackerService tracker;

    @Override
    protected void create(BaseScreen.Builder builder) {
        this.screenManager = ScreenManager.getInstance();
        builder.size(VirtualConstants.VIRTUAL_WIDTH, VirtualConstants.VIRTUAL_HEIGHT, true).viewport(ViewportType.FIT);
        this.game = (GarraTecGame) ScreenManager.getInstance().getGame();
        this.tracker = this.game.getTracker();
        this.stage = new Stage(getViewport(), game.getBatch());
        BaseGestureDetector gestureDetector = game.getGestureDetector();
        // The stage comes first in the multiplexer, so the gesture detector only receives events
        // the stage leaves unhandled.
        this.multiplexer = new InputMultiplexer(this.stage, gestureDetector);
        this.assetHelper = AssetHelper.getInstance();
        // The language bundle is always loaded for English, whatever the device locale.
        Locale locale = new Locale("en");
        this.language = I18NHelper.getInstance("languages/LanguageBundle", locale);
        btnClick = assetHelper.getSound("sound/btn_menu_a.ogg");
        gson = new Gson();
        addBackground();
        initUI();
    }
    
    protected void checkForPayments(boolean forseCheck) {
	// The request goes out when the game's flag is set or the caller forces it; show passes false,
	// so only the flag decides there.
	if(this.game.checkForPaiments() || forseCheck) {
	    this.makeRequest(URL, this);
	}
    }
    
    private void makeRequest(String u, Net.HttpResponseListener l) {
	// gameId is fixed at "1", and userId is sent only on Android, so other platforms send gameId
	// alone.
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("gameId", "1");
	if(Gdx.app.getType() == Application.ApplicationType.Android) {
	    params.put("userId", this.game.getDeviceID());
	}
	Net.HttpRequest httpGet = new Net.HttpRequest("GET");
	httpGet.setUrl(u);
	// The parameters are encoded into a key=value content string attached to the GET request.
	httpGet.setContent(HttpParametersUtils.convertHttpParameters(params));
	Gdx.net.sendHttpRequest(httpGet, l);
    }
    
    protected void restorPurchases() {
	this.makeRequest(RESTOR_URL, new Net.HttpResponseListener() {
	    @Override
	    public void handleHttpResponse(Net.HttpResponse httpResponse) {
		// Each entry of the "package" array is granted with price 0, so giveProduct skips tracking
		// for restored items.
		JsonObject restoreResponse = gson.fromJson(httpResponse.getResultAsString(), JsonObject.class);
		boolean success = restoreResponse.get("success").getAsBoolean();
		if(success) {
		    JsonArray payments = restoreResponse.get("package").getAsJsonArray();
		    for(int i=0; i<payments.size(); i++) {
			JsonObject el = payments.get(i).getAsJsonObject();
			int packageId = el.get("package_id").getAsInt();
			giveProduct(packageId, 0);
		    }
		}
		game.showToast("Your purchases were successfully restored!");
	    }

	    @Override
	    public void failed(Throwable t) {
		
	    }

	    @Override
	    public void cancelled() {
		
	    }
	});
    }
    
    private void addBackground() {
	// The Image starts with no drawable and shows nothing until one of the setBackground overloads
	// supplies one.
	this.background = new Image();
	this.background.setBounds(0, 0, VirtualConstants.VIRTUAL_WIDTH, VirtualConstants.VIRTUAL_HEIGHT);
	this.stage.addActor(this.background);
    }
    
    @Override
    public void update(float delta) {
	this.stage.act(delta);
    }
    
    @Override
    protected void preDraw(SpriteBatch batch) {
        super.preDraw(batch);
        // The batch is ended after super.preDraw because Stage.draw begins and ends the batch
        // itself and would fail on one already begun.
        batch.end();
    }
    
    @Override
    protected void drawInternal(SpriteBatch batch, float delta, float interpolation) {
	this.stage.draw();
    }
    
    @Override
    protected void postDraw(SpriteBatch batch) {}
    
    @Override
    public void resize(int width, int height) {
	// Uses the two-argument viewport update, which recomputes the fit viewport without recentering
	// the camera.
	this.stage.getViewport().update(width, height);
    }
    
    public void addActor(Actor actor) {
	this.stage.addActor(actor);
    }
    
    protected abstract void initUI();
    
    @Override
    public void dispose() {
	this.stage.dispose();
    }
    
    /**
     * Reads the preference on each call with default 0.5, unlike the soundVolume field, which is
     * cached only in show.
     */
    public float getSoundVolume() {
	return PreferencesUtil.getFloat("sound_volume", 0.5f);
    }
    
    protected void setBackground(Drawable backgroundDrawable) {
	this.background.setDrawable(backgroundDrawable);
    }
    
    protected Image getBackground() {
	return this.background;
    }
    
    protected void setBackground(TextureRegion backgroundRegion) {
	this.background.setDrawable(new TextureRegionDrawable(backgroundRegion));
    }
    
    /**
     * The region is flipped vertically like getTextureRegion. Only this overload also moves the
     * background to z-index 0, keeping it behind actors added earlier.
     */
    protected void setBackground(Texture backgroundTexture) {
	TextureRegion textureRegion = new TextureRegion(backgroundTexture);
	textureRegion.flip(false, true);
	TextureRegionDrawable drawable = new TextureRegionDrawable(textureRegion);
	this.background.setDrawable(drawable);
	this.background.setZIndex(0);
    }
    
    public Vector2 toVirtualTouch(float screenX, float screenY) {
	// Converts window pixel coordinates into the virtual coordinate space of the fit viewport.
	return stage.getViewport().unproject(new Vector2(screenX, screenY));
    }
    
    public Actor virtualHit(float virtualX, float virtualY) {
	// With touchable set to true, only touchable actors can be returned; null means nothing was
	// hit.
	return stage.hit(virtualX, virtualY, true);
    }
    
    public Actor screenHit(int screenX, int screenY) {
	Vector2 virtualTouch = toVirtualTouch(screenX, screenY);
	return virtualHit(virtualTouch.x, virtualTouch.y);
    }

    
    protected String getString(String key) {
	return this.language.getString(key);
    }

    protected Texture getTexture(String fileName) {
	return this.assetHelper.getTexture(fileName);
    }
    
    protected TextureAtlas getTextureAtlas(String name) {
	return this.assetHelper.getTextureAtlas(name);
    }
    
    protected TextureRegion getTextureRegion(String fileName) {
	// Each call wraps the texture in a new vertically flipped region; the texture itself is shared
	// through AssetHelper.
	TextureRegion textureRegion = new TextureRegion(getTexture(fileName));
	textureRegion.flip(false, true);
	return textureRegion;
    }

    protected TextureRegionDrawable getDrawable(String fileName) {
	return new TextureRegionDrawable(getTextureRegion(fileName));
    }
    
    protected void addBackButton(Group group) {
	TextureAtlas atlas = getTextureAtlas("buttons/buttons.pack");
	Button.ButtonStyle style = new Button.ButtonStyle();
	TextureAtlas.AtlasRegion upRegion = atlas.findRegion("img_button_back_new_off");
	style.up = new TextureRegionDrawable(upRegion);
	TextureAtlas.AtlasRegion downRegion = atlas.findRegion("img_button_back_new_on");
	style.down = new TextureRegionDrawable(downRegion);
	Button backButton = new Button(style);
	// The button is 140 by 140 virtual units and is centred on the BACK_BUTTON constants. A null
	// group places it directly on the stage.
	backButton.setHeight(140f);
	backButton.setWidth(140f);
	backButton.setPosition(VirtualConstants.BACK_BUTTON_X, VirtualConstants.BACK_BUTTON_Y, Align.center);
	backButton.addListener(new ClickListener() {
	    @Override
	    public void clicked(InputEvent event, float x, float y) {
		onBackPressed();
	    }
	});
	if(group == null) {
	    addActor(backButton);
	} else {
	    group.addActor(backButton);
	}
    }
    
    @Override
    public void onBackPressed() {
	// Plays at the cached soundVolume, which stays 0 until show has run once.
	btnClick.play(this.soundVolume);
	super.onBackPressed();
    }
    
    protected void addBackButton() {
	addBackButton(null);
    }
    
    public void updateUI() {}	
    
    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {
        // Expects "success" and, when it is true, a "paid" array. Each item shows a toast with its
        // description and is then granted with its price, so it is tracked when the price is
        // positive.
        JsonObject payments = gson.fromJson(httpResponse.getResultAsString(), JsonObject.class);
        boolean success = payments.get("success").getAsBoolean();
        if(success) {
            JsonArray paidArr = payments.get("paid").getAsJsonArray();
            for(int i=0; i<paidArr.size(); i++) {
        	JsonObject paidItem = paidArr.get(i).getAsJsonObject();
        	String description = paidItem.get("description").getAsString();
        	this.game.showToast(description + ", purchase successful");
        	int packageId = paidItem.get("packageId").getAsInt();
        	double price = paidItem.get("price").getAsDouble();
        	giveProduct(packageId, price);
            }
        }
    }
    
    // Grants the rewards of a purchased package; only paid purchases (price > 0) are tracked
    private void giveProduct(int packageId, double price) {
	// Ids outside 1 to 12 change no preferences, but updateUI, dontCheckForPaiments and tracking
	// still run afterwards.
	switch(packageId) {
		case 1:
		    this.addGold(16000);
		    break;
		case 2:
		    this.addGold(39000);
		    break;
		case 3:
		    this.addGold(59000);
		    this.addGranades(25);
		    break;
		case 4:
		    this.addGold(127000);
		    this.addGranades(25);
		    break;
		case 5:
		    this.addGold(127000);
		    this.addGranades(100);
		    break;
		case 6:
		    // Setting the refill deadline to now makes updateLives see no time left and fill lives
		    // to the maximum.
		    PreferencesUtil.putLong("livesWillBeFullAt", TimeUtils.millis());
		    break;
		case 7:
		    PreferencesUtil.putBoolean("hasUnlimitedLives", true);
		    break;
		case 8:
		    // Keys are formatted as zone0 to zone4, one per package from 8 to 12, and each is set
		    // to 18.
		    PreferencesUtil.putInteger(String.format("zone%d", 0), 18);
		    break;
		case 9:
		    PreferencesUtil.putInteger(String.format("zone%d", 1), 18);
		    break;
		case 10:
		    PreferencesUtil.putBoolean("shouldShowNextMapDialog", false);
		    PreferencesUtil.putInteger(String.format("zone%d", 2), 18);
		    break;
		case 11:
		    PreferencesUtil.putBoolean("shouldShowNextMapDialog", false);
		    PreferencesUtil.putInteger(String.format("zone%d", 3), 18);
		    break;
		case 12:
		    PreferencesUtil.putBoolean("shouldShowNextMapDialog", false);
		    PreferencesUtil.putInteger(String.format("zone%d", 4), 18);
		    break;
	}
	updateUI();
	// Runs after every grant, restored ones included, so a purchase also ends the pending payment
	// check.
	this.game.dontCheckForPaiments();
	if(price > 0) {
	    this.trackPayment(packageId, price);
	}
    }
    
    private void trackPayment(int packageId, double price) {
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("price", price);
	params.put("packageId", packageId);
	this.tracker.trackEvent("iapPurchase", params);
    }
    
    private void addGold(int amount) {
	// Reads, adds and writes back, so two grants in one response add up; for example, packages 1
	// and 2 add 55000 gold.
	int gold = PreferencesUtil.getInteger("gold", 0);
	gold += amount;
	PreferencesUtil.putInteger("gold", gold);
    }
    
    private void addGranades(int amount) {
	// The ammo key is built from the grenade weapon id in the form weapon<id>ammo, with the same
	// key used to read and to write.
	int currAmmo = PreferencesUtil.getInteger(String.format("weapon%dammo", WeaponConfig.GRANADE.id()), 0);
	currAmmo += amount;
	PreferencesUtil.putInteger(String.format("weapon%dammo", WeaponConfig.GRANADE.id()), currAmmo);
    }
    
    @Override
    public void failed(Throwable t) {}

    @Override
    public void cancelled() {}
    
    @Override
    public void show() {
	super.show();
	// Payments are checked and lives recomputed before updateUI, so the refreshed UI shows their
	// effects. The input processor is installed on every show because another screen may have
	// replaced it.
	this.checkForPayments(false);
	this.updateLives();
	updateUI();
	Gdx.input.setInputProcessor(this.multiplexer);
	this.soundVolume = PreferencesUtil.getFloat("sound_volume", 0.5f);
	playThemeSong();
    }
    
    private void playThemeSong() {
	// Game screens pause the theme song, and every other screen resumes it.
	if(this instanceof AbstractGame) {
	    this.game.pauseThemeSong();
	} else {
	    this.game.resumeThemeSong();
	}
    }
    
    @Override
    public void resume() {
	super.resume();
	this.updateLives();
	playThemeSong();
	updateUI();
    }
    
    // Restores lives regenerated over time since the last refill deadline was stored
    private void updateLives() {
	// maxLives defaults to 7. Each missing life takes 420000 ms to return, and the deadline marks
	// when all are back. For example, with 3 of 7 lives and 900000 ms left, 2.14 rounds up to 3
	// still missing, which is fewer than 4, so livesLeft becomes 4.
	int lives = PreferencesUtil.getInteger("livesLeft", 0);
	int maxLives = PreferencesUtil.getInteger("totalLifes", 7);
	int missingLives = maxLives - lives;
	if(missingLives > 0) {
	    long now = TimeUtils.millis();
	    // A missing deadline defaults to now, so timeLeft is 0 and lives are filled to the
	    // maximum.
	    long time = PreferencesUtil.getLong("livesWillBeFullAt", now);
	    long timeLeft = time - now;
	    if(timeLeft > 0) {
		long durInMillis = 420000L;
		float missingLivesByTime = timeLeft*1.0f / durInMillis;
		int roundUp = (int)Math.ceil(missingLivesByTime);
		// A count that rounds up to at least missingLives leaves livesLeft unchanged, so lives are
		// never lowered here.
		if(roundUp < missingLives) {
		    int realLives = maxLives - roundUp;
		    PreferencesUtil.putInteger("livesLeft", realLives);
		}
	    } else {
        	PreferencesUtil.putInteger("livesLeft", maxLives);
	    }
	}
    }
    
    @Override
    public void hide() {
	super.hide();
    }
}
