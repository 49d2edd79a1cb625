/*
 * A breakable truck part whose image changes as its hit counter drops, using atlas regions named
 * by the part name plus a stage number from 1 to 3. Cabins and motors take 10 hits and other types
 * take 5. The stage-2 image appears at 5 or at 2 remaining lives, and stage 3 appears at zero,
 * which marks the part killed and untouchable. Each hit that leaves lives at zero or above plays a
 * random hammer sound and notifies the listener, when one is set.
 */
package com.garratec.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.asset.AssetHelper;

public class TruckPart extends InteractiveActor {

    public static enum TruckParts {
        CABIN, EXHAUST, MOTOR, TIRE;
    }

    private TextureAtlas atlas;
    private Sound[] sounds;
    private String name;
    private int lives;
    private final int TOTAL_LIVES;
    private boolean isKilled;
    private TruckParts type;

    public TruckPart(String name, TruckParts type) {
        AssetHelper ah = AssetHelper.getInstance();
        atlas = ah.getTextureAtlas("screens/gameplay/bonusLevels/tractorPack.pack");
        this.name = name;
        setNewImage(1);
        setScaling(Scaling.stretch);
        setAlign(Align.center);
        setSize(getPrefWidth(), getPrefHeight());
        // CABIN and MOTOR start with 10 lives, and EXHAUST and TIRE with 5. TOTAL_LIVES keeps this
        // starting count so takeHit can pick the threshold for the middle image.
        lives = ((type == TruckParts.CABIN) || (type == TruckParts.MOTOR)) ? 10 : 5;
        TOTAL_LIVES = lives;
        this.type = type;

        sounds = new Sound[5];
        sounds[0] = ah.getSound("sound/hammer_heavy_1.ogg");
        sounds[1] = ah.getSound("sound/hammer_heavy_2.ogg");
        sounds[2] = ah.getSound("sound/hammer_heavy_3.ogg");
        sounds[3] = ah.getSound("sound/hammer_heavy_4.ogg");
        sounds[4] = ah.getSound("sound/hammer_heavy_5.ogg");
    }

    private void setNewImage(int hitNo) {
        // The region name is the part name followed by the stage, so name cabin with stage 2 looks
        // up cabin2. If no such region exists, the part is removed from its parent instead of
        // being drawn.
        TextureAtlas.AtlasRegion region = atlas.findRegion(String.format("%s%d", name, hitNo));

        if (region == null) {
            this.remove();

        } else {
            setDrawable(new TextureRegionDrawable(region));
        }
        // Stage 3 always marks the part killed and stops touch input, whether or not its region
        // was found.
        if (hitNo == 3) {
            isKilled = true;
            setTouchable(Touchable.disabled);
        }
    }

    @Override
    public void init(ObjectMap<String, Object> params) {
    }

    @Override
    public void takeHit(float dmg) {
        // Worked example with 5 lives: hits bring lives to 4, 3, then 2 (stage-2 image), then 1,
        // then 0 (stage 3, killed). With 10 lives, the stage-2 image appears at 5.
        lives--;
        if (lives == 0) {
            setNewImage(3);
        } else if (TOTAL_LIVES == 5) {
            if (lives == 2) {
                setNewImage(2);
            }
        } else if (TOTAL_LIVES == 10) {
            if (lives == 5) {
                setNewImage(2);
            }
        }
        truckHit();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }
    
    // -------- helper functions -------  //
    
    private void truckHit(){
       // Hits that take lives below zero are neither voiced nor reported, and both the sound and
       // the listener call also need a listener to be set.
       if ( lives>=0 ){
          if ( listener!=null){
              
            final float volume = PreferencesUtil.getFloat("sound_volume",0.5f);
            // MathUtils.random(4) returns 0 to 4 inclusive, so any of the five loaded hammer
            // sounds can play.
            sounds[ MathUtils.random(4) ].play(volume);
             
             listener.onTruckHit(this);
          }
       }  
    }
    // -------- helper functions end -------  //

    public boolean isKilled() {
        return isKilled;
    }

    public TruckParts getType() {
        return type;
    }

    public int getLives() {
        return lives;
    }

}
