package com.garratec.entities;

/**
 * Enumerator containing all possible
 * actions performed by mole character
 * inside the game
 * in order to determine current {@link InteractiveActor}'s state.
 */
public enum MoleActionState {
	/**
	 * Appear animation.
	 */
	APPEAR,
	/**
	 * Attack prepare animation.
	 */
	PREPARE_ATTACK,
	/**
	 * Attack animation.
	 */
	ATTACK,
	/**
	 * Take hit animation.
	 */
	TAKE_HIT,
	/**
	 * Out/hide animation.
	 */
	HIDE,
	/**
	 * No animation running.
	 */
	IDLE,
	/**
	 * Attacking interrupted.
	 */
	INTERRUPTED
}
