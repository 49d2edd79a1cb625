/*
 * Static table of weapon tuning values, one constant per weapon. Each constant holds, in this
 * positional order: id, introLVL, damage, cooldown, area radius, weapon price, clip size, ammo
 * price and ammo bonus. Callers read the values through the accessors, or look up a constant by
 * its numeric id with getWeapon.
 */
package com.garratec.controller.useractions.configurations;

public enum WeaponConfig {
    //@formatter:off
    HAMMER(      1,    0, 0.5f,  0.25f,   1,   0,     0,  0,    0), 
    PISTOL(      2,    3,    1,  0.25f,   1,   500,   10, 13,   70), 
    SHOTGUN(     3,    9,    2,  0.35f,  60,   4000,  5, 30,   30),
    AK(          4,   27, 0.65f,   0.1f,   1,   6500, 20, 10,  200), 
    GOLDEN_GUN(  5,   45,    9,   0.1f,   1, 12000,   6, 70,   48),
    GRANADE(     6,   15,    9,  0.55f, 150,   1500,   1, 200, 10),   
    SMART_GRANADE(7,  21,    9,  0.55f, 150,  3500,   1, 350, 10), 
    MAGNET_GUN(  8,   33,    0,     0,   1,  8000,  6,  50,   6), 
    LASER(       9,   39, 0.2f,  0.01f,    1,10000,   6, 100,   6), 
    VEGGIE_GUN(  10,  51,    0,  0.25f,   1,12000,  10,  60,  10),
    HAND_OF_GOD( 11,  57,    0,     0,    0,20000,     0,  0,   0);
    //@formatter:on

    private int id;
    private int introLVL;
    private float dmg;
    private float cooldown;
    private int aoeRadius;
    private int weaponPrice;
    private int clipSize;
    private int ammoPrice;
    private int ammoBonus;

    /**
     * Enum constructors are implicitly private. Each argument is stored unchanged in the field of
     * the same name.
     */
    private WeaponConfig(int id, int introLVL, float dmg, float cooldown, int aoeRadius,
            int weaponPrice, int clipSize, int ammoPrice, int ammoBonus) {
        this.id = id;
        this.introLVL = introLVL;
        this.dmg = dmg;
        this.cooldown = cooldown;
        this.aoeRadius = aoeRadius;
        this.weaponPrice = weaponPrice;
        this.clipSize = clipSize;
        this.ammoPrice = ammoPrice;
        this.ammoBonus = ammoBonus;
    }

    public int id() {
        return id;
    }

    public int introLVL() {
        return introLVL;
    }

    public float dmg() {
        return dmg;
    }

    public float cooldown() {
        return cooldown;
    }

    public int aoeRadius() {
        return aoeRadius;
    }

    public int weaponPrice() {
        return weaponPrice;
    }

    public int clipSize() {
        return clipSize;
    }

    public int ammoPrice() {
        return ammoPrice;
    }

    public int ammoBonus() {
        return ammoBonus;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose id matches. For
     * example, getWeapon(9) returns LASER, while getWeapon(12) matches nothing and returns null,
     * so callers must handle null.
     */
    public static WeaponConfig getWeapon(int id) {
        for (WeaponConfig weapon : WeaponConfig.values()) {
            if (weapon.id() == id) {
                return weapon;
            }
        }
        return null;
    }
}
