/*
 * Holds shared constants: a cheat switch, parameter keys for character and spawn point, and the
 * test-run ammo count.
 */
package com.garratec.util;

public class ConstantsUtil {
    public static final boolean ENABLE_CHEETS = false;

    public static final String CHARACTER_PARAM_KEY = "character";

    public static final String SPAWNPOINT_PARAM_KEY = "spawnpoint";

    public static final int TEST_RUN_AMMO = 300;
}
