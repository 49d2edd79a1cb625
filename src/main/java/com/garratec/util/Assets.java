/*
 * Registers the game's textures, texture atlases, sounds, music and particle effects with a shared
 * AssetHelper, identified by file path, and later releases the per-map groups by those same paths.
 * firstLoad must run first: it fetches the helper and builds the two parameter objects that the
 * other calls pass, then runs the private group loaders for buttons, characters, screens, sound,
 * weapons, particles and leftover images. loadFirstMap and loadSecondMap add map-specific sets,
 * and unloadFirstMap and unloadSecondMap release exactly the same path lists. Any path added to a
 * map loader must therefore be added to its matching unload method as well. All state is static
 * and shared by every caller.
 */
package com.garratec.util;

import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;

import org.pelrirel.android.game.asset.AssetHelper;

/**
 * A util class which assets loads or unloads
 */
public class Assets {
    /**
     * Texture settings given to every loadTexture call here that takes a parameter object. It
     * stays null until firstLoad assigns it.
     */
    private static TextureLoader.TextureParameter texParam;
    /**
     * Atlas settings given to every loadTextureAtlas call in the class. It stays null until
     * firstLoad assigns it.
     */
    private static TextureAtlasLoader.TextureAtlasParameter texAtlasParam;
    /**
     * Every method routes its requests through this field. It starts as null, so calling any
     * public method other than firstLoad before firstLoad throws a NullPointerException on its
     * first helper call.
     */
    private static AssetHelper assetHelper;

    /**
     * Loads the assets needed from the start of the game.
     */
    public static void firstLoad() {
        // This must be set before any group loader runs, because each group loader dereferences
        // assetHelper directly.
        assetHelper = AssetHelper.getInstance();
        // Linear filtering for both magnification and minification smooths textures when they are
        // drawn larger or smaller than their source size, instead of sampling the nearest texel.
        texParam = new TextureLoader.TextureParameter();
        texParam.magFilter = Texture.TextureFilter.Linear;
        texParam.minFilter = Texture.TextureFilter.Linear;
        
        // flip = true asks libGDX's atlas loader to flip the atlas images vertically. Every atlas
        // in this class gets this setting, while textures loaded with texParam are not flipped, so
        // sprites from the two sources must be drawn with that difference in mind.
        texAtlasParam = new TextureAtlasLoader.TextureAtlasParameter();
        texAtlasParam.flip = true;

        // Both parameter objects are ready by this point. These groups only issue path requests,
        // so their order here only sets the order in which the helper receives them.
        loadButtons();
        loadCharacterRes();
        loadScreens();
        loadSound();
        loadWeapons();
        loadParticles();
        loadLeftOvers();

        // These three paths appear in neither unload method, so they stay loaded across map
        // changes. For the fields level only variant 2 lives here, while fields_1 and fields_3
        // come and go with loadFirstMap.
        assetHelper.loadTextureAtlas("screens/warRoom/warRoomPack.pack", texAtlasParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/fields_2.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/fields_2.png", texParam);
    }

    /**
     * Loads all assets needed for the first map.
     */
    public static void loadFirstMap() {
        // Requires firstLoad to have run. This method issues 43 requests: 6 map images, 8
        // backgrounds, 8 foregrounds, 11 mole atlases, 2 popups, 4 garden assets and 4 tractor
        // assets. unloadFirstMap releases the same 43 paths.
        assetHelper.loadTexture("screens/map/the_backyard_on.png", texParam);
        assetHelper.loadTexture("screens/map/the_fields_on.png", texParam);
        assetHelper.loadTexture("screens/map/the_fields_off.png", texParam);
        assetHelper.loadTexture("screens/map/the_woods_on.png", texParam);
        assetHelper.loadTexture("screens/map/the_woods_off.png", texParam);
        assetHelper.loadTexture("screens/map/road.png", texParam);

        // Backgrounds for backyard, fields and woods, versions 1 to 3 each, except fields_2, which
        // firstLoad loads at startup.
        assetHelper.loadTexture("screens/gameplay/backgrounds/backyard_1.png", texParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/backyard_2.png", texParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/backyard_3.png", texParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/fields_1.png", texParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/fields_3.png", texParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/woods_1.png", texParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/woods_2.png", texParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/woods_3.png", texParam);

        assetHelper.loadTexture("screens/gameplay/foregrounds/backyard_1.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/backyard_2.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/backyard_3.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/fields_1.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/fields_3.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/woods_1.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/woods_2.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/woods_3.png", texParam);

        // The yuri mole gets six animation atlases, including down. speedy, below, gets five and
        // has no down atlas.
        assetHelper.loadTextureAtlas("moles/yuri/appear.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/yuri/idle.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/yuri/prepare.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/yuri/attack.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/yuri/front.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/yuri/down.txt", texAtlasParam);

        assetHelper.loadTextureAtlas("moles/speedy/appear.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/speedy/idle.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/speedy/prepare.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/speedy/attack.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/speedy/front.txt", texAtlasParam);

        assetHelper.loadTexture("dialogs/popup_clean.png", texParam);
        assetHelper.loadTexture("dialogs/popup_shootcans.png", texParam);

        // Garden bonus group: a dialog image, the background and foreground, and one sound.
        // loadSound takes no parameter object.
        assetHelper.loadTexture("dialogs/bonus_level_garden.png", texParam);
        assetHelper.loadTexture("screens/gameplay/bonusLevels/garden_bg.png", texParam);
        assetHelper.loadTexture("screens/gameplay/bonusLevels/garden_fg.png", texParam);
        assetHelper.loadSound("sound/truck-sink.ogg");

        // Tractor bonus group. Its pack atlas is flipped like every other atlas here.
        assetHelper.loadTexture("dialogs/bonus_level_tractor.png", texParam);
        assetHelper.loadTexture("screens/gameplay/bonusLevels/tractor_bg.png", texParam);
        assetHelper.loadTexture("screens/gameplay/bonusLevels/tractor_fg.png", texParam);
        assetHelper.loadTextureAtlas("screens/gameplay/bonusLevels/tractorPack.pack", texAtlasParam);
    }

    /**
     * Loads all assets needed for the second map.
     */
    public static void loadSecondMap() {
        // Requires firstLoad to have run. This method issues 47 requests: 7 map images, 9
        // backgrounds, 9 foregrounds, 11 mole atlases, 5 alarm assets and 6 shooting assets. None
        // of these paths overlaps with loadFirstMap, so both maps can be loaded at once and
        // unloading one leaves the other intact.
        assetHelper.loadTexture("screens/map/road_1.png", texParam);
        assetHelper.loadTexture("screens/map/the_base_on.png", texParam);
        assetHelper.loadTexture("screens/map/the_base_off.png", texParam);
        assetHelper.loadTexture("screens/map/the_lab_on.png", texParam);
        assetHelper.loadTexture("screens/map/the_lab_off.png", texParam);
        assetHelper.loadTexture("screens/map/the_slough_on.png", texParam);
        assetHelper.loadTexture("screens/map/the_slough_off.png", texParam);

        // Three versions each of slough, base and lab. Unlike fields_2, none of these is loaded at
        // startup, so all nine are released with the map.
        assetHelper.loadTexture("screens/gameplay/backgrounds/slough_1.png", texParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/slough_2.png", texParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/slough_3.png", texParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/base_1.png", texParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/base_2.png", texParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/base_3.png", texParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/lab_1.png", texParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/lab_2.png", texParam);
        assetHelper.loadTexture("screens/gameplay/backgrounds/lab_3.png", texParam);

        assetHelper.loadTexture("screens/gameplay/foregrounds/slough_1.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/slough_2.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/slough_3.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/base_1.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/base_2.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/base_3.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/lab_1.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/lab_2.png", texParam);
        assetHelper.loadTexture("screens/gameplay/foregrounds/lab_3.png", texParam);

        // nightwatch gets all six states, matching yuri.
        assetHelper.loadTextureAtlas("moles/nightwatch/appear.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/nightwatch/idle.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/nightwatch/prepare.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/nightwatch/attack.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/nightwatch/front.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/nightwatch/down.txt", texAtlasParam);

        // general has five atlases and no idle atlas.
        assetHelper.loadTextureAtlas("moles/general/appear.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/general/prepare.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/general/attack.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/general/front.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/general/down.txt", texAtlasParam);

        // Alarm group: a popup image, an atlas and three sounds, released together by
        // unloadSecondMap.
        assetHelper.loadTexture("dialogs/popup_alarm.png", texParam);
        assetHelper.loadTextureAtlas("alarm/alarm.pack", texAtlasParam);
        assetHelper.loadSound("sound/alarm_destoyed.ogg");
        assetHelper.loadSound("sound/alarm_siren.ogg");
        assetHelper.loadSound("sound/alarm_landing_on_ground.ogg");

        // Shooting bonus group: three textures, a targets atlas and two target sounds.
        assetHelper.loadTexture("dialogs/bonus_level_enemy.png", texParam);
        assetHelper.loadTexture("screens/gameplay/bonusLevels/shooting_bg.png", texParam);
        assetHelper.loadTexture("screens/gameplay/bonusLevels/shooting_fg.png", texParam);
        assetHelper.loadTextureAtlas("screens/gameplay/bonusLevels/targetsPack.pack", texAtlasParam);
        assetHelper.loadSound("sound/target_1.ogg");
        assetHelper.loadSound("sound/target_2.ogg");
    }

    /**
     * Unloads all assets needed for the first map.
     */
    public static void unloadFirstMap() {
        // Only the path string reaches the helper, so each entry must match its loadFirstMap
        // string character for character. This method leaves the startup assets and the second-map
        // assets loaded.
        assetHelper.unload("screens/map/the_backyard_on.png");
        assetHelper.unload("screens/map/the_fields_on.png");
        assetHelper.unload("screens/map/the_fields_off.png");
        assetHelper.unload("screens/map/the_woods_on.png");
        assetHelper.unload("screens/map/the_woods_off.png");
        assetHelper.unload("screens/map/road.png");

        // fields_2 is not released here because it belongs to the startup set.
        assetHelper.unload("screens/gameplay/backgrounds/backyard_1.png");
        assetHelper.unload("screens/gameplay/backgrounds/backyard_2.png");
        assetHelper.unload("screens/gameplay/backgrounds/backyard_3.png");
        assetHelper.unload("screens/gameplay/backgrounds/fields_1.png");
        assetHelper.unload("screens/gameplay/backgrounds/fields_3.png");
        assetHelper.unload("screens/gameplay/backgrounds/woods_1.png");
        assetHelper.unload("screens/gameplay/backgrounds/woods_2.png");
        assetHelper.unload("screens/gameplay/backgrounds/woods_3.png");

        assetHelper.unload("screens/gameplay/foregrounds/backyard_1.png");
        assetHelper.unload("screens/gameplay/foregrounds/backyard_2.png");
        assetHelper.unload("screens/gameplay/foregrounds/backyard_3.png");
        assetHelper.unload("screens/gameplay/foregrounds/fields_1.png");
        assetHelper.unload("screens/gameplay/foregrounds/fields_3.png");
        assetHelper.unload("screens/gameplay/foregrounds/woods_1.png");
        assetHelper.unload("screens/gameplay/foregrounds/woods_2.png");
        assetHelper.unload("screens/gameplay/foregrounds/woods_3.png");

        // Both mole lists mirror the load side: six yuri atlases and five speedy atlases.
        assetHelper.unload("moles/yuri/appear.txt");
        assetHelper.unload("moles/yuri/idle.txt");
        assetHelper.unload("moles/yuri/prepare.txt");
        assetHelper.unload("moles/yuri/attack.txt");
        assetHelper.unload("moles/yuri/front.txt");
        assetHelper.unload("moles/yuri/down.txt");

        assetHelper.unload("moles/speedy/appear.txt");
        assetHelper.unload("moles/speedy/idle.txt");
        assetHelper.unload("moles/speedy/prepare.txt");
        assetHelper.unload("moles/speedy/attack.txt");
        assetHelper.unload("moles/speedy/front.txt");

        assetHelper.unload("dialogs/popup_clean.png");
        assetHelper.unload("dialogs/popup_shootcans.png");

        assetHelper.unload("dialogs/bonus_level_garden.png");
        assetHelper.unload("screens/gameplay/bonusLevels/garden_bg.png");
        assetHelper.unload("screens/gameplay/bonusLevels/garden_fg.png");
        // Sounds, textures and atlases are all released through the same unload call, keyed only
        // by path.
        assetHelper.unload("sound/truck-sink.ogg");

        assetHelper.unload("dialogs/bonus_level_tractor.png");
        assetHelper.unload("screens/gameplay/bonusLevels/tractor_bg.png");
        assetHelper.unload("screens/gameplay/bonusLevels/tractor_fg.png");
        // The atlas is released by its pack path, exactly as it was requested.
        assetHelper.unload("screens/gameplay/bonusLevels/tractorPack.pack");
    }

    /**
     * Unloads all assets needed for the second map.
     */
    public static void unloadSecondMap() {
        // Mirrors loadSecondMap path for path, 47 entries, and leaves the first map and the
        // startup assets untouched.
        assetHelper.unload("screens/map/road_1.png");
        assetHelper.unload("screens/map/the_base_on.png");
        assetHelper.unload("screens/map/the_base_off.png");
        assetHelper.unload("screens/map/the_lab_on.png");
        assetHelper.unload("screens/map/the_lab_off.png");
        assetHelper.unload("screens/map/the_slough_on.png");
        assetHelper.unload("screens/map/the_slough_off.png");

        assetHelper.unload("screens/gameplay/backgrounds/slough_1.png");
        assetHelper.unload("screens/gameplay/backgrounds/slough_2.png");
        assetHelper.unload("screens/gameplay/backgrounds/slough_3.png");
        assetHelper.unload("screens/gameplay/backgrounds/base_1.png");
        assetHelper.unload("screens/gameplay/backgrounds/base_2.png");
        assetHelper.unload("screens/gameplay/backgrounds/base_3.png");
        assetHelper.unload("screens/gameplay/backgrounds/lab_1.png");
        assetHelper.unload("screens/gameplay/backgrounds/lab_2.png");
        assetHelper.unload("screens/gameplay/backgrounds/lab_3.png");

        assetHelper.unload("screens/gameplay/foregrounds/slough_1.png");
        assetHelper.unload("screens/gameplay/foregrounds/slough_2.png");
        assetHelper.unload("screens/gameplay/foregrounds/slough_3.png");
        assetHelper.unload("screens/gameplay/foregrounds/base_1.png");
        assetHelper.unload("screens/gameplay/foregrounds/base_2.png");
        assetHelper.unload("screens/gameplay/foregrounds/base_3.png");
        assetHelper.unload("screens/gameplay/foregrounds/lab_1.png");
        assetHelper.unload("screens/gameplay/foregrounds/lab_2.png");
        assetHelper.unload("screens/gameplay/foregrounds/lab_3.png");

        // The nightwatch and general lists must keep matching their load calls, including general
        // having no idle entry.
        assetHelper.unload("moles/nightwatch/appear.txt");
        assetHelper.unload("moles/nightwatch/idle.txt");
        assetHelper.unload("moles/nightwatch/prepare.txt");
        assetHelper.unload("moles/nightwatch/attack.txt");
        assetHelper.unload("moles/nightwatch/front.txt");
        assetHelper.unload("moles/nightwatch/down.txt");

        assetHelper.unload("moles/general/appear.txt");
        assetHelper.unload("moles/general/prepare.txt");
        assetHelper.unload("moles/general/attack.txt");
        assetHelper.unload("moles/general/front.txt");
        assetHelper.unload("moles/general/down.txt");

        // Every alarm path, sound names included, must stay identical to the strings used in
        // loadSecondMap, or the matching asset is not released.
        assetHelper.unload("dialogs/popup_alarm.png");
        assetHelper.unload("alarm/alarm.pack");
        assetHelper.unload("sound/alarm_destoyed.ogg");
        assetHelper.unload("sound/alarm_siren.ogg");
        assetHelper.unload("sound/alarm_landing_on_ground.ogg");

        // Shooting bonus assets, released last to mirror the load order.
        assetHelper.unload("dialogs/bonus_level_enemy.png");
        assetHelper.unload("screens/gameplay/bonusLevels/shooting_bg.png");
        assetHelper.unload("screens/gameplay/bonusLevels/shooting_fg.png");
        assetHelper.unload("screens/gameplay/bonusLevels/targetsPack.pack");
        assetHelper.unload("sound/target_1.ogg");
        assetHelper.unload("sound/target_2.ogg");
    }

    /**
     * Loads a few leftover assets that are not part of the other groups.
     */
    private static void loadLeftOvers() {
        // The shop image and the shared map-screen assets (map pack, flag atlas and table) load at
        // startup, so they stay while map-specific images come and go.
        assetHelper.loadTexture("screens/payment/shop.png", texParam);
        assetHelper.loadTextureAtlas("screens/map/mapPack.pack", texAtlasParam);
        assetHelper.loadTextureAtlas("screens/map/flag.txt", texAtlasParam);
        assetHelper.loadTexture("screens/map/table.png", texParam);
    }

    /**
     * Loads all the particles needed for the game.
     */
    private static void loadParticles() {
        // Ten particle effects, each requested by path alone; neither parameter object is passed.
        // None is unloaded in this class.
        assetHelper.loadParticleEffect("particles/boomber_smoke.p");
        assetHelper.loadParticleEffect("particles/star_frenzy.p");
        assetHelper.loadParticleEffect("particles/gunshot.p");
        assetHelper.loadParticleEffect("particles/gunshot_shotgun.p");
        assetHelper.loadParticleEffect("particles/target_broken.p");
        assetHelper.loadParticleEffect("particles/can_shoot.p");
        assetHelper.loadParticleEffect("particles/cabin_particles.p");
        assetHelper.loadParticleEffect("particles/motor_particles.p");
        assetHelper.loadParticleEffect("particles/tire_particles.p");
        assetHelper.loadParticleEffect("particles/tractor_smoke.p");
    }

    /**
     * Loads the weapon effect atlases, the laser hit and beam sounds, the magnet gun sound, the
     * laser texture and the hammer explosion pack, all at startup.
     */
    private static void loadWeapons() {
        assetHelper.loadTextureAtlas("weapons/granade/boom.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/heavy/hit.txt", texAtlasParam);
        assetHelper.loadSound("sound/laser_shoot_hit-a-mole1.ogg");
        assetHelper.loadSound("sound/laser_shoot_hit-a-mole2.ogg");
        assetHelper.loadSound("sound/laser_shoot_hit-a-mole3.ogg");
        assetHelper.loadSound("sound/laser_shoot_hit-a-mole4.ogg");
        assetHelper.loadSound("sound/laser_shoot_long.ogg");
        assetHelper.loadSound("sound/magnet-gun_long.ogg");
        assetHelper.loadTextureAtlas("weapons/laser/laser.pack", texAtlasParam);
        assetHelper.loadTexture("weapons/laser/laser_black2.png", texParam);
        assetHelper.loadTextureAtlas("weapons/hammer/explosion.pack", texAtlasParam);
    }

    /**
     * Registers 58 sound effects plus the theme, all kept for the whole session. The theme goes
     * through loadMusic rather than loadSound, so libGDX handles it as Music, which is streamed,
     * instead of as a Sound that is held in memory.
     */
    private static void loadSound() {
        assetHelper.loadSound("sound/btn_play.ogg");
        assetHelper.loadSound("sound/can_impact1.ogg");
        assetHelper.loadSound("sound/can_impact2.ogg");
        assetHelper.loadSound("sound/btn_x.ogg");
        assetHelper.loadSound("sound/btn_menu_a.ogg");
        assetHelper.loadSound("sound/btn_change_mode_a.ogg");
        assetHelper.loadSound("sound/btn_change_mode_b.ogg");
        assetHelper.loadSound("sound/btn_change_mode_c.ogg");
        assetHelper.loadSound("sound/score_change_player.ogg");
        assetHelper.loadSound("sound/timer_tik-tak-loop.ogg");
        assetHelper.loadSound("sound/timer_timeout.ogg");
        assetHelper.loadSound("sound/fruit_smash_1.ogg");
        assetHelper.loadSound("sound/fruit_smash_2.ogg");
        assetHelper.loadSound("sound/fruit_smash_3.ogg");
        assetHelper.loadSound("sound/veggie_collect_timer.ogg");
        assetHelper.loadSound("sound/veggie_collected_01.ogg");
        assetHelper.loadSound("sound/veggie_collected_02.ogg");
        assetHelper.loadSound("sound/mole_appear1.ogg");
        assetHelper.loadSound("sound/mole_appear2.ogg");
        assetHelper.loadSound("sound/mole_damage_01.ogg");
        assetHelper.loadSound("sound/mole_damage_02.ogg");
        assetHelper.loadSound("sound/mole_damage_03.ogg");
        assetHelper.loadSound("sound/mole_damage_04.ogg");
        assetHelper.loadSound("sound/mole_damage_05.ogg");
        assetHelper.loadSound("sound/mole_damage_06.ogg");
        assetHelper.loadSound("sound/mole_disappear2.ogg");
        assetHelper.loadSound("sound/haymaker1.ogg");
        assetHelper.loadSound("sound/haymaker2.ogg");
        assetHelper.loadSound("sound/haymaker3.ogg");
        assetHelper.loadSound("sound/haymaker4.ogg");
        assetHelper.loadSound("sound/tnt_explosion1.ogg");
        assetHelper.loadSound("sound/bomb1.ogg");
        assetHelper.loadSound("sound/bomb2.ogg");
        assetHelper.loadSound("sound/bomb3.ogg");
        assetHelper.loadSound("sound/whack_01.ogg");
        assetHelper.loadSound("sound/whack_02.ogg");
        assetHelper.loadSound("sound/whack_03.ogg");
        assetHelper.loadSound("sound/screen_mess2.ogg");
        assetHelper.loadSound("sound/screen_mess3.ogg");
        assetHelper.loadSound("sound/countdown-short.ogg");
        assetHelper.loadSound("sound/countdown-long.ogg");
        assetHelper.loadSound("sound/coins_won.ogg");
        assetHelper.loadSound("sound/coins_won_zero.ogg");
        assetHelper.loadSound("sound/star_bangs.ogg");
        assetHelper.loadSound("sound/wipe00_long.ogg");
        assetHelper.loadSound("sound/hammer_heavy_1.ogg");
        assetHelper.loadSound("sound/hammer_heavy_2.ogg");
        assetHelper.loadSound("sound/hammer_heavy_3.ogg");
        assetHelper.loadSound("sound/hammer_heavy_4.ogg");
        assetHelper.loadSound("sound/hammer_heavy_5.ogg");
        assetHelper.loadSound("sound/btn_dec.ogg");
        assetHelper.loadSound("sound/btn_inc.ogg");
        assetHelper.loadSound("sound/popup.ogg");
        assetHelper.loadSound("sound/wr_confirm_purchase_item.ogg");
        assetHelper.loadSound("sound/wr_equip-gun.ogg");
        assetHelper.loadSound("sound/wr_equip-special.ogg");
        assetHelper.loadSound("sound/test_run.ogg");
        assetHelper.loadSound("sound/navigate_roll.ogg");
        assetHelper.loadMusic("sound/theme.mp3");
    }

    /**
     * Runs the per-screen loaders, then adds the shared main background.
     */
    private static void loadScreens() {
        loadSettingsScreenRes();
        loadDialogRes();
        loadTitleScreenRes();
        loadGameplayScreenRes();
        loadCreditsScreenRes();
        loadPauseScreenRes();

        // This uses the single-argument overload, so texParam is not passed for this texture.
        assetHelper.loadTexture("screens/main_bg.png");
    }

    /**
     * The pause and settings screens each need only a single atlas.
     */
    private static void loadPauseScreenRes() {
        assetHelper.loadTextureAtlas("screens/pause/pausePack.pack", texAtlasParam);
    }

    private static void loadSettingsScreenRes() {
        assetHelper.loadTextureAtlas("screens/settings/settingsPack.pack", texAtlasParam);
    }

    /**
     * Dialog frames and popups used across the game, plus the level and game-over dialog atlases,
     * all loaded at startup and never unloaded here.
     */
    private static void loadDialogRes() {
        assetHelper.loadTexture("dialogs/popup_back.png", texParam);
        assetHelper.loadTexture("dialogs/window.png", texParam);
        assetHelper.loadTexture("dialogs/popup_lockedzone.png", texParam);
        assetHelper.loadTexture("dialogs/dialog_background.png", texParam);
        assetHelper.loadTexture("dialogs/dialog_bg.png", texParam);
        assetHelper.loadTexture("dialogs/lives_popup.png", texParam);
        assetHelper.loadTexture("dialogs/new_map.png", texParam);

        assetHelper.loadTextureAtlas("dialogs/levelDialogPack.pack", texAtlasParam);
        assetHelper.loadTextureAtlas("dialogs/gameOverDialogPack.pack", texAtlasParam);
    }

    /**
     * The shared button atlas, which firstLoad requests before any other group.
     */
    private static void loadButtons() {
        assetHelper.loadTextureAtlas("buttons/buttons.pack", texAtlasParam);
    }

    /**
     * The title screen needs a pack atlas, a full-screen image and a smoke animation atlas.
     */
    private static void loadTitleScreenRes() {
        assetHelper.loadTextureAtlas("screens/title/titlePack.pack", texAtlasParam);
        assetHelper.loadTexture("screens/title/title_screen.png", texParam);
        assetHelper.loadTextureAtlas("screens/title/smoke.txt", texAtlasParam);
    }

    /**
     * One atlas shared by the gameplay screen; per-level backgrounds come from the map loaders.
     */
    private static void loadGameplayScreenRes() {
        assetHelper.loadTextureAtlas("screens/gameplay/gamePack.pack", texAtlasParam);
    }

    /**
     * A single credits image with linear filtering.
     */
    private static void loadCreditsScreenRes() {
        assetHelper.loadTexture("screens/credits/credits.png", texParam);
    }

    /**
     * The heavy mole (seven atlases, including hit) and the bomber mole (four atlases) load at
     * startup and are never unloaded here, unlike the yuri, speedy, nightwatch and general moles,
     * which follow their maps. The veggies load at the end.
     */
    private static void loadCharacterRes() {
        assetHelper.loadTextureAtlas("moles/heavy/appear.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/heavy/idle.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/heavy/prepare.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/heavy/attack.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/heavy/front.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/heavy/down.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/heavy/hit.txt", texAtlasParam);

        assetHelper.loadTextureAtlas("moles/bomber/appear.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/bomber/attack.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/bomber/front.txt", texAtlasParam);
        assetHelper.loadTextureAtlas("moles/bomber/prepare.txt", texAtlasParam);

        loadVeggies();
    }

    /**
     * Each veggie gets an animated atlas plus static and rotten textures. A single shadow texture,
     * loaded last, is shared by all veggies.
     */
    private static void loadVeggies() {
        assetHelper.loadTextureAtlas("veggies/eggplant/eggplant.txt", texAtlasParam);
        assetHelper.loadTexture("veggies/eggplant/eggplant_static.png", texParam);
        assetHelper.loadTexture("veggies/eggplant/eggplant_rotten.png", texParam);

        assetHelper.loadTexture("veggies/pumpkin/pumpkin_rotten.png", texParam);
        assetHelper.loadTexture("veggies/pumpkin/pumpkin_static.png", texParam);
        assetHelper.loadTextureAtlas("veggies/pumpkin/pumpkin.txt", texAtlasParam);

        assetHelper.loadTexture("veggies/shadow.png", texParam);
    }
}
