package com.garratec.particles;

import com.badlogic.gdx.graphics.Texture;

import org.pelrirel.android.game.asset.AssetHelper;

/**
 * This class will cover the bomber smoke effect.
 *
 */
public class BomberParticles extends AbstractParticles {

	/**
	 * Singleton instance
	 */
	private static BomberParticles particles;


	/**
	 * Returns lazy initialized instance of this object.
	 * 
	 * @return the instance
	 */
	public static BomberParticles getInstance() {
		// Not synchronized, so this must only be called from one thread. The effect is built once
		// and then shared by every caller.
		if (particles == null) {
			particles = new BomberParticles();
		}
		return particles;
	}

	/**
	 * Private constructor.
	 * <br>
	 * Loads the effect.
	 */
	private BomberParticles() {
		AssetHelper assetHelper = AssetHelper.getInstance();
		effect = assetHelper.getParticleEffect("particles/boomber_smoke.p");
		// flipY and scaleEffect change the loaded effect in place; they run once because the
		// constructor runs once per singleton.
		effect.flipY();
		effect.scaleEffect(4f);
		// Only the first emitter's texture is filtered, so the file needs at least one emitter
		// with a sprite, or get(0) throws.
		effect.getEmitters().get(0).getSprites().first().getTexture()
				.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
}
