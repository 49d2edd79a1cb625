/*
 * Hold-to-fire beam weapon driven only by the first pointer; other pointers return false.
 * touchDown either starts collecting a touched veggie or begins an attack: it adds the looping
 * beam actor, loops the laser sound, records startTime, sets isAttacking and fires. touchDragged
 * keeps firing at the new point while isAttacking. touchUp calls interrupt, which removes the
 * beam, stops the loop and clears the flag. Each fire damages the actor under the point, leaves a
 * fading scorch trail, moves the beam, and bills ammo by accumulated hold time.
 */
package com.garratec.controller.useractions.weapons;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Align;
import com.garratec.controller.useractions.SpecialWeapon;
import com.garratec.controller.useractions.Weapon;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.entities.AlarmActor;
import com.garratec.entities.InteractiveActor;
import com.garratec.entities.MoleActor;
import com.garratec.entities.VeggieActor;
import com.garratec.entities.actions.BaseAnimatedAction;
import com.garratec.util.AnimationUtil;
import com.garratec.util.PreferencesUtil;
import com.garratec.view.AnimatedActor;

public class Laser extends Weapon implements SpecialWeapon {
    private final AnimatedActor beam;
    private final Sound laserSound;
    private final Texture trail;
    private boolean isAttacking;
    /**
     * Raw screen coordinates of the latest touch. fire converts them to virtual coordinates on
     * every call.
     */
    private int x, y;
    /**
     * startTime is when the hold time was last measured. holdTime is milliseconds held but not yet
     * billed as ammo.
     */
    private long startTime, holdTime;

    public Laser() {
        super(WeaponConfig.LASER);
        setImage("rack_weapon_laser");
        Animation anim = AnimationUtil.createAnimationFromAtlas(
                assetHelper.getTextureAtlas("weapons/laser/laser.pack"), 0.04f, "laser", 3);
        anim.setPlayMode(Animation.PlayMode.LOOP);
        beam = new AnimatedActor(anim);
        beam.setTouchable(Touchable.disabled);

        trail = assetHelper.getTexture("weapons/laser/laser_black2.png");
        trail.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        laserSound = assetHelper.getSound("sound/laser_shoot_long.ogg");

        sound = new Sound[4];
        sound[0] = assetHelper.getSound("sound/laser_shoot_hit-a-mole1.ogg");
        sound[1] = assetHelper.getSound("sound/laser_shoot_hit-a-mole2.ogg");
        sound[2] = assetHelper.getSound("sound/laser_shoot_hit-a-mole3.ogg");
        sound[3] = assetHelper.getSound("sound/laser_shoot_hit-a-mole4.ogg");
    }

    protected boolean fire() {
        boolean handled = true;
        if (!super.onCooldown()) {
            Vector2 smashPos = level.toVirtualTouch(x, y);
            attack(smashPos.x, smashPos.y);

            Image img = new Image(trail);
            img.setScale(2);
            img.setTouchable(Touchable.disabled);
            img.setPosition(smashPos.x - img.getWidth() / 2,
                    smashPos.y - img.getHeight() / 2, Align.center);

            // The trail fades in to 0.6 alpha over 0.1 s, stays 0.25 s, fades out over 0.5 s, then
            // removes itself from the stage.
            img.addAction(Actions.sequence(Actions.alpha(0.6f, 0.1f), Actions.delay(0.25f), Actions.alpha(0, 0.5f),
                    Actions.removeActor()));
            level.addEffect(img);
            // toBack moves the trail to the lowest z-index among its parent's children, so it
            // draws beneath the other effects.
            img.toBack();

            beam.setPosition(smashPos.x, 0, Align.center);
            // Sets the beam's top edge 35 units above the touch point. For example, with a beam
            // height of 500 and a touch at y 300, y becomes -165 and the top sits at 335.
            beam.setY(smashPos.y - beam.getHeight() + 35);
            super.used();

            // one unit of ammo is spent per full second of holding the beam
            holdTime += TimeUtils.timeSinceMillis(startTime);
            if (holdTime / 1000 >= 1) {
                --ammo;
                if (!isTestRun) {
                    // For LASER (id 9) the key becomes weapon9ammo.
                    PreferencesUtil.putInteger(String.format("weapon%dammo", weapon.id()), ammo);
                }
                holdTime -= 1000;
                if (ammo <= 0) {
                    level.outOfAmmo(this);
                }
            }
            // Resets the reference so the next call measures only the time since this one.
            startTime = TimeUtils.millis();
        } else {
            // On cooldown, startTime is not reset, so the skipped time is still billed on the next
            // successful fire.
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean handled = true;
        if (pointer > 0) {
            handled = false;
        } else {
            Vector2 center = level.toVirtualTouch(screenX, screenY);
            Actor hit = level.virtualHit(center.x, center.y);
            if (hit instanceof VeggieActor) {
                veggie = (VeggieActor) hit;
                // Touching a veggie collects it and never starts the beam or the sound.
                veggie.collectionStarted();
            } else {
                x = screenX;
                y = screenY;

                // When this action ends, it removes the beam from the stage.
                beam.addAction(new BaseAnimatedAction() {
                    @Override
                    protected void end() {
                        actor.remove();
                        super.end();
                    }

                });
                level.addEffect(beam);

                laserSound.loop(soundVolume);
                startTime = TimeUtils.millis();
                isAttacking = true;

                // fire's result becomes the return value. On cooldown, the touch reports unhandled
                // even though the beam and sound were already started.
                handled = fire();
            }
        }
        return handled;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // The superclass result is kept only when the pointer is 0 and no attack is in progress.
        boolean handled = super.touchDragged(screenX, screenY, pointer);
        if (pointer > 0) {
            handled = false;
        } else if (isAttacking) {
            x = screenX;
            y = screenY;
            handled = fire();
        }
        return handled;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean handled = super.touchUp(screenX, screenY, pointer, button);
        if (pointer > 0) {
            handled = false;
        } else {
            interrupt();
        }
        return handled;
    }

    private void attack(float x, float y) {
        Actor hit = level.virtualHit(x, y);
        // An active alarm halves the damage; LASER's 0.2 becomes 0.1.
        float dmg = weapon.dmg();
        if (level.hasAlarm()) {
            dmg = dmg / 2;
        }
        // InteractiveActor is tested first, so the AlarmActor branch is only reached for actors
        // that are not InteractiveActor. Only moles trigger a hit sound.
        if (hit instanceof InteractiveActor) {
            if (hit instanceof MoleActor) {
                playSound();
            }
            ((InteractiveActor) hit).takeHit(dmg);
        } else if (hit instanceof AlarmActor) {
            ((AlarmActor) hit).takeHit(dmg);
        }
    }

    /**
     * Also reached from touchUp on pointer 0. It is safe to call when no beam is showing, since it
     * only removes, stops and clears.
     */
    @Override
    public void interrupt() {
        super.interrupt();
        beam.remove();
        laserSound.stop();
        isAttacking = false;
    }
}
