/*
 * Builds a libGDX Animation from atlas frames named with a shared prefix plus a four-digit,
 * zero-padded counter, read in ascending order starting at numberBegin.
 */
package com.garratec.util;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class AnimationUtil {
	private static final String ANIMATION_NUMBERING_FORMAT = "%04d";

	public static Animation createAnimationFromAtlas(TextureAtlas atlas,
			float frameDuration, String imageName, int numberBegin) {
		Array<TextureAtlas.AtlasRegion> atlasregions = atlas.getRegions();
		// The frame count is the atlas's total number of regions, so the atlas is expected to hold
		// only this animation's frames.
		int numberOfFrames = atlasregions.size;
		TextureAtlas.AtlasRegion[] frames = new TextureAtlas.AtlasRegion[numberOfFrames];

		for (int i = 0; i < numberOfFrames; i++) {
			frames[i] = atlas.findRegion(imageName
					+ String.format(ANIMATION_NUMBERING_FORMAT, numberBegin++));
		}
		return new Animation(frameDuration, frames);
	}
}
