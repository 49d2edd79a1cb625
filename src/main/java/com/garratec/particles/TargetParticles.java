package com.garratec.particles;

import com.badlogic.gdx.graphics.Texture;

import org.pelrirel.android.game.asset.AssetHelper;

/**
 * This class will cover the broken target effect.
 *
 */
public class TargetParticles extends AbstractParticles {

	/**
	 * Singleton instance
	 */
	private static TargetParticles particles;


	/**
	 * Returns lazy initialized instance of this object.
	 * 
	 * @return the instance
	 */
	public static TargetParticles getInstance() {
		// Not synchronized, so this must only be called from one thread. The same instance is
		// shared by every screen that uses it.
		if (particles == null) {
			particles = new TargetParticles();
		}
		return particles;
	}

	/**
	 * Private constructor.
	 * <br>
	 * Loads the effect.
	 */
	private TargetParticles() {
		AssetHelper assetHelper = AssetHelper.getInstance();
		effect = assetHelper.getParticleEffect("particles/target_broken.p");
		// flipY changes the effect in place; it runs once because the constructor runs only once.
		effect.flipY();
		// Assumes at least one emitter with a sprite, or get(0) throws.
		effect.getEmitters().get(0).getSprites().first().getTexture()
				.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
}
