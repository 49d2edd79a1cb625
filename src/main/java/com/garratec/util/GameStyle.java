/*
 * Builds one shared scene2d Skin of bitmap fonts and label styles, which other code fetches
 * through getSkin. Until init runs, getSkin returns null. init creates the skin, registers each
 * font under its base name, then adds label styles that look those fonts up by name. Fonts must
 * therefore be registered before the label styles.
 */
package com.garratec.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class GameStyle {
    private static Texture fontImg;
    private static Skin skin;

    public static void init() {
        skin = new Skin();
        loadFonts();
        addLabelStyles();
    }

    public static Skin getSkin() {
        return skin;
    }

    private static void loadFonts() {

        fontImg = new Texture(Gdx.files.internal("fonts/fonts.png"));
        fontImg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        addFont("badabb-18");
        addFont("badabb-24");
        addFont("badabb-36");
        addFont("badabb-48");

        addFont("komtit");
        addFont("levels");
        addFont("prices");
        addFont("points");
        addFont("pointsSmall");

        addFont("tractorFont");
        addFont("warRoomAmmo");
    }

    private static void addFont(String name) {
        Texture t;
        // All badabb sizes share the image fonts/fonts.png. Other fonts use an image named after
        // the font, so komtit reads fonts/komtit.png and fonts/komtit.fnt.
        if (name.startsWith("badabb")) {
            t = new Texture(Gdx.files.internal("fonts/fonts.png"));
        } else {
            t = new Texture(Gdx.files.internal("fonts/" + name + ".png"));
        }
        t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The true flag flips the font for a y-down coordinate system.
        BitmapFont font = new BitmapFont(Gdx.files.internal("fonts/" + name + ".fnt"), new TextureRegion(t), true);
        skin.add(name, font);
    }

    private static void addLabelStyles() {

        addLabel("komtit_blue", "komtit", Color.BLUE);
        addLabel("komtit_red", "komtit", Color.RED);
        addLabel("ammo_lbl", "badabb-36", Color.WHITE);
        addLabel("zone_name", "badabb-48", Color.YELLOW);
        addLabel("levels", "levels", Color.WHITE);

    }

    private static void addLabel(String name, String font, Color color) {
        skin.add(name, new Label.LabelStyle(skin.getFont(font), color));
    }
}
