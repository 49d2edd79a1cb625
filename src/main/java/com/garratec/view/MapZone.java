/*
 * Map tile for one game zone: it shows the zone's on or off image and opens a dialog when its
 * inner area is tapped. update places the group, decides from stored star counts whether the zone
 * is open, loads the matching image and resizes the tap area. The click listener reads the same
 * zone and open flag to choose between a level list and a locked-zone dialog. Both dialogs share
 * one WindowStyle, whose background is swapped on each click.
 */
package com.garratec.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;
import com.garratec.view.dialogs.LevelDialog;
import com.garratec.view.dialogs.LockedZoneDialog;
import com.garratec.view.dialogs.Zones;

import org.pelrirel.android.game.asset.AssetHelper;

public class MapZone extends Group {

    public static final String ZONES_PATH = "screens/map/%s";

    /**
     * A zone after the first opens once the previous zone's saved star total reaches this value.
     */
    public static final int STARS_TO_UNLOCK_NEXT_ZONE = 18;
    private AssetHelper assetHelper;
    private int zone;
    private Image background;
    private Window.WindowStyle style;
    private Group touchableZone;
    private boolean isOpen;
    private Texture texture;

    public MapZone () {
        // Only children take touches, and the background is disabled, so taps register only inside
        // touchableZone.
        setTouchable(Touchable.childrenOnly);

        assetHelper = AssetHelper.getInstance();
        style = new Window.WindowStyle();
        style.titleFont = GameStyle.getSkin().getFont("levels");

        background = new Image();
        background.setTouchable(Touchable.disabled);
        addActor(background);

        initTouchableZone();
    }

    private void initTouchableZone() {
        touchableZone = new Group();

        touchableZone.setTouchable(Touchable.enabled);
        // The group has no size yet at this point; updateTouchableZone places this area again once
        // update has sized the group.
        touchableZone.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        touchableZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Dialog dialog;
                if (isOpen) {
                    style.background = getBackground("dialogs/popup_back.png");
                    dialog = new LevelDialog(Zones.getZoneTitle(zone), style,
                            Zones.getLevels(zone));
                } else {
                    style.background = getBackground("dialogs/popup_lockedzone.png");
                    dialog = new LockedZoneDialog(style, zone);
                }
                dialog.show(getStage());
            }
        });

        addActor(touchableZone);
    }

    private TextureRegionDrawable getBackground(String path) {
        TextureRegion region = new TextureRegion(assetHelper.getTexture(path));
        // Regions are flipped vertically, matching the flipped fonts that GameStyle creates.
        region.flip(false, true);
        return new TextureRegionDrawable(region);
    }

    public void update(int zone, float x, float y) {
        // With size zero, centering puts the group's corner at (x, y). updateBackground then sets
        // the size from the texture, so the group extends up and right from that point.
        setSize(0, 0);
        setPosition(x, y, Align.center);
        this.zone = zone;
        checkIsZoneOpen();
        updateBackground();
        updateTouchableZone();
    }

    private void checkIsZoneOpen() {
        if (zone == 0) {
            isOpen = true;
        } else {
            // For example, zone 3 is open only when the preference key zone2 holds at least 18. A
            // missing key counts as 0.
            isOpen = isZoneOpen(zone - 1);
        }
    }

    private boolean isZoneOpen(int number) {
        String currZoneStr = String.format("zone%d", number);
        return PreferencesUtil.getInteger(currZoneStr, 0) >= STARS_TO_UNLOCK_NEXT_ZONE;
    }

    private void updateBackground() {
        String suffix = isOpen ? "_on" : "_off";
        String fileName = Zones.getZoneTitle(zone) + suffix + ".png";
        texture = assetHelper.getTexture(String.format(ZONES_PATH, fileName));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion region = new TextureRegion(texture);
        region.flip(false, true);
        background.setDrawable(new TextureRegionDrawable(region));
        int width = texture.getWidth();
        int height = texture.getHeight();
        background.setSize(width, height);
        setSize(width, height);
    }

    private void updateTouchableZone() {
        // The tap area is 70% of the image. A 200x300 image gives a 140x210 area centered at (100,
        // 150), or at about (100, 111) for zones 2 and 3.
        touchableZone.setSize(getWidth() * 0.7f, getHeight() * 0.7f);
        if (zone == 2 || zone == 3) {
            touchableZone.setPosition(getWidth() / 2, getHeight() / 2.7f, Align.center);
        } else {
            touchableZone.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        }
    }
}
