/*
 * Integer screen ids returned by getId. PaymentScreen returns PAYMENT_SCREEN, SettingsScreen
 * returns SETTINGS_SCREEN and SplashScreen returns SPLASH_SCREEN.
 */
package com.garratec.screens;

public interface Screens {
	public static final int SPLASH_SCREEN = 0;
	public static final int MAIN_SCREEN = 1;
	public static final int SETTINGS_SCREEN = 2;
	public static final int MAP_SCREEN = 3;
	public static final int GAME_SCREEN = 4;
	public static final int PAUSE_SCREEN = 5;
	public static final int CREDITS_SCREEN = 6;
	public static final int WAR_ROOM_SCREEN = 7;
	public static final int PAYMENT_SCREEN = 8;
	public static final int BONUS_LEVEL = 9;
	public static final int TRACTOR_LEVEL = 10;
}
