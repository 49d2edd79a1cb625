/*
 * Default melee weapon built on the HAMMER config, with ammo set to 0. Each touch that arrives off
 * cooldown is converted to virtual coordinates. If hit reports success, an explosion animation is
 * placed centred on that point and used() is called. A miss calls nothing further but still
 * consumes the touch.
 */
package com.garratec.controller.useractions.weapons;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.garratec.controller.useractions.Weapon;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.view.AnimationDrawable;
import com.garratec.view.Scene2dAnimation;

public class Hammer  extends Weapon {
    private Array<Sprite> explosionFrames;
    
    public Hammer() {
        super(WeaponConfig.HAMMER);
        TextureAtlas expAtlas = assetHelper.getTextureAtlas("weapons/hammer/explosion.pack");
        // The atlas frames are loaded once. Each smash builds a new Animation over the same
        // sprites, at 0.04 s per frame.
        explosionFrames = expAtlas.createSprites();
        
        setImage("img_button_whack");
        
        sound = new Sound[3];
        sound[0] = assetHelper.getSound("sound/whack_01.ogg");
        sound[1] = assetHelper.getSound("sound/whack_02.ogg");
        sound[2] = assetHelper.getSound("sound/whack_03.ogg");
        
        // The hammer is given 0 ammo.
        setAmmo(0);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean handled;
        if (!super.onCooldown()) {
            Vector2 smashPos = level.toVirtualTouch(screenX, screenY);
            if (hit(smashPos.x, smashPos.y)) {
                Animation anim = new Animation(0.04f, explosionFrames);
                AnimationDrawable drawable = new AnimationDrawable(anim);
                Scene2dAnimation expl = new Scene2dAnimation(drawable);
                // Align.center puts the explosion's centre on the touch point rather than its
                // lower-left corner.
                expl.setPosition(smashPos.x, smashPos.y, Align.center);
                level.addActor(expl);
                super.used();
            }
            // A miss still counts as handled. Only a cooldown returns false, letting the touch
            // fall through to other processors.
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

}
