/*
 * Single-shot gun shared by the PISTOL, AK and GOLDEN_GUN configs; any other type throws in
 * setImg. Each touchDown sets isAttacking and fires. If the weapon is off cooldown and hit reports
 * success at the virtual point, a crosshair image flashes and fades there, gunshot particles
 * spawn, and used() is called. interrupt clears isAttacking. fire and isAttacking are protected so
 * subclasses can reuse them.
 */
package com.garratec.controller.useractions.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.garratec.controller.useractions.Weapon;
import com.garratec.controller.useractions.configurations.WeaponConfig;

public class Pistol extends Weapon {
    private Image hindsight;
    protected boolean isAttacking;

    public Pistol(WeaponConfig type) {
        super(type);
        setImg();

        sound = new Sound[1];
        // The sound is created directly with Gdx.audio.newSound on each construction instead of
        // through assetHelper.
        sound[0] = Gdx.audio.newSound(Gdx.files.internal("sound/shoot_02.ogg"));

        // One crosshair Image is reused for every shot. Touch is disabled so it never intercepts
        // hits.
        hindsight = new Image(atlas.findRegion("mernik_on"));
        hindsight.setOrigin(hindsight.getWidth() / 2, hindsight.getHeight() / 2);
        hindsight.setTouchable(Touchable.disabled);
        // scaleBy adds to the current scale, giving 1.75.
        hindsight.scaleBy(0.75f);
    }

    private void setImg() {
        switch (weapon) {
            case PISTOL:
                setImage("img_button_shoot");
                break;
            case AK:
                setImage("img_button_ak47");
                break;
            case GOLDEN_GUN:
                setImage("img_button_goldenrevolver");
                break;
            default:
                throw new RuntimeException(weapon + " is not pistol weapon!!!");
        }
    }

    protected boolean fire(int screenX, int screenY) {
        boolean handled;
        if (!super.onCooldown()) {
            Vector2 smashPos = level.toVirtualTouch(screenX, screenY);
            if (hit(smashPos.x, smashPos.y)) {
                hindsight.setPosition(smashPos.x, smashPos.y, Align.center);
                // Alpha is reset to 1 because the previous shot's fadeOut left the reused image
                // fully transparent.
                hindsight.getColor().a = 1;
                hindsight.addAction(Actions.fadeOut(0.2f));
                level.addEffect(hindsight);
                level.gunshotParticles(this, smashPos);
                super.used();
            }
            // A miss is still handled. Only a cooldown returns false.
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        isAttacking = true;
        return fire(screenX, screenY);
    }

    @Override
    public void interrupt() {
        super.interrupt();
        isAttacking = false;
    }
}
