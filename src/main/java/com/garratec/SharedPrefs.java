package com.garratec;

/**
 * Preference keys. Entries with %d are patterns that must be formatted with a number before use.
 */
public interface SharedPrefs {
	String LAST_LEVEL = "lastPlayedLevel";
	String LAST_BONUS_LEVEL = "last_bonus_level";
	String FIRST_LOAD = "isItFirstLoad";
	String TEST_RUN = "isItTestRun";
	String TEST_RUN_WEAPON = "testRunWeapon";
	String LIVES = "livesLeft";
	String GOLD = "gold";
	String TOTAL_SCORE = "totalScoreAllTime";
	String UNLIMITED_LIVES = "hasUnlimitedLives";
	/**
	 * Maximum lives, read with a default of 7 in GarraTecGame.
	 */
	String MAX_LIVES = "totalLifes";
	// should be used by String.format as first argument zone number
	String ZONE_STARS = "zone%d";
	String LEVEL_STARS = "stars%d";
	// should be used by String.format as first argument weapon number
	String WEAPON_OWNED = "weapon%downed";
	String WEAPON_AMMO = "weapon%dammo";
	String WEAPON_LOCKED = "weapon%dlocked";
	String WEAPON_HAS_NEW_TAG = "wepon%dHasNewTag";
	public static final String IS_MAP_DIALOG_SHOWN = "shouldShowNextMapDialog";
	public static final String IS_WEAPON_NEW = "isWeaponNew%d";
	public static final String HIGH_SCORE = "highScore";
	public static final String LIVES_READY_AT = "livesWillBeFullAt";
	public static final String MAP_LEVEL = "lastOpendMap";
	public static final String TOTAL_STARS = "totalStars";
	public static final String MUSIC_VOLUME = "music_volume";
	public static final String SOUND_VOLUME = "sound_volume";
	public static final String NOTIFICATIONS = "sendNotifications";
}
