/*
 * Builds the shop screen: a background, six invisible tappable product tiles, the stored gold
 * count, close and restore buttons, and price labels that are added only once an HTTP GET for
 * package prices returns. A raw input processor on the multiplexer catches taps on tiles and, when
 * the game reports a connection, asks the game to start the purchase for that tile's product id.
 * The screen is its own HTTP response listener, so price labels come from handleHttpResponse, and
 * on failure or cancellation no prices appear.
 */
package com.garratec.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.garratec.GarraTecGame;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;

import java.util.HashMap;

public class PaymentScreen extends BaseStageScreen implements Net.HttpResponseListener {

	private boolean unlimitedLives;

	@Override
	protected void initUI() {
		Texture bg = assetHelper.getTexture("screens/payment/shop.png");
		bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		setBackground(bg);
		addProduct(205, 250, PaymentConstans.COINS16);
		addProduct(570, 250, PaymentConstans.COINS39);
		addProduct(930, 250, PaymentConstans.COINS59);

		addProduct(205, 493, PaymentConstans.COINS127);
		addProduct(570, 493, PaymentConstans.COINS127BONUS);
		// Read before getPrices is called, so the response handler can skip the unlimited-lives
		// price and tiles can refuse a repeat purchase of that item.
		unlimitedLives = PreferencesUtil.getBoolean("hasUnlimitedLives", false);
		addProduct(930, 493, PaymentConstans.UNLIMITED_LIVES);

		addListener();
		addCurrentGold();
		// Price labels are added later, from handleHttpResponse, once the request completes.
		getPrices();

		addTopButtons();
	}

	private void addProduct(float x, float y, int productId) {
		new Product(x, y, productId);
	}

	private void addListener() {
		InputAdapter listener = new InputAdapter() {
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer,
					int button) {
				boolean res = true;
				// A tap on a Product is consumed (returns true) even when offline; any other tap
				// falls through to InputAdapter, which returns false.
				Actor hit = screenHit(screenX, screenY);
				if (hit instanceof Product) {
					GarraTecGame game = (GarraTecGame) screenManager.getGame();
					if (game.isConnected(true)) {
						((Product) hit).loadPayment();
					}
				} else {
					res = super.touchDown(screenX, screenY, pointer, button);
				}
				return res;
			}
		};

		multiplexer.addProcessor(listener);

	}

	private void addLabel(String s, int x, int y) {
		// Every price gets a "$" prefix, so a server price of "0.99" shows as "$0.99".
		Label label = new Label("$" + s, GameStyle.getSkin(), "prices", Color.GREEN);
		label.setAlignment(Align.center);
		label.setPosition(x, y, Align.center);
		addActor(label);
	}

	private void addCurrentGold() {
		// Shows the gold stored when the screen was built, or 0 if none has been stored.
		int currGold = PreferencesUtil.getInteger("gold", 0);
		Label label = new Label(String.valueOf(currGold), GameStyle.getSkin(), "prices",
				Color.WHITE);
		label.setAlignment(Align.center);
		label.setPosition(880, 70, Align.center);
		addActor(label);
	}

	@Override
	protected int getId() {
		return Screens.PAYMENT_SCREEN;
	}

	private final String URL = "http://shop.example/_payments/getAvailablePackage.php";

	private void getPrices() {
		// gson is assigned before the request is sent because handleHttpResponse parses the reply
		// with it.
		gson = new Gson();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameId", "1");
		Net.HttpRequest httpGet = new Net.HttpRequest(Net.HttpMethods.GET);
		httpGet.setUrl(URL);
		// The parameters are encoded as request content, giving "gameId=1".
		httpGet.setContent(HttpParametersUtils.convertHttpParameters(params));
		Gdx.net.sendHttpRequest(httpGet, this);
	}

	private void addTopButtons() {
		final Sound sound = assetHelper.getSound("sound/btn_x.ogg");
		TextureAtlas atlas = assetHelper.getTextureAtlas("buttons/buttons.pack");
		addButton(atlas, "img_button_close", 1070, 75, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sound.play(soundVolume);
				onBackPressed();
			}
		});
		ClickListener listener = new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				GarraTecGame game = (GarraTecGame) screenManager.getGame();
				// Restore runs only when the game reports a connection; otherwise the click does
				// nothing, not even the sound.
				if (game.isConnected(true)) {
					btnClick.play(soundVolume);
					restorPurchases();
				}
			}
		};
		addButton(atlas, "restore", 200, 75, listener);

	}

	private void addButton(TextureAtlas atlas, String name, float x, float y,
			ClickListener listener) {

		TextureRegionDrawable up = new TextureRegionDrawable(
				atlas.findRegion(name + "_off"));
		TextureRegionDrawable down = new TextureRegionDrawable(
				atlas.findRegion(name + "_on"));
		// The third argument is the checked image, so a checked button looks the same as an
		// unpressed one.
		Button.ButtonStyle bStyle = new Button.ButtonStyle(up, down, up);
		Button button = new Button(bStyle);
		if (listener != null) {
			button.addListener(listener);
		}
		button.setPosition(x, y, Align.center);
		addActor(button);
	}

	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse) {
		// Expects a JSON array with at least seven entries (five if unlimited lives are owned);
		// entries 0 to 4 match the five coin tiles in order, entry 5 is not read, and entry 6
		// prices the unlimited-lives tile.
		JsonArray response = gson.fromJson(httpResponse.getResultAsString(),
				JsonArray.class);
		addLabel(response.get(0).getAsJsonObject().get("price").getAsString(),
				290, 311);
		addLabel(response.get(1).getAsJsonObject().get("price").getAsString(),
				655, 311);
		addLabel(response.get(2).getAsJsonObject().get("price").getAsString(),
				1020, 311);

		addLabel(response.get(3).getAsJsonObject().get("price").getAsString(),
				280, 557);
		addLabel(response.get(4).getAsJsonObject().get("price").getAsString(),
				650, 557);
		// When unlimited lives are already owned, that tile shows no price.
		if (!unlimitedLives) {
			addLabel(response.get(6).getAsJsonObject().get("price")
					.getAsString(), 1015, 557);
		}
	}

	@Override
	public void failed(Throwable t) {

	}

	@Override
	public void cancelled() {

	}

	// Invisible touch area covering one product tile of the shop background
	private class Product extends Actor {

		private int productId;

		public Product(float x, float y, int productId) {
			this.productId = productId;
			// Tiles are 350 by 230 and centred on the given point; the first tile, at (205, 250),
			// spans x 30 to 380 and y 135 to 365.
			setSize(350, 230);
			setPosition(x, y, Align.center);
			setTouchable(Touchable.enabled);
			// Adds itself to the screen, so addProduct does not need to keep the instance.
			addActor(this);
		}

		public void loadPayment() {
			GarraTecGame game = (GarraTecGame) screenManager.getGame();
			// An owned unlimited-lives tile shows a toast instead of starting a purchase; every
			// other product always goes to the game.
			if (productId == PaymentConstans.UNLIMITED_LIVES && unlimitedLives) {
				game.showToast("You already own this item.");
			} else {
				game.loadPayment(productId);
			}
		}
	}

}
