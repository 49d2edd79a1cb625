package com.garratec.particles;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * This class add an abstraction layer so we can easily reuse the
 * same particle effect in different Screens.
 * 
 */
public abstract class AbstractParticles {

	/**
	 * Each subclass constructor must assign this; every method below uses it without a null check.
	 */
	protected ParticleEffect effect;

	/**
	 * Resets and starts the particle effect.
	 */
	public void start() {
		// Reset before start so a repeated call restarts the effect from the beginning instead of
		// continuing the burst already running.
		effect.reset();
		effect.start();
	}

	/**
	 * Draws the particle effect.
	 * 
	 * @param batch
	 *            the SpriteBatch to draw the effect to.
	 * @param delta
	 *            the time elapsed since the last frame.
	 */
	public void draw(SpriteBatch batch, float delta) {
		effect.draw(batch, delta);
	}

	/**
	 * Sets the position of the effect.
	 * 
	 * @param x
	 *            the x coordinate of the particle effect center.
	 * @param y
	 *            the y coordinate of the particle effect center.
	 */
	public void setCenter(float x, float y) {
		effect.setPosition(x, y);
	}
}
