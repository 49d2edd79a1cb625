/*
 * Throwing weapon shared by the GRANADE and SMART_GRANADE configs. A touch that lands on a
 * VeggieActor starts collecting that veggie instead of throwing. Otherwise, if the weapon is off
 * cooldown, it plays a random-choice sound, launches one reused Image carrying a GranadeAction
 * aimed at the touch point, and marks the weapon used. The action is handed the inherited
 * attackListener, so results of the throw are reported through that listener rather than from this
 * class.
 */
package com.garratec.controller.useractions.weapons;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.garratec.controller.useractions.SpecialWeapon;
import com.garratec.controller.useractions.Weapon;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.entities.VeggieActor;
import com.garratec.entities.actions.GranadeAction;

public class Granade extends Weapon implements SpecialWeapon {
    private Image granade;

    /**
     * setImg throws a RuntimeException for any config other than the two grenade types, so a wrong
     * type fails at construction.
     */
    public Granade(WeaponConfig type) {
        super(type);
        setImg();
        sound = new Sound[3];
        sound[0] = assetHelper.getSound("sound/bomb1.ogg");
        sound[1] = assetHelper.getSound("sound/bomb2.ogg");
        sound[2] = assetHelper.getSound("sound/bomb3.ogg");
    }

    private void setImg() {
        switch (weapon) {
            case GRANADE:
                setImage("img_button_grenade");
                break;
            case SMART_GRANADE:
                setImage("img_button_smartbomb");
                break;
            default:
                throw new RuntimeException(weapon + " is not Granade!!!");
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Returning false only when on cooldown lets an input multiplexer pass the touch on to the
        // next processor.
        boolean handled = true;
        Vector2 center = level.toVirtualTouch(screenX, screenY);
        Actor hit = level.virtualHit(center.x, center.y);
        if (hit instanceof VeggieActor) {
            veggie = (VeggieActor) hit;
            veggie.collectionStarted();
        } else if (!super.onCooldown()) {
            playSound();
            throwGranade(center);
            super.used();
        } else {
            handled = false;
        }
        return handled;
    }

    private void throwGranade(Vector2 center) {
        // The Image is created once and reused for every throw. Touch is disabled so the flying
        // grenade never becomes the target of virtualHit.
        if (granade == null) {
            granade = new Image(getImage());
            granade.setTouchable(Touchable.disabled);
        }

        // Scale and position are reset on each throw because the reused Image keeps whatever state
        // the previous GranadeAction left it in.
        granade.setScale(1);
        // With Align.center, the grenade's centre starts at the fixed virtual point (568, 640) and
        // flies from there toward the touch.
        granade.setPosition(568, 640, Align.center);

        GranadeAction action = new GranadeAction(center, weapon);
        action.setAttackListener(attackListener);
        granade.addAction(action);

        level.addEffect(granade);
    }
}
