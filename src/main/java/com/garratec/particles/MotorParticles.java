package com.garratec.particles;

import com.badlogic.gdx.graphics.Texture;

import org.pelrirel.android.game.asset.AssetHelper;

/**
 * This class will cover the motor particles effect.
 *
 */
public class MotorParticles extends AbstractParticles {
	/**
	 * Singleton instance
	 */
	private static MotorParticles particles;


	/**
	 * Returns lazy initialized instance of this object.
	 * 
	 * @return the instance
	 */
	public static MotorParticles getInstance() {
		// Not synchronized, so this must only be called from one thread. The same instance is
		// shared by every screen that uses it.
		if (particles == null) {
			particles = new MotorParticles();
		}
		return particles;
	}

	/**
	 * Private constructor.
	 * <br>
	 * Loads the effect.
	 */
	private MotorParticles() {
		AssetHelper assetHelper = AssetHelper.getInstance();
		effect = assetHelper.getParticleEffect("particles/motor_particles.p");
		// flipY changes the effect in place; it runs once because the constructor runs only once.
		effect.flipY();
		// Assumes at least one emitter with a sprite, or get(0) throws.
		effect.getEmitters().get(0).getSprites().first().getTexture()
				.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
}
