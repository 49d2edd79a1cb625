/*
 * Integer product ids that PaymentScreen uses to place its shop tiles and to request purchases
 * through the game.
 */
package com.garratec.screens;

public interface PaymentConstans {
	int COINS127BONUS = 5;
	int COINS16 = 1;
	int COINS39 = 2;
	int COINS59 = 3;
	int COINS127 = 4;

	int REPLANISH_LIVES = 6;
	int UNLIMITED_LIVES = 7;
	int ZONE2 = 8;
	int ZONE3 = 9;
	int ZONE4 = 10;
	int ZONE5 = 11;
	int ZONE6 = 12;
}
