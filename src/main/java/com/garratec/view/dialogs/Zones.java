/*
 * Maps six zone ids to a title key and to a 3×4 grid of level ids. Both lookups switch on the same
 * ids and return null for any other value. Each zone's grid holds twelve consecutive level ids, so
 * zone z covers ids 12*z+1 to 12*z+12.
 */
package com.garratec.view.dialogs;

public class Zones {
    public static final int BACKYARD_ZONE = 0;
    public static final int FIELDS_ZONE = 1;
    public static final int WOODS_ZONE = 2;
    public static final int SLOUGH_ZONE = 3;
    public static final int BASE_ZONE = 4;
    public static final int LAB_ZONE = 5;

    /**
     * Rows are listed top row first, so the bottom row holds the lowest ids. BACKYARD runs from
     * 1–4 on its bottom row up to 9–12 on its top row, and WOODS (zone 2) spans 25 to 36.
     */
    public static final int[][] BACKYARD = {
            {9, 10, 11, 12},
            {5, 6, 7, 8},
            {1, 2, 3, 4}
    };
    public static final int[][] FIELDS = {
            {21, 22, 23, 24},
            {17, 18, 19, 20},
            {13, 14, 15, 16}
    };
    public static final int[][] WOODS = {
            {33, 34, 35, 36},
            {29, 30, 31, 32},
            {25, 26, 27, 28}
    };
    public static final int[][] SLOUGH = {
            {45, 46, 47, 48},
            {41, 42, 43, 44},
            {37, 38, 39, 40}
    };
    public static final int[][] BASE = {
            {57, 58, 59, 60},
            {53, 54, 55, 56},
            {49, 50, 51, 52}
    };
    public static final int[][] LAB = {
            {69, 70, 71, 72},
            {65, 66, 67, 68},
            {61, 62, 63, 64}
    };

    /**
     * Returns the key string for a zone id from 0 to 5 and null for any other id, so callers must
     * handle null.
     */
    public static String getZoneTitle(int zone) {
        String titleKey = null;
        switch (zone) {
            case BACKYARD_ZONE:
                titleKey = "the_backyard";
                break;
            case FIELDS_ZONE:
                titleKey = "the_fields";
                break;
            case WOODS_ZONE:
                titleKey = "the_woods";
                break;
            case SLOUGH_ZONE:
                titleKey = "the_slough";
                break;
            case BASE_ZONE:
                titleKey = "the_base";
                break;
            case LAB_ZONE:
                titleKey = "the_lab";
                break;
        }

        return titleKey;
    }
    /**
     * Returns multidimensional matrix of the level ids that belong to the provided zone.
     * @param zone Id of one of the 6 zones (use static final int variables from this class)
     * @return the level ids of the zone, or null for an unknown zone
     */
    public static int[][] getLevels(int zone) {
        // The shared static array itself is returned, not a copy, so a caller that writes into it
        // changes the grid for every later caller.
        int[][] result = null;
        switch (zone) {
            case BACKYARD_ZONE:
                result = BACKYARD;
                break;
            case FIELDS_ZONE:
                result = FIELDS;
                break;
            case WOODS_ZONE:
                result = WOODS;
                break;
            case SLOUGH_ZONE:
                result = SLOUGH;
                break;
            case BASE_ZONE:
                result = BASE;
                break;
            case LAB_ZONE:
                result = LAB;
                break;
        }

        return result;
    }
}
