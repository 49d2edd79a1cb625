/*
 * Shows the weapon shop: a gold counter, a "get" button that opens PaymentScreen, and a scroll
 * pane of WeaponHolders that switches between a basic and a special table. Two invisible hit areas
 * at the left set selected and rebuild the view through updateScrollView, which also swaps the
 * side art and the special subtitle. updateUI picks up a WeaponConfig passed through
 * screenManager, shows its WeaponDialog and refreshes gold from preferences. Closing the dialog
 * calls updateUI again.
 */
package com.garratec.screens;

import static com.garratec.controller.useractions.configurations.WeaponConfig.*;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;
import com.garratec.view.WeaponHolder;
import com.garratec.view.dialogs.WeaponDialog;

public class WarRoomScreen extends BaseStageScreen {
	
	private Image left;
	private Image subTitle;
	private Label money;
	private Table basicTable;
	private Table specialTable;
	private ScrollPane scroll;
	
	private TextureAtlas atlas;
	private Actor basicButton;
	private Actor specialButton;
	
	//1 - basic; 2 - special
	private int selected;
	
	private Sound tick;

	@Override
	protected void initUI() {
		tick = assetHelper.getSound("sound/navigate_roll.ogg");
		
		// The atlas must load before any helper below, since they all draw their regions from it.
		atlas = getTextureAtlas("screens/warRoom/warRoomPack.pack");
		
		Texture bg = getTexture("screens/main_bg.png");
		setBackground(bg);
		
		addGoldLabel();
		addImage("title", 630, 70);
		addGetButton();
		initMainView();
		addBackButton();
		
		addCheet();
	}

	private void addGoldLabel() {
		addImage("money_indicator", 183, 60);
		
		money = new Label("", GameStyle.getSkin(), "prices", Color.WHITE);
		money.setPosition(227, 45, Align.center);
		money.setAlignment(Align.center);
		
		addActor(money);
	}
	
	private void addGetButton() {
		addButton("button_get", 1010, 60, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				btnClick.play(soundVolume);
				screenManager.show(new PaymentScreen());
			}
		});
	}
	
	private void initMainView() {
		left = new Image(atlas.findRegion("basic_left"));
		left.setPosition(184, 360, Align.center);
		addActor(left);
		
		addImage("right", 752, 360);
		
		// Builds basicTable before the ScrollPane is created with it as its first widget.
		updateTables();
		
		scroll = new ScrollPane(basicTable);
		scroll.setPosition(265, 220);
		scroll.setSize(760, 290);
		addActor(scroll);
		
		addScrollButtons();
		addLeftButtons();
		addSubtitle();
	}
	
	private void updateTables() {
		// Both tables are rebuilt with new holders on every call, replacing the previous ones.
		basicTable = new Table();
		basicTable.add(getHolder(HAMMER), getHolder(PISTOL), getHolder(SHOTGUN), getHolder(AK), getHolder(GOLDEN_GUN));
		
		specialTable = new Table();
		specialTable.add(getHolder(GRANADE), getHolder(SMART_GRANADE), getHolder(MAGNET_GUN), getHolder(LASER), getHolder(VEGGIE_GUN));
	}
	
	private WeaponHolder getHolder(WeaponConfig weapon) {
		return new WeaponHolder(weapon, this);
	}
	
	private void addScrollButtons() {
		addButton("scroll_left", 242, 360, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Unlike other buttons, the volume is read from preferences on each click,
				// defaulting to 0.5.
				tick.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
				// Each click shifts the view 285 px.
				scroll.setScrollX(scroll.getScrollX() - 285);
			}
		});
		
		addButton("scroll_right", 1048, 360, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				tick.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
				scroll.setScrollX(scroll.getScrollX() + 285);
			}
		});
	}
	
	private void addLeftButtons() {
		selected = 1;
	
		// Invisible actors act as hit areas over the tab art. The active tab's area is kept
		// untouchable, so only the other tab responds.
		basicButton = new Actor();
		basicButton.setSize(170, 160);
		basicButton.setPosition(110, 245, Align.center);
		basicButton.setTouchable(Touchable.disabled);
		addActor(basicButton);
		
		specialButton = new Actor();
		specialButton.setSize(170, 160);
		specialButton.setPosition(110, 415, Align.center);
		specialButton.setTouchable(Touchable.enabled);
		addActor(specialButton);
		
		basicButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				selected = 1;
				btnClick.play(soundVolume);
				updateScrollView(true);
			}
		});
		
		specialButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				selected = 2;
				btnClick.play(soundVolume);
				updateScrollView(true);
			}
		});
	}

	/**
	 * subTitle must exist before this runs. Passing true returns the pane to its start; updateUI
	 * passes false.
	 */
	private void updateScrollView(boolean shouldScroll) {
		updateTables();
		scroll.clearChildren();
		
		if (selected == 1) {
			basicButton.setTouchable(Touchable.disabled);
			specialButton.setTouchable(Touchable.enabled);
			left.setDrawable(new TextureRegionDrawable(atlas.findRegion("basic_left")));
			
			subTitle.setVisible(false);
			scroll.setWidget(basicTable);
		} else {
			specialButton.setTouchable(Touchable.disabled);
			basicButton.setTouchable(Touchable.enabled);
			left.setDrawable(new TextureRegionDrawable(atlas.findRegion("special_left")));
			
			subTitle.setVisible(true);
			scroll.setWidget(specialTable);
		}
		
		if (shouldScroll) {
			scroll.scrollTo(0, 0, 0, 0);
		}
	}
	
	private void addSubtitle() {
		subTitle = new Image(atlas.findRegion("special_text"));
		subTitle.setTouchable(Touchable.disabled);
		subTitle.setVisible(false);
		subTitle.setPosition(886, 174, Align.center);
		addActor(subTitle);
	}
	
	private void addButton(String name, int x, int y, ClickListener listener) {
		TextureRegionDrawable up = new TextureRegionDrawable(atlas.findRegion(name));
		// The pressed image is the same region name with "_down" appended. The checked state
		// reuses the up image.
		TextureRegionDrawable down = new TextureRegionDrawable(atlas.findRegion(String.format("%s%s", name, "_down")));
		Button.ButtonStyle style = new Button.ButtonStyle(up, down, up);
		Button button = new Button(style);
		button.setPosition(x, y, Align.center);
		
		if (listener != null) {
			button.addListener(listener);
		}
		
		addActor(button);
	}
	
	private void addCheet() {
	}
	
	@Override
	public void updateUI() {
		Object data = screenManager.getData();
		
		if (data != null && (data instanceof WeaponConfig)) {
			// Cleared first so a later updateUI, such as the one from the dialog's result, does
			// not open the dialog again.
			screenManager.clearData();
			WeaponConfig weapon = (WeaponConfig) data;
			showWeaponDialog(weapon);
			
			// Ids above GOLDEN_GUN, the last basic weapon, belong to the special tab, so it opens
			// there.
			if (weapon.id() > GOLDEN_GUN.id()) {
				selected = 2;
			}
		}
		
		// Gold comes from preferences, defaulting to 0, so purchases made elsewhere show on each
		// refresh.
		int gold = PreferencesUtil.getInteger("gold", 0);
		money.setText(String.valueOf(gold));
		
		updateScrollView(false);
	}

	private void showWeaponDialog(WeaponConfig weapon) {
		Window.WindowStyle ws = new Window.WindowStyle();
		ws.background = new TextureRegionDrawable(new TextureRegion(assetHelper.getTexture("dialogs/dialog_bg.png")));
		ws.titleFont = GameStyle.getSkin().getFont("badabb-18");
		
		WeaponDialog dialog = new WeaponDialog(ws, weapon, false, false) {
			@Override
			protected void result(Object object) {
				// Any dialog result refreshes gold and rebuilds the tables.
				updateUI();
			}
		};
		
		dialog.pack();
		dialog.show(stage);
	}
	
	private void addImage(String name, float x, float y) {
		Image image = new Image(atlas.findRegion(name));
		image.setPosition(x, y, Align.center);
		addActor(image);
	}

	@Override
	protected int getId() {
		return Screens.WAR_ROOM_SCREEN;
	}

}
