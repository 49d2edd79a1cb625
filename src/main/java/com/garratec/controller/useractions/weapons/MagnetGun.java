/*
 * Hold-to-pull weapon. touchDown records the virtual touch point, starts the looping sound and
 * fires. touchDragged fires again at the new point while isAttacking. Each fire sends every
 * VeggieActor on the level that is neither MAGNETIZED nor EXPLODE flying toward the point, then
 * bills ammo per full second held. touchUp or interrupt releases every veggie, dropping moved ones
 * toward the ground. Every touch event returns true, for any pointer.
 */
package com.garratec.controller.useractions.weapons;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.TimeUtils;
import com.garratec.controller.useractions.SpecialWeapon;
import com.garratec.controller.useractions.Weapon;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.entities.VeggieActionState;
import com.garratec.entities.VeggieActor;
import com.garratec.entities.actions.veggie.VeggieActions;
import com.garratec.util.PreferencesUtil;

public class MagnetGun extends Weapon implements SpecialWeapon {
    private Vector2 coords;
    /**
     * This field hides the inherited sound array, so inside this class sound means the single
     * looping clip.
     */
    private final Sound sound;
    private boolean isAttacking;
    /**
     * Same billing scheme as the laser: startTime marks the last measurement, and holdTime holds
     * unbilled milliseconds.
     */
    private long startTime, holdTime;

    public MagnetGun() {
        super(WeaponConfig.MAGNET_GUN);
        setImage("img_button_magnetgun");
        sound = assetHelper.getSound("sound/magnet-gun_long.ogg");
    }

    private void fire() {
        for (Actor actor : level.getActors()) {
            if (!(actor instanceof VeggieActor)) {
                continue;
            }
            VeggieActor veggie = (VeggieActor) actor;
            // Veggies already being pulled keep their current action. Exploding ones are left
            // alone.
            if (veggie.getState() == VeggieActionState.MAGNETIZED
                    || veggie.getState() == VeggieActionState.EXPLODE) {
                continue;
            }

            // Restores full opacity and drops any running actions before the pull. The target is
            // offset by half the veggie's size so its centre lands on the touch point over 0.75 s.
            veggie.getColor().a = 1;
            veggie.getActions().clear();
            veggie.setState(VeggieActionState.MAGNETIZED);
            veggie.addAction(VeggieActions.magnetize(coords.x - veggie.getWidth() / 2, coords.y
                    - veggie.getHeight() / 2, 0.75f, true));
            // Clearing the collecting listener detaches whatever collection callback the veggie
            // had before it is pulled.
            veggie.setCollectingListener(null);
        }
        updateAmmo();
    }

    private void updateAmmo() {
        // one unit of ammo is spent per full second of holding the gun
        holdTime += TimeUtils.timeSinceMillis(startTime);
        // Example: 700 ms then 400 ms between fires gives holdTime 1100, spends one ammo, and
        // carries 100 ms. At most one unit is spent per call.
        if (holdTime / 1000 >= 1) {
            --ammo;
            if (!isTestRun) {
                // For MAGNET_GUN (id 8) the key becomes weapon8ammo.
                PreferencesUtil.putInteger(String.format("weapon%dammo", weapon.id()), ammo);
            }
            holdTime -= 1000;
            if (ammo <= 0) {
                level.outOfAmmo(this);
            }
        }
        startTime = TimeUtils.millis();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        coords = level.toVirtualTouch(screenX, screenY);
        startTime = TimeUtils.millis();
        isAttacking = true;
        sound.loop(soundVolume);
        fire();
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (isAttacking) {
            coords = level.toVirtualTouch(screenX, screenY);
            fire();
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        interrupt();
        return true;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        // Runs the release only while an attack is active, so repeated interrupts or a stray
        // touchUp do nothing beyond super.interrupt.
        if (isAttacking) {
            for (Actor actor : level.getActors()) {
                if (actor instanceof VeggieActor) {
                    VeggieActor veggie = (VeggieActor) actor;
                    veggie.getActions().clear();
                    veggie.setTouchable(Touchable.enabled);
                    veggie.setState(VeggieActionState.STATIC);
                    veggie.setRotation(0);
                    veggie.addTime();
                    // Moved veggies fall 100 units, capped at 490. For example, y 300 drops to
                    // 400, while y 420 would reach 520 and is clamped to 490.
                    if (veggie.hasMoved()) {
                        float y = veggie.getY() + 100;
                        if (y > 490) {
                            y = 490;
                        }
                        veggie.addAction(VeggieActions.drop(veggie.getX(), y, 0.25f));
                        veggie.showShadow(y);
                    }
                }
            }
            isAttacking = false;
            sound.stop();
        }
    }
}
