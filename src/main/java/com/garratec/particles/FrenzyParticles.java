package com.garratec.particles;

import com.badlogic.gdx.graphics.Texture;

import org.pelrirel.android.game.asset.AssetHelper;

/**
 * This class will cover the frenzy stars effect.
 *
 */
public class FrenzyParticles extends AbstractParticles {

	/**
	 * Singleton instance
	 */
	private static FrenzyParticles particles;


	/**
	 * Returns lazy initialized instance of this object.
	 * 
	 * @return the instance
	 */
	public static FrenzyParticles getInstance() {
		// Not synchronized, so this must only be called from one thread. The same instance is
		// shared by every screen that uses it.
		if (particles == null) {
			particles = new FrenzyParticles();
		}
		return particles;
	}

	/**
	 * Private constructor.
	 * <br>
	 * Loads the effect.
	 */
	private FrenzyParticles() {
		AssetHelper assetHelper = AssetHelper.getInstance();
		effect = assetHelper.getParticleEffect("particles/star_frenzy.p");
		// flipY changes the effect in place; it runs once because the constructor runs only once.
		effect.flipY();
		// Assumes at least one emitter with a sprite, or get(0) throws.
		effect.getEmitters().get(0).getSprites().first().getTexture()
				.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
}
