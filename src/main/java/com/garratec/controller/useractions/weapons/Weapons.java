/*
 * Turns the weapon ids stored in preferences into weapon objects and static weapon data. getWeapon
 * and getSpecialWeapon build the equipped primary and special weapon and fall back to a Hammer or
 * to null when ammo is gone. The other methods map a WeaponConfig to image keys, display names and
 * descriptions, unlock weapons by level, check new-weapon flags and build a test weapon from its
 * own preference.
 */
package com.garratec.controller.useractions.weapons;

import com.garratec.controller.UserAction;
import com.garratec.controller.useractions.Hand;
import com.garratec.controller.useractions.Weapon;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.util.PreferencesUtil;

public class Weapons 
{
	/**
	 * Stored ids that getWeapon accepts run from 1 to 5, and those getSpecialWeapon accepts from 6
	 * to 11.
	 */
	public static final int HAMMER = 1;
	public static final int PISTOL = 2;
	public static final int SHOTGUN = 3;
	public static final int AK47 = 4;
	public static final int GOLDEN_GUN = 5;
	public static final int GRANADE = 6;
	public static final int SMART_GRANADE = 7;
	public static final int MAGNET_GUN = 8;
	public static final int LASER = 9;
	public static final int VEGGIE_GUN = 10;
	public static final int HAND_OF_GOD = 11;
	
	public static Weapon getWeapon()
	{
		// With no stored value the hammer is used, and any id outside 1 to 5 throws.
		int type = PreferencesUtil.getInteger("weapon",HAMMER);
		
		Weapon weapon;
		switch (type)
		{
			case HAMMER:
				weapon = new Hammer();
				break;
			case PISTOL:
				// The Pistol class serves both PISTOL and GOLDEN_GUN, with the config passed in
				// choosing between them.
				weapon = new Pistol(WeaponConfig.PISTOL);
				break;
			case SHOTGUN:
				weapon = new Shotgun();
				break;
			case AK47:
				weapon = new AK47();
				break;
			case GOLDEN_GUN:
				weapon = new Pistol(WeaponConfig.GOLDEN_GUN);
				break;
			default:
				throw new RuntimeException("Choose correct weapon !!!");
		}
		
		// A non-hammer weapon with no ammo becomes a new Hammer, so a stored shotgun with 0 ammo
		// gives a Hammer; the preference itself is left unchanged.
		if (weapon.getWeapon() != WeaponConfig.HAMMER && weapon.getAmmo() <= 0)
			weapon = new Hammer();
		
		return weapon;
	}
	
	public static boolean hasHandOfGod()
	{
		return PreferencesUtil.getBoolean("handOfGod");
	}
	
	public static Weapon getSpecialWeapon()
	{
		Weapon weapon;
		
		// The stored value 0 means no special weapon, which gives null.
		int type = PreferencesUtil.getInteger("specialWeapon",0);
		
		if (type == 0)
			weapon = null;
		else
		{
			switch (type)
			{
				case GRANADE:
					weapon = new Granade(WeaponConfig.GRANADE);
					break;
				case SMART_GRANADE:
					weapon = new Granade(WeaponConfig.SMART_GRANADE);
					break;
				case MAGNET_GUN:
					weapon = new MagnetGun();
					break;
				case LASER:
					weapon = new Laser();
					break;
				case VEGGIE_GUN:
					weapon = new VeggieGun();
					break;
				case HAND_OF_GOD:
					weapon = new Hand(true);
					break;
				default:
					throw new RuntimeException("Choose correct weapon !!!");
			}
			
			// Like the hammer, the Hand of God has no ammo, so it is never checked for it.
			if (weapon.getAmmo() <= 0 && type != HAND_OF_GOD)
				weapon = null;
		}
		
		// Callers must handle null, which means no special weapon or no ammo left.
		return weapon;
	}
	
	public static WeaponConfig getEquiptedWeapon()
	{
		int id = PreferencesUtil.getInteger("weapon",HAMMER);
		return WeaponConfig.getWeapon(id);
	}
	
	public static WeaponConfig getEquiptedSpecialWeapon() 
	{
		int id = PreferencesUtil.getInteger("specialWeapon",0);
		return WeaponConfig.getWeapon(id);
	}
	
	public static boolean isSpecial(WeaponConfig weapon) 
	{
		// Any config whose id is above GOLDEN_GUN's id counts as special.
		return weapon.id() > WeaponConfig.GOLDEN_GUN.id();
	}
	
	public static void unlockWeapon(int level)
	{
		// Levels not listed below keep -1, so nothing is written for them.
		int id = -1;
		switch (level)
		{
		// Unlocks fall every six levels from 3 to 57, one weapon each.
		case 3:
			id = WeaponConfig.PISTOL.id();
			break;
		case 9:
			id = WeaponConfig.SHOTGUN.id();
			break;
		case 15:
			id = WeaponConfig.GRANADE.id();
			break;
		case 21:
			id = WeaponConfig.SMART_GRANADE.id();
			break;
		case 27:
			id = WeaponConfig.AK.id();
			break;
		case 33:
			id = WeaponConfig.MAGNET_GUN.id();
			break;
		case 39:
			id = WeaponConfig.LASER.id();
			break;
		case 45:
			id = WeaponConfig.GOLDEN_GUN.id();
			break;
		case 51:
			id = WeaponConfig.VEGGIE_GUN.id();
			break;
		case 57:
			id = WeaponConfig.HAND_OF_GOD.id();
			break;
		}
		
		if (id != -1)
			PreferencesUtil.putBoolean(String.format("weapon%dlocked",id),false);
	}
	
	public static String getImgName(WeaponConfig weapon)
	{
		String s;
		switch (weapon)
		{
			case HAMMER:
				s = "img_button_whack";
				break;
			case PISTOL:
				s = "img_button_shoot";
				break;
			case SHOTGUN:
				s = "img_button_shotgun";
				break;
			case AK:
				s = "img_button_ak47";
				break;
			case GOLDEN_GUN:
				s = "img_button_goldenrevolver";
				break;
			case GRANADE:
				s = "img_button_grenade";
				break;
			case SMART_GRANADE:
				s = "img_button_smartbomb";
				break;
			case MAGNET_GUN:
				s = "img_button_magnetgun";
				break;
			case LASER:
				s = "rack_weapon_laser";
				break;
			case VEGGIE_GUN:
				s = "img_button_veggiegun";
				break;
			case HAND_OF_GOD:
				s = "img_button_handofgod";
				break;
			// Any config not listed falls back to the hammer image.
			default:
				s = "img_button_whack";
				break;
		}
		return s;
	}
	
	public static String getWeaponName(WeaponConfig weapon)
	{
		String s;
		switch (weapon)
		{
			case HAMMER:
				s = "Hammer";
				break;
			case PISTOL:
				s = "Handgun";
				break;
			case SHOTGUN:
				s = "Shotgun";
				break;
			case AK:
				s = "Rifle";
				break;
			case GOLDEN_GUN:
				s = "Golden Revolver";
				break;
			case GRANADE:
				s = "Grenade";
				break;
			case SMART_GRANADE:
				s = "Smart Grenade";
				break;
			case MAGNET_GUN:
				s = "Magnet Gun";
				break;
			case LASER:
				s = "Sputnik";
				break;
			case VEGGIE_GUN:
				s = "Veggie Gun";
				break;
			case HAND_OF_GOD:
				s = "Hand of God";
				break;
			default:
				// Configs not listed get a null name, so callers must allow for it.
				s = null;
				break;
		}
		return s;
	}
	
	public static String getWeaponDescription(WeaponConfig weapon)
	{
		String s;
		switch (weapon)
		{
			case HAMMER:
				s = "Let's play a game\n of Whack-A-Mole";
				break;
			case PISTOL:
				s = "Lots of fun with\n the wooden handgun";
				break;
			case SHOTGUN:
				s = "Uncle Fedor's favorite weapon";
				break;
			case AK:
				s = "Everything's OK\n with an AK";
				break;
			case GOLDEN_GUN:
				s = "One hit wonder";
				break;
			case GRANADE:
				s ="Destroy everything\n in an area";
				break;
			case SMART_GRANADE:
				s = "Destroy the moles,\n preserve the veggies";
				break;
			case MAGNET_GUN:
				s = "Collect all veggies\n in an area";
				break;
			case LASER:
				s = "Fire from the sky";
				break;
			case VEGGIE_GUN:
				s = "A mole? Zap!\n Not a mole";
				break;
			case HAND_OF_GOD:
				s = "Pick multiple veggies\n at once";
				break;
			default:
				s = null;
				break;
		}
		return s;
	}

	public static boolean hasNewWeapon()
	{
		boolean ret = false;
		// The scan stops at the first config whose flag is set, and flags that were never stored
		// read as false.
		for (WeaponConfig weapon : WeaponConfig.values())
		{
			// The key is "wepon<id>HasNewTag", built from each config's id with the spelling given
			// here.
			boolean isNew = PreferencesUtil.getBoolean(String.format("wepon%dHasNewTag",weapon.id()),
					false);
			if(isNew)
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public static UserAction getTestWeapon() 
	{
		// Unlike getWeapon, this covers all eleven ids, skips the ammo check and gives null
		// instead of throwing for an unknown id.
		int id = PreferencesUtil.getInteger("testRunWeapon");
		
		UserAction action;
		switch (id)
		{
			case HAMMER:
				action = new Hammer();
				break;
			case PISTOL:
				action = new Pistol(WeaponConfig.PISTOL);
				break;
			case SHOTGUN:
				action = new Shotgun();
				break;
			case AK47:
				action = new AK47();
				break;
			case GOLDEN_GUN:
				action = new Pistol(WeaponConfig.GOLDEN_GUN);
				break;
			case GRANADE:
				action = new Granade(WeaponConfig.GRANADE);
				break;
			case SMART_GRANADE:
				action = new Granade(WeaponConfig.SMART_GRANADE);
				break;
			case MAGNET_GUN:
				action = new MagnetGun();
				break;
			case LASER:
				action = new Laser();
				break;
			case VEGGIE_GUN:
				action = new VeggieGun();
				break;
			case HAND_OF_GOD:
				action = new Hand(true);
				break;
			default:
				action = null;
				break;
		}
		return action;
	}
}
