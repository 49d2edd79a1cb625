/*
 * Special weapon that, on a touch, either starts collecting the veggie under the finger or, when
 * off cooldown, plays a shot sound, hands the virtual hit point to the attack listener and marks
 * itself used. The gun deals no damage itself; what the attack does is left to the listener.
 */
package com.garratec.controller.useractions.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.garratec.controller.useractions.SpecialWeapon;
import com.garratec.controller.useractions.Weapon;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.entities.VeggieActor;

public class VeggieGun extends Weapon implements SpecialWeapon
{
	
	public VeggieGun() 
	{
		super(WeaponConfig.VEGGIE_GUN);
		setImage("img_button_veggiegun");
		
		sound = new Sound[2];
		sound[0] = Gdx.audio.newSound(Gdx.files.internal("sound/veggie_gun_shot1.ogg"));
		sound[1] = Gdx.audio.newSound(Gdx.files.internal("sound/veggie_gun_shot2.ogg"));
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		boolean ret = true;
		
		Vector2 hitPoint = level.toVirtualTouch(screenX, screenY);
		Actor hit = level.virtualHit(hitPoint.x, hitPoint.y);
		if (hit instanceof VeggieActor)
		{
			veggie = (VeggieActor)hit;
			veggie.collectionStarted();
		}
		else if (!super.onCooldown())
		{
			playSound();
			// The listener gets the weapon config together with the point in level coordinates.
			attackListener.onWeaponAttack(weapon,hitPoint);
			used();
		}
		else
			ret = false;
		
		// False comes back only when no veggie was touched and the weapon is still on cooldown.
		return ret;
	}
}
