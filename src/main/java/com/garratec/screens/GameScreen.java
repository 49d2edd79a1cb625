/*
 * Runs one level. The constructor reads the level number and the test-run flag from preferences,
 * picks the player's weapons, builds the spawner, background, foreground and weapon buttons, and
 * starts the countdown unless the tutorial is running. Each update refreshes the ammo counters
 * and, while the game is active, drives the eggplant-splash rubbing, wave spawning, screen shake
 * and bonus cans. Callbacks from moles, veggies, cans and weapons adjust the score, actor layering
 * and effects. The active user action is swapped in the shared input multiplexer only through
 * updateUserAction, so the multiplexer holds one copy of it at a time.
 */
package com.garratec.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Align;
import com.garratec.VirtualConstants;
import com.garratec.controller.InteractiveSpawner;
import com.garratec.controller.SpawnPoint;
import com.garratec.controller.Tutorial;
import com.garratec.controller.UserAction;
import com.garratec.controller.useractions.Hand;
import com.garratec.controller.useractions.SpecialWeapon;
import com.garratec.controller.useractions.Weapon;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.controller.useractions.weapons.Hammer;
import com.garratec.controller.useractions.weapons.Rubber;
import com.garratec.controller.useractions.weapons.Shotgun;
import com.garratec.controller.useractions.weapons.Weapons;
import com.garratec.entities.AlarmActor;
import com.garratec.entities.CanActor;
import com.garratec.entities.InteractiveActor;
import com.garratec.entities.MoleActor;
import com.garratec.entities.VeggieActionState;
import com.garratec.entities.VeggieActor;
import com.garratec.entities.actions.ThrowEggplantAction;
import com.garratec.entities.actions.veggie.LoseVeggieAction;
import com.garratec.entities.actions.veggie.VeggieActions;
import com.garratec.entities.configurations.MoleCharacter;
import com.garratec.entities.configurations.VeggieCharacter;
import com.garratec.particles.BomberParticles;
import com.garratec.particles.CanParticles;
import com.garratec.particles.ShotgunParticles;
import com.garratec.util.AnimationUtil;
import com.garratec.util.GameStyle;
import com.garratec.util.PreferencesUtil;
import com.garratec.view.AnimatedActor;
import com.garratec.view.Rumble;
import com.garratec.view.WeaponButton;
import com.garratec.view.dialogs.GameOverDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class GameScreen extends AbstractGame {
    private static final String PATH_BG = "screens/gameplay/backgrounds/%s.png";
    private static final String PATH_FG = "screens/gameplay/foregrounds/%s.png";
    /**
     * Minimum wall-clock gap between two wave spawns, measured against TimeUtils millis. Because
     * lastSpawnTime starts at 0, this gap never delays the first wave.
     */
    private static final long WAVE_SPAWN_GAP = 2000; // milis
    /**
     * Lower bound on timeLeft for starting a wave: once timeLeft drops below 2, no new wave is
     * spawned.
     */
    private static final int SPAWN_STOP_TIME = 2;

    /**
     * Stamps painted onto the current splash. When it reaches 90 the splash is cleared and the
     * count goes back to 0.
     */
    private int circlesCount = 0;
    private final boolean isTestRun;

    /**
     * Read from preferences and forced to -1 on a test run. A value of -1 also makes showCan
     * return at its level check, so test runs never show cans.
     */
    private int level;

    private Tutorial tutorial;
    private WeaponButton weaponButton, specialWeaponButton;
    private Weapon weapon, specialWeapon;
    private Image foreground;
    private Texture eggPlantTexture;
    private Image eggPlant;
    private Pixmap eggplantPixmap;
    private CanActor can;
    /**
     * The timeLeft value at the last can roll. Starting at 0, the first roll happens as soon as
     * showCan's other conditions hold.
     */
    private float lastCanCheck;
    private Sound weaponSound, specialWeaponSound;

    private final BomberParticles bomberParticles;
    private final ShotgunParticles shotgunParticles;
    private final CanParticles canParticles;
    private final Rumble shakeScreen;
    private final InteractiveSpawner spawner;
    private long lastSpawnTime;
    /**
     * Set by addAlarm and cleared by hideAlarm. While set, it blocks wave spawns and halves
     * grenade damage.
     */
    boolean hasAlarm;

    public GameScreen() {
        isTestRun = PreferencesUtil.getBoolean("isItTestRun", false);
        level = PreferencesUtil.getInteger("lastPlayedLevel");
        // Computed from the stored level before a test run overwrites it with -1, so only a normal
        // run of level 1 gets the tutorial.
        isInTutorial = level == 1 && !isTestRun;

        if (isTestRun) {
            level = -1;
        } else {
            trackLevelStart();
        }
        if (!isTestRun) {
            // On a normal run userAction starts as the standard weapon. It is registered with the
            // multiplexer later, by addWeaponButton. The special weapon may be null, and then no
            // special button is built.
            weapon = Weapons.getWeapon();
            weapon.setLevelUsed(this);
            userAction = weapon;
            
            specialWeapon = Weapons.getSpecialWeapon();
            if (specialWeapon != null) {
                specialWeapon.setLevelUsed(this);
            }
        } else {
            // On a test run the single test action is used. The weapon field stays null unless
            // that action is a Weapon other than a Hand, and with a null weapon addWeaponButton
            // builds no button. updateUserAction here removes and re-adds the same action, which
            // places it in the multiplexer.
            userAction = Weapons.getTestWeapon();
            userAction.setLevelUsed(this);
            if (!(userAction instanceof Hand)) {
                if (userAction instanceof Weapon) {
                    weapon = (Weapon) userAction;
                }
            }
            updateUserAction(userAction);
        }

        // Both sessionTime and timeLeft start at the spawner's time for this level.
        spawner = new InteractiveSpawner(level);
        sessionTime = spawner.getLevelTime();
        timeLeft = spawner.getLevelTime();
        shakeScreen = new Rumble();
        bomberParticles = BomberParticles.getInstance();
        shotgunParticles = ShotgunParticles.getInstance();
        canParticles = CanParticles.getInstance();

        initScoreBoard("scorebar_top", "badabb-24");
        initSound();
        initBackground();
        addUiLayer();
        // In the tutorial the countdown is not started here.
        if (!isInTutorial) {
            startCountDown();
        }
    }

    /**
     * Only reached on normal runs. No event is sent when there is no tracker.
     */
    private void trackLevelStart() {
        Map<String, Object> params = new HashMap<>();
        params.put("level", level);
        if (tracker != null) {
            tracker.trackEvent("levelStart", params);
        }
    }

    /**
     * Order matters: initPause creates the pause button before addForground raises it above the
     * foreground, and the HUD is added last. In the tutorial the scoreboard is hidden and the
     * first step's veggie is added with this screen as its listener.
     */
    private void addUiLayer() {
        initPause();
        addForground();
        initHud();
        if (isInTutorial) {
            hideScoreBoard();
            tutorial = new Tutorial(this);
            tutorial.startStep(Tutorial.TutorialStep.PICK_UP_VEGGIE);
            VeggieActor veggie = tutorial.getVeggie();
            veggie.setPlayerInteractionListener(this);
            gameLayer.addActor(veggie);
        }
    }

    @Override
    protected void initPause() {
        // On a test run the pause button becomes a 100 by 100 close button centred at 1086,590.
        // Clicking it plays the click sound and leaves through onBackPressed.
        if (isTestRun) {
            Button.ButtonStyle style = new Button.ButtonStyle();
            TextureAtlas atlas = assetHelper.getTextureAtlas("buttons/buttons.pack");
            TextureAtlas.AtlasRegion upRegion = atlas.findRegion("img_button_close_off");
            style.up = new TextureRegionDrawable(upRegion);

            TextureAtlas.AtlasRegion downRegion = atlas.findRegion("img_button_close_on");
            style.down = new TextureRegionDrawable(downRegion);
            pause = new Button(style);
            pause.setHeight(100);
            pause.setWidth(100);
            pause.setPosition(1086, 590, Align.center);
            pause.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    btnClick.play(soundVolume);
                    onBackPressed();
                }
            });
            uiLayer.addActor(pause);
        } else {
            super.initPause();
        }
    }

    private void initSound() {
        // These two sounds play when switching to the standard weapon and to the special weapon.
        weaponSound = assetHelper.getSound("sound/btn_change_mode_b.ogg");
        specialWeaponSound = assetHelper.getSound("sound/btn_change_mode_c.ogg");
    }

    /**
     * The background image name comes from the spawner; a test run always uses fields_2.
     * addForground uses the same name under the foreground folder.
     */
    private void initBackground() {
        String bgImg;
        if (!isTestRun) {
            bgImg = spawner.getBackground();
        } else {
            bgImg = "fields_2";
        }
        Texture background = assetHelper.getTexture(String.format(PATH_BG, bgImg));
        super.setBackground(background);
    }

    /**
     * Left empty because the UI is built by addUiLayer from the constructor.
     */
    @Override
    protected void initUI() {
    }

    private void addForground() {
        String fgImg;
        if (!isTestRun) {
            fgImg = spawner.getBackground();
        } else {
            fgImg = "fields_2";
        }
        // The foreground covers the whole virtual screen and ignores touches. It is sent to the
        // back of uiLayer so the HUD draws over it. Pause is then raised, because it was added
        // before the foreground.
        TextureRegion region = getTextureRegion(String.format(PATH_FG, fgImg));
        foreground = new Image(region);
        foreground.setTouchable(Touchable.disabled);
        foreground.setBounds(0, 0, VirtualConstants.VIRTUAL_WIDTH, VirtualConstants.VIRTUAL_HEIGHT);
        uiLayer.addActor(foreground);
        foreground.toBack();
        pause.toFront();
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Ammo labels refresh even while shouldUpdate is false; everything below runs only while
        // it is true.
        updateAmmo();
        if (shouldUpdate) {
            updateEggplant();
            // Example: with the wave over, no alarm, timeLeft at 10 and 2500 ms since the last
            // spawn, a wave is spawned and the timer restarts. At 1500 ms the screen waits
            // instead.
            if (TimeUtils.timeSinceMillis(lastSpawnTime) >= WAVE_SPAWN_GAP 
                    && timeLeft >= SPAWN_STOP_TIME
                    && spawner.isWaveOver() 
                    && !hasAlarm) {
                spawner.spawn(this);
                lastSpawnTime = TimeUtils.millis();
            }
            shakeScreen(delta);
            showCan();
        }
    }

    /**
     * Returns unless a visible splash exists. If anything has replaced the Rubber while the splash
     * is up, a new Rubber is installed so rubbing continues.
     */
    private void updateEggplant() {
        if (eggPlant == null
                || eggPlantTexture == null
                || !eggPlant.isVisible()) {
            return;
        }

        if (!(userAction instanceof Rubber)) {
            Rubber rubber = new Rubber();
            rubber.setLevelUsed(this);
            updateUserAction(rubber);
        }
        // Drains the points rubbed since the last frame. Y is flipped because the pixmap's origin
        // is at the top-left while stage y grows upward. Each point stamps a circle of radius 70
        // in the pixmap's current colour, and clearing the Rubber keeps a point from being stamped
        // twice.
        Array<Vector2> circles = ((Rubber) userAction).getCircles();
        for (int i = 0; i < circles.size; i++) {
            int x = (int) circles.get(i).x;
            int y = (int) ((int) height - circles.get(i).y);
            eggplantPixmap.fillCircle(x, y, 70);
            circlesCount++;
        }
        ((Rubber) userAction).clear();
        // Re-uploads the edited pixmap so the rubbed-out areas show on screen.
        eggPlantTexture.draw(eggplantPixmap, 0, 0);
        // The count is cumulative across frames; for example, 30 points a frame clears the splash
        // on the third frame. The weapon button is checked first, so the standard weapon wins if
        // both buttons are selected. Nulling eggPlant after disposing lets showSpot build a fresh
        // splash.
        if (circlesCount >= 90) {
            eggPlant.setVisible(false);
            circlesCount = 0;
            userAction.interrupt();
            setButtonsVisibility(true);
            if (weaponButton.isSelected()) {
                updateUserAction(weapon);
            } else if (specialWeaponButton.isSelected()) {
                updateUserAction(specialWeapon);
            }
            eggPlant.remove();
            eggPlant = null;
            eggPlantTexture.dispose();
            eggplantPixmap.dispose();
        }
    }

    @Override
    protected void showGameOver() {
        // A test run just leaves. Otherwise, weapons for this level are unlocked and uiLayer is
        // removed, taking the HUD and pause button away. The score dialog is then shown and the
        // level end is tracked.
        super.showGameOver();
        if (isTestRun) {
            onBackPressed();
        } else {
            Weapons.unlockWeapon(level);
            Window.WindowStyle style = new Window.WindowStyle();
            style.background = getDrawable("dialogs/window.png");
            style.titleFont = GameStyle.getSkin().getFont("levels");
            GameOverDialog dilog = new GameOverDialog(style, score);
            uiLayer.remove();
            dilog.pack();
            dilog.show(stage);
            dilog.play();
            trackLevelEnd();
        }
    }

    /**
     * Sends the standard weapon in use at the end, which is a Hammer if its ammo ran out. The
     * special weapon name is an empty string when there is none.
     */
    private void trackLevelEnd() {
        Map<String, Object> params = new HashMap<>();
        params.put("level", level);
        params.put("veggieScore", score.getVeggiePercent());
        params.put("molesScore", score.getMolePercent());
        params.put("standardWeapon", Weapons.getWeaponName(weapon.getWeapon()));
        params.put("stars", getRedStarsCount());
        String specialWeaponName = "";
        if (specialWeapon != null) {
            specialWeaponName = Weapons.getWeaponName(specialWeapon.getWeapon());
        }
        params.put("specialWeapon", specialWeaponName);
        tracker.trackEvent("levelEnd", params);
    }

    /**
     * Worked examples: mole 30 and veggie 72 gives 2. Mole 20 gives 0 whatever the veggie score.
     * Veggie exactly 50 gives 0. Veggie 51 to 69 gives 1, and 85 or more gives 3.
     */
    private int getRedStarsCount() {
        if (score.getMolePercent() <= 20
                || score.getVeggiePercent() <= 50) {
            return 0;
        }
        int veggieP = score.getVeggiePercent();
        if (veggieP >= 85) {
            return 3;
        }
        if (veggieP >= 70) {
            return 2;
        }
        if (veggieP >= 50) {
            return 1;
        }
        return 0;
    }

    /**
     * Cans appear only from level 10 on, in the last stretch with timeLeft under 30, and not while
     * the standard weapon is the hammer. Example: at timeLeft 29 with lastCanCheck 0 a roll
     * happens; the next roll waits until timeLeft is more than 5 away from 29, that is, below 24.
     */
    private void showCan() {
        if (level < 10) {
            return;
        }
        if (timeLeft >= 30) {
            return;
        }
        if (weapon.getWeapon() == WeaponConfig.HAMMER) {
            return;
        }
        if (Math.abs(timeLeft - lastCanCheck) <= 5) {
            return;
        }
        lastCanCheck = timeLeft;
        // Each roll has an even chance of showing a can. One of five can images is picked, and can
        // 5 is worth 2 points instead of 1. The can starts at the left or right edge at height
        // 320, with this screen notified through canHit.
        boolean show = MathUtils.randomBoolean();
        if (show) {
            int rand = MathUtils.random(1, 5);
            TextureRegion region = inGameAtlas.findRegion("cans/can" + rand);
            int points = 1;
            if (rand == 5) {
                points++;
            }
            can = new CanActor(region);
            can.setPoints(points);
            can.setListener(this);
            int y = 320;
            if (MathUtils.randomBoolean()) {
                can.setCenterPosition(0, y);
            } else {
                can.setCenterPosition(VirtualConstants.VIRTUAL_WIDTH, y);
            }
            can.setScale(0.8f);
            addEffect(can);
        }
    }

    private void updateAmmo() {
        // weaponButton is null when there is no standard weapon. specialWeaponButton is built
        // whenever specialWeapon is non-null, so the second check covers both.
        if (weaponButton != null) {
            weaponButton.updateAmmo(weapon.getAmmo());
        }
        if (specialWeapon != null) {
            specialWeaponButton.updateAmmo(specialWeapon.getAmmo());
        }
    }

    private void shakeScreen(float delta) {
        // The rumble ticks the camera only while its time is positive; onAttackedByMole restarts
        // it through reset.
        if (shakeScreen.time > 0) {
            shakeScreen.tick(delta, camera);
        }
    }

    /**
     * Centres the actor horizontally on the spawn point and puts its top edge at the point's y.
     * For example, point y 300 and height 80 give a centre of 260. Every character added here also
     * counts toward the score total.
     */
    public void addInteractive(InteractiveActor character, SpawnPoint point) {
        character.setPosition(point.getX(), 
                point.getY() - (character.getHeight() / 2), Align.center);
        score.addToTotal(character);
        gameLayer.addActor(character);
    }

    public void addAlarm(AlarmActor alarm) {
        // Adding an alarm stops further wave spawns until hideAlarm runs.
        gameLayer.addActor(alarm);
        hasAlarm = true;
    }

    @Override
    public void hideAlarm() {
        hasAlarm = false;
    }

    /**
     * In the tutorial, collecting the veggie advances to the mole step, shows the weapon button
     * and adds the tutorial mole. Outside it, the veggie is scored by the superclass and dropped
     * from the spawner.
     */
    @Override
    public void onVeggieCollected(VeggieActor veggie) {
        if (isInTutorial) {
            if (tutorial.getCurrentStep() == 
                    Tutorial.TutorialStep.PICK_UP_VEGGIE) {

                tutorial.startStep(Tutorial.TutorialStep.KILL_MOLE);
                weaponButton.setVisible(true);
                MoleActor mole = tutorial.getMole();
                mole.setPlayerInteractionListener(this);
                gameLayer.addActor(mole);
            }
        } else {
            super.onVeggieCollected(veggie);
            spawner.removeCharacter(veggie);
        }
    }

    /**
     * In the tutorial, killing the mole only advances to the finish step, with no score change.
     * Outside it, kills by a general also free the veggies, and the mole leaves the spawner.
     */
    @Override
    public void onMoleKilled(MoleActor mole) {
        if (isInTutorial) {
            if (tutorial.getCurrentStep() == 
                    Tutorial.TutorialStep.KILL_MOLE) {
                tutorial.startStep(Tutorial.TutorialStep.FINISH);
            }
        } else {
            releaseVeggies(mole);
            score.increaseMoleKills(1);
            spawner.removeCharacter(mole);
        }
    }

    @Override
    public void canHit(CanActor can) {
        // Bursts particles at the can's centre and adds the can's 1 or 2 points, as set in
        // showCan.
        canParticles.setCenter(can.getX(Align.center), can.getY(Align.center));
        canParticles.start();
        score.increaseCanShots(can.getPoints());
    }

    /**
     * Only a general's death frees veggies. Each spawned veggie is reset to a static, touchable,
     * unrotated state. Moved veggies drop 100 units, capped at 490: a veggie at y 420 lands at
     * 490.
     */
    private void releaseVeggies(MoleActor mole) {
        if (mole.getCharacter() == MoleCharacter.GENERAL) {
            Array<InteractiveActor> actors = spawner.getActors();
            for (InteractiveActor actor : actors) {
                if (actor instanceof VeggieActor) {
                    VeggieActor veggie = (VeggieActor) actor;
                    veggie.setTouchable(Touchable.enabled);
                    veggie.setState(VeggieActionState.STATIC);
                    veggie.getActions().clear();
                    veggie.setRotation(0);
                    veggie.addTime();
                    if (veggie.hasMoved()) {
                        float y = veggie.getY() + 100;
                        if (y > 490) y = 490;
                        veggie.addAction(VeggieActions.drop(
                                actor.getX(), 
                                y, 
                                0.25f));
                        veggie.showShadow(y);
                    }
                }
            }
        }
    }

    /**
     * A vertically flipped rotten eggplant is thrown across the effects layer. The splash follows
     * 0.6 s later, and is only scheduled while no splash is visible.
     */
    @Override
    public void throwEggplant(float x, float y) {
        Texture texture = getTexture("veggies/eggplant/eggplant_rotten.png");
        TextureRegion regoin = new TextureRegion(texture);
        regoin.flip(false, true);
        Image image = new Image(regoin);
        image.setTouchable(Touchable.disabled);
        image.setSize(regoin.getRegionWidth(), regoin.getRegionHeight());
        image.setPosition(x, y, Align.center);
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.addAction(new ThrowEggplantAction());
        effectsLayer.addActor(image);

        if (eggPlant == null || !eggPlant.isVisible()) {
            Timer.schedule(new Timer.Task() {

                @Override
                public void run() {
                    showSpot();
                }
            }, 0.6f);
        }
    }

    private void showSpot() {
        // Checked again because several throws can be scheduled before the first splash appears;
        // only the first one builds a splash.
        if (eggPlant == null) {
            eggplantPixmap = getRandomSpot();
            // None makes the rubbing's stamps replace the pixels instead of blending over them.
            eggplantPixmap.setBlending(Pixmap.Blending.None);
            // Black at 0.2 alpha is the colour each rubbing stamp writes into the pixmap.
            eggplantPixmap.setColor(0, 0, 0, 0.2f);
            eggPlantTexture = new Texture(eggplantPixmap);
            eggPlant = new Image(eggPlantTexture);
            uiLayer.addActor(eggPlant);
            // The splash goes to the back of uiLayer, then the foreground goes behind it, so the
            // splash draws over the foreground but under the buttons. The buttons are hidden and
            // the Rubber takes input until the splash is cleared.
            eggPlant.toBack();
            foreground.toBack();
            setButtonsVisibility(false);
            Rubber rubber = new Rubber();
            rubber.setLevelUsed(this);
            updateUserAction(rubber);
        }
    }

    /**
     * Picks one of three splash files, 1 to 3 inclusive. The pixmap belongs to this screen and is
     * disposed in updateEggplant or dispose.
     */
    private Pixmap getRandomSpot() {
        String path = "veggies/eggplant/splash_0%s.png";
        return new Pixmap(Gdx.files.internal(String.format(path, MathUtils.random(1, 3))));
    }

    /**
     * Requires weaponButton to exist. The special button is shown or hidden only while it has ammo
     * or is a Hand; otherwise it keeps its current visibility.
     */
    public void setButtonsVisibility(boolean visible) {
        weaponButton.setVisible(visible);
        if (specialWeaponButton != null) {
            if (specialWeapon.getAmmo() > 0 || specialWeapon instanceof Hand) {
                specialWeaponButton.setVisible(visible);
            }
        }
    }

    @Override
    public void onGeneralAttack(MoleActor mole) {
        // Finds the first general among the spawner's actors and returns if there is none.
        Array<InteractiveActor> actors = spawner.getActors();
        MoleActor general = getGeneral(actors);
        if (general == null) {
            return;
        }
        for (InteractiveActor actor : actors) {
            if (actor instanceof VeggieActor) {
                // The magnet target is the general's horizontal centre at its bottom edge.
                float x = general.getX(Align.center);
                float y = general.getY();

                VeggieActor veggie = (VeggieActor) actor;
                // The loop ends at the first veggie already magnetized or exploding. Veggies after
                // it are left as they are, while earlier ones stay magnetized.
                if (veggie.getState() == VeggieActionState.MAGNETIZED
                        || veggie.getState() == VeggieActionState.EXPLODE) {
                    return;
                }
                veggie.setState(VeggieActionState.MAGNETIZED);
                veggie.getActions().clear();
                veggie.addAction(Actions.sequence(
                        VeggieActions.shake(),
                        VeggieActions.magnetize(x, y, 0.75f, false)));
                veggie.setCollectingListener(null);
            }
        }
    }

    /**
     * Returns the first general in spawner order, or null.
     */
    private MoleActor getGeneral(Array<InteractiveActor> actors) {
        for (InteractiveActor actor : actors) {
            if (actor instanceof MoleActor) {
                MoleActor mole = (MoleActor) actor;
                if (mole.getCharacter() == MoleCharacter.GENERAL) {
                    return mole;
                }
            }
        }
        return null;
    }

    @Override
    public void onAttackedByMole(MoleActor mole) {
        MoleCharacter character = mole.getCharacter();
        // Restarts the shake and interrupts the player's current gesture. Damage applies only
        // while veggie points are above 0.
        shakeScreen.reset();
        userAction.interrupt();
        if (score.getVeggiePoints() > 0) {
            score.decreaseVeggiePoints(character.dmg(), mole.getX(Align.center), 
                    mole.getY(Align.center));
            scoreLabel.setText("" + score.getVeggiePoints());
        }
        if (mole.getCharacter() == MoleCharacter.BOMBER) {
            // Bomber particles always burst at the fixed point 568,320. A big guy gets the
            // non-grenade hit animation at its centre instead.
            bomberParticles.setCenter(568, 320);
            bomberParticles.start();
        } else if (mole.getCharacter() == MoleCharacter.BIG_GUY) {
            Vector2 center = new Vector2(mole.getX(Align.center), mole.getY(Align.center));
            addBoomAnimation(center, false);
        }
    }

    /**
     * Order matters in the tutorial: addWeaponButton hides buttons before the special button
     * exists, so addSpecialWeaponButton hides that one itself.
     */
    private void initHud() {
        addWeaponButton();
        addSpecialWeaponButton();
    }

    private void addWeaponButton() {
        if (weapon == null) {
            return;
        }
        int ammo = weapon.getAmmo();
        weaponButton = new WeaponButton(true, weapon.getImage(), ammo);
        // Placed partly off-screen at -60,-60 and selected from the start. A click acts only when
        // the button isn't already selected: it selects this button, deselects the special one,
        // swaps the action and plays the sound.
        weaponButton.setBounds(-60, -60, 262, 215);
        weaponButton.setSelected(true);
        weaponButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!weaponButton.isSelected()) {
                    weaponButton.setSelected(true);
                    if (specialWeapon != null) {
                        specialWeaponButton.setSelected(false);
                    }
                    updateUserAction(weapon);
                    weaponSound.play(soundVolume);
                    super.clicked(event, x, y);
                }
            }
        });
        if (isInTutorial) {
            setButtonsVisibility(false);
        }
        uiLayer.addActor(weaponButton);
        // The starting weapon becomes the first input processor for user actions, once: a test run
        // has registered it already.
        updateUserAction(weapon);
    }

    private void addSpecialWeaponButton() {
        if (specialWeapon == null) {
            return;
        }
        int ammo = specialWeapon.getAmmo();
        specialWeaponButton = new WeaponButton(true, specialWeapon.getImage(), ammo);
        // setBounds overrides the preceding setPosition. A click does the same swap as the
        // standard button but in reverse, with the other sound.
        specialWeaponButton.setPosition(-30, 150);
        specialWeaponButton.setBounds(-30, 150, 242, 184);
        specialWeaponButton.setScale(0.8f);
        specialWeaponButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!specialWeaponButton.isSelected()) {
                    weaponButton.setSelected(false);
                    specialWeaponButton.setSelected(true);
                    updateUserAction(specialWeapon);
                    specialWeaponSound.play(soundVolume);
                    super.clicked(event, x, y);
                }
            }
        });
        if (isInTutorial) {
            specialWeaponButton.setVisible(false);
        }
        uiLayer.addActor(specialWeaponButton);
    }

    void updateUserAction(UserAction action) {
        // userAction must be non-null. The outgoing action is interrupted first so it stops any
        // gesture in progress, and removing it before adding keeps one copy in the multiplexer
        // even when the same action is passed again.
        userAction.interrupt();
        multiplexer.removeProcessor(userAction);
        userAction = action;
        multiplexer.addProcessor(userAction);
    }

    @Override
    protected void drawInternal(SpriteBatch batch, float delta, float interpolation) {
        // Particles are drawn in their own batch pass after the superclass's drawing, so they
        // appear above it.
        super.drawInternal(batch, delta, interpolation);

        batch.begin();
        bomberParticles.draw(batch, delta);
        shotgunParticles.draw(batch, delta);
        canParticles.draw(batch, delta);
        batch.end();
    }

    @Override
    public HashSet<SpawnPoint> getBusySpawnPoints() {
        // Spawn points currently occupied, as tracked by the spawner.
        return spawner.getBusyPoints();
    }

    @Override
    public void onSpeedyAttack(MoleActor speedy, boolean isLast) {
        // The flying eggplant from the scoreboard appears only while points remain, but the
        // 1-point deduction call is made every time.
        if (score.getVeggiePoints() > 0) {
            Image eggplant = new Image(getTexture("veggies/eggplant/eggplant_static.png"));
            eggplant.setTouchable(Touchable.disabled);
            eggplant.setScale(0.7f);
            eggplant.setPosition(VirtualConstants.SCOREBOARD_LABEL_X, VirtualConstants.SCOREBOARD_LABEL_Y, Align.center);
            eggplant.addAction(new LoseVeggieAction());
            stage.addActor(eggplant);
        }
        score.decreaseVeggiePoints(1, speedy.getX(Align.center), speedy.getY(Align.center));
        scoreLabel.setText("" + score.getVeggiePoints());

        SpawnPoint point = speedy.getSpawnPoint();
        // Redraw order follows the spawn point: FIRST to THIRD go behind everything, EIGHTH to
        // TENTH go in front.
        switch (point) {
            case FIRST:
            case SECOND:
            case THIRD:
                speedy.toBack();
                break;
            case FOURTH:
            case FIFTH:
            case SIXTH:
            case SEVENTH:
                speedy.toFront();
                // A speedy at FOURTH to SEVENTH comes to the front, then actors at EIGHTH to TENTH
                // are raised again so they stay drawn over it. The second pass raises veggies at
                // those points last, so they end up above the moles there.
                // Both passes go over a copy of the game layer's list, as toFront reorders it.
                for (Actor actor : new Array<Actor>(getActors())) {
                    if (actor instanceof InteractiveActor) {
                        SpawnPoint possition = ((InteractiveActor) actor).getSpawnPoint();
                        switch (possition) {
                            case EIGHTH:
                            case NINTH:
                            case TENTH:
                                actor.toFront();
                        }
                    }
                }
                for (Actor actor : new Array<Actor>(getActors())) {
                    if (actor instanceof VeggieActor) {
                        SpawnPoint possition = ((InteractiveActor) actor).getSpawnPoint();
                        switch (possition) {
                            case EIGHTH:
                            case NINTH:
                            case TENTH:
                                actor.toFront();
                        }
                    }
                }
                break;
            case EIGHTH:
            case NINTH:
            case TENTH:
                speedy.toFront();
                break;
        }
        // reScale runs only when isLast is true.
        if (isLast) {
            speedy.reScale();
        }
    }

    @Override
    public void onWeaponAttack(WeaponConfig weapon, Vector2 center) {
        // Only grenades and the veggie gun are handled here; other weapon configs do nothing in
        // this method.
        switch (weapon) {
            case GRANADE:
            case SMART_GRANADE:
                onGranadeAttack(weapon, center);
                break;
            case VEGGIE_GUN:
                onVeggieGunAttack(weapon, center);
                break;
        }
    }

    private void onGranadeAttack(WeaponConfig weapon, Vector2 center) {
        // Anything whose bounds overlap the circle of the weapon's aoe radius around the impact
        // takes the damage, alarms included. The grenade boom plays at the centre afterwards.
        Circle aoeArea = new Circle(center, weapon.aoeRadius());
        float dmg = weapon.dmg();
        if (hasAlarm) {
            // Granade dmg is halved while the alarm is active
            dmg /= 2;
        }
        for (Actor current : getActors()) {
            InteractiveActor interactive;
            if (current instanceof InteractiveActor) {
                interactive = (InteractiveActor) current;
                if (Intersector.overlaps(aoeArea, interactive.getBounds())) {
                    // Smart granade does not hit veggies; collected veggies are never hit
                    if (interactive instanceof VeggieActor) {
                        VeggieActionState state
                                = ((VeggieActor) interactive).getState();
                        if (weapon == WeaponConfig.SMART_GRANADE 
                                || state == VeggieActionState.COLLECTED) {
                            continue;
                        }
                    }
                    interactive.takeHit(dmg);
                }
            } else if (current instanceof AlarmActor) {
                AlarmActor alarm = (AlarmActor) current;
                if (Intersector.overlaps(aoeArea, alarm.getBounds())) {
                    alarm.takeHit(dmg);
                }
            }
        }

        addBoomAnimation(center, true);
    }

    private void onVeggieGunAttack(WeaponConfig weapon, Vector2 center) {
        // Only a mole at the hit point reacts; anything else is ignored.
        Actor hit = virtualHit(center.x, center.y);
        if (hit instanceof MoleActor) {
            addBoomAnimation(center, false);

            MoleActor mole = (MoleActor) hit;
            releaseVeggies(mole);
            SpawnPoint point = mole.getSpawnPoint();
            MoleCharacter character = mole.getCharacter();
            // The mole's carried veggie is taken out of the spawner and the stage before the mole
            // dies, so it is not left behind.
            VeggieActor molesVeggie = mole.getVeggie();
            if (molesVeggie != null) {
                spawner.removeCharacter(molesVeggie);
                molesVeggie.remove();
            }
            mole.die(true);
            VeggieActor veggie;
            // The mole is replaced by a veggie at its spawn point: a pumpkin for big guy, old guy
            // and general, otherwise an eggplant. The new veggie counts toward the score total
            // through addInteractive.
            if (character == MoleCharacter.BIG_GUY
                    || character == MoleCharacter.OLD_GUY
                    || character == MoleCharacter.GENERAL) {

                veggie = spawner.newVeggie(point, 
                        VeggieCharacter.PUMPKIN);
            } else {
                veggie = spawner.newVeggie(point, 
                        VeggieCharacter.EGGPLANT);
            }
            veggie.setPlayerInteractionListener(this);
            spawner.addCharacter(veggie);
            addInteractive(veggie, point);
        }
    }

    private void addBoomAnimation(Vector2 center, boolean isGranade) {
        TextureAtlas atlas;
        String frameName;
        if (isGranade) {
            atlas = getTextureAtlas("weapons/granade/boom.txt");
            frameName = "boom";
        } else {
            atlas = getTextureAtlas("moles/heavy/hit.txt");
            frameName = "generic";
        }
        // Frames advance every 0.04 s starting from frame 1. The actor removes itself after one
        // full pass and ignores touches.
        float interval = 0.04F;
        int start = 1;
        Animation anim = AnimationUtil.createAnimationFromAtlas(
                         atlas, interval, frameName, start);

        AnimatedActor explosion = new AnimatedActor(anim);
        explosion.setCenter(center);
        explosion.addAction(Actions.sequence(
                Actions.delay(anim.getAnimationDuration(), 
                Actions.removeActor())));
        explosion.setTouchable(Touchable.disabled);
        effectsLayer.addActor(explosion);
    }

    @Override
    public void show() {
        super.show();
        // Keyboard shortcuts are added after the superclass has set up input.
        debugKeyboardProcessor();
    }

    @Override
    protected int getId() {
        return Screens.GAME_SCREEN;
    }

    private void debugKeyboardProcessor() {
        InputAdapter processor = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // W and Q mirror the two button clicks but without sounds. Q is consumed when
                // there is no special weapon. Otherwise super.keyDown returns false, so later
                // processors still receive the key.
                switch (keycode) {
                    case Keys.W:
                        if (!weaponButton.isSelected()) {
                            weaponButton.setSelected(true);
                            if (specialWeapon != null) {
                                specialWeaponButton.setSelected(false);
                            }
                            updateUserAction(weapon);
                        }
                        break;
                    case Keys.Q:
                        if (specialWeapon == null) {
                            return true;
                        }
                        if (!specialWeaponButton.isSelected()) {
                            specialWeaponButton.setSelected(true);
                            weaponButton.setSelected(false);
                            updateUserAction(specialWeapon);
                        }
                        break;
                }
                return super.keyDown(keycode);
            }
        };
        multiplexer.addProcessor(processor);
    }

    @Override
    public boolean hasAlarm() {
        return hasAlarm;
    }

    @Override
    public void outOfAmmo(Weapon weapon) {
        // When the special weapon runs out, its button is hidden and its preference cleared. When
        // the standard weapon runs out, a Hammer replaces it with no ammo label and the weapon
        // preference is cleared.
        if (weapon instanceof SpecialWeapon) {
            specialWeaponButton.setVisible(false);
            weaponButton.setSelected(true);
            PreferencesUtil.remove("specialWeapon");
        } else {
            this.weapon = new Hammer();
            this.weapon.setLevelUsed(this);
            weaponButton.setImage(this.weapon.getImage());
            weaponButton.hideAmmo();
            PreferencesUtil.remove("weapon");
        }
        // During rubbing the swap waits: updateEggplant restores the weapon once the splash is
        // cleared, checking the weapon button first.
        if (!(userAction instanceof Rubber)) {
            updateUserAction(this.weapon);
        }
    }

    @Override
    public void gunshotParticles(Weapon weapon, Vector2 center) {
        super.gunshotParticles(weapon, center);
        // Only the shotgun adds its own particle burst at the shot's centre.
        if (weapon instanceof Shotgun) {
            shotgunParticles.setCenter(center.x, center.y);
            shotgunParticles.start();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // A splash still shown when the level is left goes with the screen.
        if (eggPlant != null) {
            eggPlantTexture.dispose();
            eggplantPixmap.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // A test run clears its flag so the next game screen starts as a normal run, then returns
        // to the previous screen.
        if (isTestRun) {
            PreferencesUtil.remove("isItTestRun");
            screenManager.onBack();
        } else {
            super.onBackPressed();
        }
    }
}
