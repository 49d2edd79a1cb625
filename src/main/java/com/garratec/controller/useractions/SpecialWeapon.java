package com.garratec.controller.useractions;

/**
 * A special weapon will always have a certain amount of ammo
 */
public interface SpecialWeapon {

	/**
	 * Remaining ammo. Weapon.hit also uses this interface to keep special weapons from hitting the
	 * can.
	 */
	int getAmmo();

}
