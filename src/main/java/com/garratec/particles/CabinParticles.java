package com.garratec.particles;

import com.badlogic.gdx.graphics.Texture;

import org.pelrirel.android.game.asset.AssetHelper;

/**
 * This class will cover the cabin particles effect.
 *
 */
public class CabinParticles extends AbstractParticles {


	/**
	 * Singleton instance
	 */
	private static CabinParticles particles;


	/**
	 * Returns lazy initialized instance of this object.
	 * 
	 * @return the instance
	 */
	public static CabinParticles getInstance() {
		// Not synchronized, so this must only be called from one thread. The same instance is
		// shared by every screen that uses it.
		if (particles == null) {
			particles = new CabinParticles();
		}
		return particles;
	}

	/**
	 * Private constructor.
	 * <br>
	 * Loads the effect.
	 */
	private CabinParticles() {
		AssetHelper assetHelper = AssetHelper.getInstance();
		effect = assetHelper.getParticleEffect("particles/cabin_particles.p");
		// flipY changes the effect in place; it runs once because the constructor runs only once.
		effect.flipY();
		// Assumes at least one emitter with a sprite, or get(0) throws.
		effect.getEmitters().get(0).getSprites().first().getTexture()
				.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
}
