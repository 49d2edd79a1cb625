/*
 * Builds and caches the animation sets used to draw moles and vegetables. getMoleSkin and
 * getVeggieSkin each check a static map first. On a miss they assemble a skin from atlas or
 * single-texture animations loaded through the shared AssetHelper, store it, and return the cached
 * instance, so later calls for the same character get the same object. Every animation is timed at
 * FRAME_DURATION, and atlas frames are built by AnimationUtil from an image-name prefix and a
 * starting number. clearMolesSkins empties only the mole cache; no shown code empties the
 * vegetable cache.
 */
package com.garratec.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garratec.entities.MoleActionState;
import com.garratec.entities.VeggieActionState;
import com.garratec.entities.configurations.MoleCharacter;
import com.garratec.entities.configurations.VeggieCharacter;
import com.garratec.util.AnimationUtil;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.android.game.asset.AssetHelper;

public class CharacterSkinFactory {

    /**
     * Cache keyed by character; an entry, once put, is returned unchanged until clearMolesSkins
     * empties the map.
     */
    private static Map<MoleCharacter, MoleSkin> moleSkins = new HashMap<>();
    /**
     * Vegetable counterpart of moleSkins.
     */
    private static Map<VeggieCharacter, VeggieSkin> veggiesSkins = new HashMap<>();

    private static final float FPS = 25f;
    /**
     * FPS is a float, so 1/FPS is float division: 1/25 = 0.04 seconds per frame, the frame time
     * given to every Animation built here.
     */
    private static final float FRAME_DURATION = 1/FPS;

    /**
     * Image-name prefixes passed unchanged as the imageName argument of
     * AnimationUtil.createAnimationFromAtlas.
     */
    private static final String BOMBER = "Bomber";
    private static final String OLD_GUY = "speedy";

    private static final String HEAVY = "anim-heavy";
    private static final String NIGHT_WATCH = "night_watch";
    private static final String GENERAL = "General";
    private static final String YURI = "Cosmonaut";

    private static final String PUMPKIN = "Pumpkin";
    private static final String EGGPLANT = "Eggplant";

    /**
     * Fetched once at class load; every texture and atlas lookup below goes through this one
     * AssetHelper instance.
     */
    private static AssetHelper assetHelper = AssetHelper.getInstance();

    /**
     * Forces the next getMoleSkin call for each mole to rebuild its animations; MoleSkin
     * references callers already hold are not touched.
     */
    public static void clearMolesSkins() {
        if (moleSkins != null) {
            moleSkins.clear();
        }
    }

    /**
     * Returns the cached skin, building it on the first request: the switch fills action-state
     * entries from the character's atlas files, the skin is stored, and the map lookup returns it.
     * A mole not handled by the switch reaches default and is cached as an empty skin, whose
     * getAnimation returns null for every state. A null argument passes containsKey but makes the
     * switch throw NullPointerException.
     */
    public static MoleSkin getMoleSkin(MoleCharacter mole) {
        if (!moleSkins.containsKey(mole)) {
            MoleSkin skin = new MoleSkin();
            switch (mole) {
                case NIGHT_WATCH:
                    // Each call forwards the atlas file, the prefix and a starting number to
                    // AnimationUtil; the number differs per action within one character.
                    skin.putAnimation(MoleActionState.APPEAR, createAnimationFromAtlas("moles/nightwatch/appear.txt", NIGHT_WATCH, 2));
                    skin.putAnimation(MoleActionState.IDLE, createAnimationFromAtlas("moles/nightwatch/idle.txt", NIGHT_WATCH, 184));
                    skin.putAnimation(MoleActionState.PREPARE_ATTACK, createAnimationFromAtlas("moles/nightwatch/prepare.txt", NIGHT_WATCH, 86));
                    skin.putAnimation(MoleActionState.ATTACK, createAnimationFromAtlas("moles/nightwatch/attack.txt", NIGHT_WATCH, 119));
                    skin.putAnimation(MoleActionState.TAKE_HIT, createAnimationFromAtlas("moles/nightwatch/front.txt", NIGHT_WATCH, 67));
                    skin.putAnimation(MoleActionState.HIDE, createAnimationFromAtlas("moles/nightwatch/down.txt", NIGHT_WATCH, 142));
                    break;
                case YURI:
                    skin.putAnimation(MoleActionState.APPEAR, createAnimationFromAtlas("moles/yuri/appear.txt", YURI, 1));

                    // Only this Yuri animation is set to loop; the others keep libGDX's default
                    // NORMAL mode, which plays once and holds the last frame.
                    Animation yuriIdle = createAnimationFromAtlas("moles/yuri/idle.txt", YURI, 47);
                    yuriIdle.setPlayMode(Animation.PlayMode.LOOP);

                    skin.putAnimation(MoleActionState.IDLE, yuriIdle);
                    skin.putAnimation(MoleActionState.PREPARE_ATTACK, createAnimationFromAtlas("moles/yuri/prepare.txt", YURI, 204));
                    skin.putAnimation(MoleActionState.ATTACK, createAnimationFromAtlas("moles/yuri/attack.txt", YURI, 233));
                    skin.putAnimation(MoleActionState.TAKE_HIT, createAnimationFromAtlas("moles/yuri/front.txt", YURI, 152));
                    skin.putAnimation(MoleActionState.HIDE, createAnimationFromAtlas("moles/yuri/down.txt", YURI, 281));
                    break;
                // Bomber gets no IDLE or HIDE entry, so lookups for those states on this skin
                // return null.
                case BOMBER:
                    skin.putAnimation(MoleActionState.APPEAR, createAnimationFromAtlas("moles/bomber/appear.txt", BOMBER, 1));
                    skin.putAnimation(MoleActionState.PREPARE_ATTACK, createAnimationFromAtlas("moles/bomber/prepare.txt", BOMBER, 128));
                    Animation bomberAttack = createAnimationFromAtlas("moles/bomber/attack.txt", BOMBER, 156);
                    skin.putAnimation(MoleActionState.ATTACK, bomberAttack);
                    skin.putAnimation(MoleActionState.TAKE_HIT, createAnimationFromAtlas("moles/bomber/front.txt", BOMBER, 100));
                    break;
                // BIG_GUY reads from the heavy folder with the HEAVY prefix.
                case BIG_GUY:
                    skin.putAnimation(MoleActionState.APPEAR, createAnimationFromAtlas("moles/heavy/appear.txt", HEAVY, 3));
                    skin.putAnimation(MoleActionState.IDLE, createAnimationFromAtlas("moles/heavy/idle.txt", HEAVY, 30));
                    Animation prepAnim = createAnimationFromAtlas("moles/heavy/prepare.txt", HEAVY, 42);
                    skin.putAnimation(MoleActionState.PREPARE_ATTACK, prepAnim);
                    skin.putAnimation(MoleActionState.ATTACK, createAnimationFromAtlas("moles/heavy/attack.txt", HEAVY, 49));
                    skin.putAnimation(MoleActionState.TAKE_HIT, createAnimationFromAtlas("moles/heavy/front.txt", HEAVY, 121));
                    skin.putAnimation(MoleActionState.HIDE, createAnimationFromAtlas("moles/heavy/down.txt", HEAVY, 148));
                    break;
                case GENERAL:
                    skin.putAnimation(MoleActionState.APPEAR, createAnimationFromAtlas("moles/general/appear.txt", GENERAL, 7));
                    skin.putAnimation(MoleActionState.PREPARE_ATTACK, createAnimationFromAtlas("moles/general/prepare.txt", GENERAL, 117));
                    Animation attackAnim = createAnimationFromAtlas("moles/general/attack.txt", GENERAL, 139);
                    // General's attack loops; this skin has no IDLE entry.
                    attackAnim.setPlayMode(Animation.PlayMode.LOOP);
                    skin.putAnimation(MoleActionState.ATTACK, attackAnim);
                    skin.putAnimation(MoleActionState.HIDE, createAnimationFromAtlas("moles/general/down.txt", GENERAL, 156));
                    skin.putAnimation(MoleActionState.TAKE_HIT, createAnimationFromAtlas("moles/general/front.txt", GENERAL, 75));
                    break;
                case OLD_GUY:
                    skin.putAnimation(MoleActionState.APPEAR, createAnimationFromAtlas("moles/speedy/appear.txt", OLD_GUY, 1));
                    Animation idleAnim = createAnimationFromAtlas("moles/speedy/idle.txt", OLD_GUY, 11);
                    idleAnim.setPlayMode(Animation.PlayMode.LOOP);
                    skin.putAnimation(MoleActionState.IDLE, idleAnim);
                    skin.putAnimation(MoleActionState.PREPARE_ATTACK, createAnimationFromAtlas("moles/speedy/prepare.txt", OLD_GUY, 179));
                    // The attack uses the literal prefix "twister" rather than OLD_GUY, so its
                    // frames come from a different image name in the attack atlas, and it loops.
                    Animation anim = createAnimationFromAtlas("moles/speedy/attack.txt", "twister", 1);
                    anim.setPlayMode(Animation.PlayMode.LOOP);
                    skin.putAnimation(MoleActionState.ATTACK, anim);
                    skin.putAnimation(MoleActionState.TAKE_HIT, createAnimationFromAtlas("moles/speedy/front.txt", OLD_GUY, 108));
                    break;
                default:
                    break;
            }
            // Stored even when empty, so a mole reaching default is not rebuilt on later calls.
            moleSkins.put(mole, skin);
        }
        return moleSkins.get(mole);
    }

    /**
     * Same cache-then-build pattern as getMoleSkin: each vegetable gets a one-frame STATIC
     * animation from a standalone PNG and an EXPLODE animation from its atlas. With no default
     * branch, any other value is cached as an empty skin.
     */
    public static VeggieSkin getVeggieSkin(VeggieCharacter plant) {
        if (!veggiesSkins.containsKey(plant)) {
            VeggieSkin skin = new VeggieSkin();
            switch (plant) {
                case EGGPLANT:
                    skin.putAnimation(VeggieActionState.STATIC, createAnimationFromSingleImage("eggplant/eggplant_static"));
                    skin.putAnimation(VeggieActionState.EXPLODE, createAnimationFromAtlas("veggies/eggplant/eggplant.txt", EGGPLANT, 1));
                    break;
                // Rotten variants differ only in their static texture; they reuse the fresh
                // vegetable's explosion atlas and prefix.
                case ROTTEN_EGGPLANT:
                    skin.putAnimation(VeggieActionState.STATIC, createAnimationFromSingleImage("eggplant/eggplant_rotten"));
                    skin.putAnimation(VeggieActionState.EXPLODE, createAnimationFromAtlas("veggies/eggplant/eggplant.txt", EGGPLANT, 1));
                    break;
                case PUMPKIN:
                    skin.putAnimation(VeggieActionState.STATIC, createAnimationFromSingleImage("pumpkin/pumpkin_static"));
                    skin.putAnimation(VeggieActionState.EXPLODE, createAnimationFromAtlas("veggies/pumpkin/pumpkin.txt", PUMPKIN, 1));
                    break;
                case ROTTEN_PUMPKIN:
                    skin.putAnimation(VeggieActionState.STATIC, createAnimationFromSingleImage("pumpkin/pumpkin_rotten"));
                    skin.putAnimation(VeggieActionState.EXPLODE, createAnimationFromAtlas("veggies/pumpkin/pumpkin.txt", PUMPKIN, 1));
                    break;
            }
            veggiesSkins.put(plant, skin);
        }
        return veggiesSkins.get(plant);
    }

    /**
     * Wraps one texture as a single-frame Animation; the path gains folder and extension, e.g.
     * "pumpkin/pumpkin_static" becomes "veggies/pumpkin/pumpkin_static.png".
     */
    private static Animation createAnimationFromSingleImage(String path) {
        Texture texture = assetHelper.getTexture("veggies/" + path + ".png");
        TextureRegion region = new TextureRegion(texture);
        // Flips only vertically (x unchanged, y flipped) before the region becomes the sole key
        // frame.
        region.flip(false, true);
        return new Animation(FRAME_DURATION, region);
    }

    /**
     * Resolves the atlas through AssetHelper and adds FRAME_DURATION, so callers supply only the
     * file, prefix and starting number.
     */
    private static Animation createAnimationFromAtlas(String atlasPath, String imageName, int numberBegin) {
        return AnimationUtil.createAnimationFromAtlas(assetHelper.getTextureAtlas(atlasPath), FRAME_DURATION, imageName, numberBegin);
    }
}
