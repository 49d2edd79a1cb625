package com.garratec.particles;

import com.badlogic.gdx.graphics.Texture;

import org.pelrirel.android.game.asset.AssetHelper;

/**
 * This class will cover the gun shot.
 *
 */
public class GunParticles extends AbstractParticles {
	/**
	 * Singleton instance
	 */
	private static GunParticles particles;


	/**
	 * Returns lazy initialized instance of this object.
	 * 
	 * @return the instance
	 */
	public static GunParticles getInstance() {
		// Not synchronized, so this must only be called from one thread. The same instance is
		// shared by every screen that uses it.
		if (particles == null) {
			particles = new GunParticles();
		}
		return particles;
	}

	/**
	 * Private constructor.
	 * <br>
	 * Loads the effect.
	 */
	private GunParticles() {
		AssetHelper assetHelper = AssetHelper.getInstance();
		effect = assetHelper.getParticleEffect("particles/gunshot.p");
		// flipY changes the effect in place; it runs once because the constructor runs only once.
		effect.flipY();
		// Assumes at least one emitter with a sprite, or get(0) throws.
		effect.getEmitters().get(0).getSprites().first().getTexture()
				.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
}
