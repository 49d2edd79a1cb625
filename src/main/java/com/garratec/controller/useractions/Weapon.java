package com.garratec.controller.useractions;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.TimeUtils;
import com.garratec.controller.InteractiveListener;
import com.garratec.controller.UserAction;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.entities.AlarmActor;
import com.garratec.entities.CanActor;
import com.garratec.entities.InteractiveActor;
import com.garratec.entities.VeggieActor;
import com.garratec.screens.AbstractGame;
import com.garratec.util.ConstantsUtil;
import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.asset.AssetHelper;

/**
 * Base for attack tools. It tracks ammo, cooldown and any veggie being collected through a weapon
 * hit.
 */
public abstract class Weapon extends UserAction {

	// Items
	protected Sound[] sound;
	protected WeaponConfig weapon;
	protected InteractiveListener attackListener;
	protected float soundVolume;
	protected boolean isTestRun;
	protected int ammo;

	// Logic
	private long lastUseTime;
	protected boolean dragging;
	
	// Collection
	protected VeggieActor veggie;
	private boolean isVeggieHit;
	
	/************************************************************************************************************************
	 * Constructor
	 ***********************************************************************************************************************/
	public Weapon(WeaponConfig w) {
		super();

		weapon = w;

		// Get core references
		assetHelper = AssetHelper.getInstance();
		atlas = assetHelper.getTextureAtlas("screens/gameplay/gamePack.pack");

		// Sound
		soundVolume = PreferencesUtil.getFloat("sound_volume", 0.5f);
		isTestRun = PreferencesUtil.getBoolean("isItTestRun", false);

		// Ammo
		if (!isTestRun) {
			// Ammo is stored under a key per weapon id, e.g. id 3 gives "weapon3ammo", and
			// defaults to 0. Test runs start at 300 and never save.
			ammo = PreferencesUtil.getInteger(String.format("weapon%dammo", w.id()), 0);
		} else {
			ammo = ConstantsUtil.TEST_RUN_AMMO;
		}
	}

	/************************************************************************************************************************
	 * Class methods
	 ***********************************************************************************************************************/

	@Override
	public void setLevelUsed(AbstractGame level) {
		super.setLevelUsed(level);
		// The level also receives miss notifications.
		attackListener = level;
	}

	/**
	 * Check what kind of hit it was, based on what was hit
	 * Mole - do damage to mole
	 * Veggie - start collecting it
	 * Can - attempt to hit the can (not possible with special weapons or the hammer)
	 * Alarm - reduce alarm health
	 * else - we missed, so update attack listener
	 * 
	 * @return false if a veggie was hit, true otherwise
	 */
	public boolean hit(float screenX, float screenY) {
		boolean weaponUsed = false;
		
		Actor actor = level.virtualHit(screenX, screenY);
		float damage = weapon.dmg();

		if (level.hasAlarm()) {
			// An active alarm halves damage, e.g. 10 becomes 5.
			damage = damage/2;
		}
		
		isVeggieHit = false;
		
		// If we hit a mole or the veggie, then use the weapon
		if (actor instanceof InteractiveActor) {
			if (actor instanceof VeggieActor) {
				isVeggieHit = true;
				veggie = (VeggieActor) actor;
				veggie.collectionStarted();
				// A veggie hit plays no sound and returns false. isVeggieHit later stops used()
				// from spending ammo.
				return weaponUsed;
			} else {
				((InteractiveActor) actor).takeHit(damage);
			}
			
		}
		// Else if we hit the can with a non-special, non-hammer weapon, try and hit it
		else if (actor instanceof CanActor) {
			if (this instanceof SpecialWeapon || weapon == WeaponConfig.HAMMER) {
				// do nothing - we can't actually hit the can with this weapon
			} else {
				((CanActor) actor).takeHit();
			}
			
		}
		// Else if we hit the alarm, reduce it's health
		else if (actor instanceof AlarmActor) {
			((AlarmActor) actor).takeHit(damage);
		}
		// If we hit nothing, then we missed
		else if (attackListener != null) {
			attackListener.onMiss();
		}

		playSound();

		// Every non-veggie outcome returns true, including a miss.
		return true;
	}

	protected Actor hit(Vector2 coordinates) {
		return level.virtualHit(coordinates.x, coordinates.y);
	}

	/**
	 * Play the weapon's sound
	 */
	protected void playSound() {
		if (sound != null) {
			// MathUtils.random(int) includes its upper bound, so the index runs from 0 to
			// length-1.
			int soundNum = MathUtils.random(sound.length - 1);
			sound[soundNum].play(soundVolume);
		}
	}

	/**
	 * Take stock of everything after using a weapon: decrement ammo, save ammo status and notify 
	 * the level when out of ammo
	 */
	protected void used() {
		// The cooldown is measured from here, including for the laser.
		lastUseTime = TimeUtils.millis();
		
		// The laser never spends ammo and never reports running out.
		if (weapon != WeaponConfig.LASER) {
			
			if (!isVeggieHit) {
				ammo--;
				
				if (!isTestRun) {
					PreferencesUtil.putInteger(String.format("weapon%dammo", weapon.id()), ammo);
				}
			}
			
			// The hammer still counts down, possibly below zero and saved that way, but never
			// reports running out.
			if (ammo <= 0 && weapon != WeaponConfig.HAMMER) {
				level.outOfAmmo(this);
			}
		}
	}

	public boolean onCooldown() {
		// Cooldown is in seconds, e.g. 0.5 gives 500 ms. lastUseTime starts at 0, so there is no
		// cooldown before the first use.
		double cooldownMillis = weapon.cooldown() * 1000;
		
		// still on cooldown if the cooldown period hasn't elapsed since the last use
		return TimeUtils.timeSinceMillis(lastUseTime) <= cooldownMillis;
	}
	
	public int getAmmo() {
		return ammo;
	}

	public WeaponConfig getWeapon() {
		return weapon;
	}

	public void setAmmo(int ammo) {
		this.ammo = ammo;
	}
	
	/**
	 * Update the dragging state; swallow the event while still over the collected veggie,
	 * otherwise stop its collection
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		dragging = true;
		
		if (veggie == null || veggie.isCollected()) {
			return false;
		} else {
			Vector2 virtual = level.toVirtualTouch(screenX, screenY);
			// Staying over the veggie keeps it collecting and consumes the drag.
			if (veggie.equals(level.virtualHit(virtual.x, virtual.y))) {
				return true;
			} else {
				veggie.collectionEnded();
				veggie = null;
				return false;
			}
		}
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		dragging = false;
		
		// Only an unfinished collection is cancelled. A collected veggie is left as is.
		if (veggie != null && !veggie.isCollected()) {
			veggie.collectionEnded();
			veggie = null;
		}
		
		// Returns false, so the release still reaches other processors.
		return false;
	}
	
	@Override
	public void interrupt() {
		super.interrupt();
		if (veggie != null) {
			veggie.collectionEnded();
			veggie = null;
		}
	}
}
