package com.garratec.controller.useractions.weapons;

import com.garratec.controller.useractions.configurations.WeaponConfig;

/**
 * The AK: a Pistol that keeps firing while the finger is held and moved. Each shot goes through
 * the Weapon's cooldown and ammo, so the 0.1 s cooldown paces the bursts.
 */
public class AK47 extends Pistol {

    public AK47() {
        super(WeaponConfig.AK);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // super keeps a veggie collecting while the finger stays on it; only other drags fire.
        boolean handled = super.touchDragged(screenX, screenY, pointer);
        if (!handled && isAttacking && pointer == 0) {
            handled = fire(screenX, screenY);
        }
        return handled;
    }
}
