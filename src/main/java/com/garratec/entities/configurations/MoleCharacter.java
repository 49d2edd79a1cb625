package com.garratec.entities.configurations;

/**
 * Constructor order: hp, duration, dmg, attackChance. Behaviours compare attackChance with a roll
 * between 0 and 1, so 1.0 always attacks.
 */
public enum MoleCharacter {

	NIGHT_WATCH(1.0F, 4.0F, 0, 0.15F),
	YURI(1.0F, 4.0F, 0, 0.15F),
	BOMBER(1.0F, 3.0F, 3, 1.0F),
	BIG_GUY(3.0F, 4.0F, 1, 0.3F),
	GENERAL(4.0F, 5.5F, 0, 1.0F),
	/**
	 * Stays up 90 seconds, far longer than the others.
	 */
	OLD_GUY(6.0F, 90F, 3, 1.0F);
	
	private float hp;
	private float duration;
	private int dmg;
	private float attackChance;
	
	private MoleCharacter(float hp, float duration, int dmg, float attackChance) {
		this.hp = hp;
		this.duration = duration;
		this.dmg = dmg;
		this.attackChance = attackChance;
	}
	
	public float hp() { return hp; };
	
	public float duration() { return duration; }
	
	public int dmg() { return dmg; }
	
	public float attackChance() { return attackChance; }
	
}
