/*
 * On a touch, either starts collecting the veggie under the finger or, when off cooldown, fires
 * one blast. A blast plays the shot sound and shows a fading sight image and particles at the
 * touch point. It then damages each interactive or alarm actor whose bounds overlap a circle of
 * the weapon's area radius, hits cans among the level's effects and marks the weapon used, which
 * starts the cooldown checked on the next touch.
 */
package com.garratec.controller.useractions.weapons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.garratec.controller.useractions.SpecialWeapon;
import com.garratec.controller.useractions.Weapon;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.entities.AlarmActor;
import com.garratec.entities.CanActor;
import com.garratec.entities.InteractiveActor;
import com.garratec.entities.VeggieActor;
import com.garratec.entities.actions.FadeExitAction;

public class Shotgun extends Weapon 
{
	/**
	 * One Image is reused for every shot; its origin is centred, so scaleBy(0.75) grows it to 1.75
	 * times its size around its middle.
	 */
	private Image hindsight;
	
	public Shotgun()
	{
		super(WeaponConfig.SHOTGUN);
		setImage("img_button_shotgun");
		
		sound = new Sound[1];
		sound[0] = Gdx.audio.newSound(Gdx.files.internal("sound/shoot_01.ogg"));
		
		hindsight = new Image(atlas.findRegion("mernik_on"));
		hindsight.setOrigin(hindsight.getWidth()/2.0f,hindsight.getHeight()/2.0f);
		hindsight.scaleBy(0.75f);
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		// A veggie under the touch comes before firing, so tapping a veggie neither spends a shot
		// nor starts the cooldown.
		Vector2 center = level.toVirtualTouch(screenX, screenY);
		Actor hit = level.virtualHit(center.x, center.y);
		if (hit instanceof VeggieActor)
		{
			veggie = (VeggieActor)hit;
			veggie.collectionStarted();
		}
		else if (!super.onCooldown())
		{
			sound[0].play(soundVolume);
			addAnimation(center);
			
			Circle aoeArea = new Circle(center,weapon.aoeRadius());
			float dmg = weapon.dmg();
			// While the level has an alarm, every target takes half damage, so a dmg of 10 becomes
			// 5.
			if (level.hasAlarm())
				dmg = dmg/2.0f;
			// Every actor is tested on its own, so one blast can damage several targets at once.
			for (Actor actor : level.getActors())
			{
				if (actor instanceof InteractiveActor)
				{
					InteractiveActor tmp = (InteractiveActor)actor;
					if (Intersector.overlaps(aoeArea,tmp.getBounds()))
						tmp.takeHit(dmg);
				}
				else if (actor instanceof AlarmActor)
				{
					if (Intersector.overlaps(aoeArea,((AlarmActor)actor).getBounds()))
						((AlarmActor)actor).takeHit(dmg);
				}
			}
			
			checkForCan(aoeArea);
			
			super.used();
		}
		
		// True is returned even when the weapon is on cooldown, so the touch still counts as
		// handled.
		return true;
	}
	
	private void checkForCan(Circle aoeArea)
	{
		// Cans are hit only when this object is not a SpecialWeapon and its config is not HAMMER.
		if (!((this instanceof SpecialWeapon) || weapon == WeaponConfig.HAMMER))
		{
			// Cans are looked up in the level's effects list, not its actors.
			for (Actor tmp : level.getEffects())
			{
				if (tmp instanceof CanActor)
				{
					CanActor can = (CanActor)tmp;
					if (Intersector.overlaps(aoeArea,can.getBounds()))
						can.takeHit();
				}
			}
		}
	}
	
	private void addAnimation(Vector2 center)
	{
		hindsight.setPosition(center.x,center.y, Align.center);
		// Alpha is set back to full because the same sight image is reused from earlier shots.
		hindsight.getColor().a = 1.0f;
		hindsight.addAction(new FadeExitAction(0.2f));
		level.addEffect(hindsight);
		level.gunshotParticles(this, center);
	}
}
