/*
 * Animation whose constructors take only atlas regions. Its overrides narrow the key-frame return
 * types to TextureAtlas.AtlasRegion, so callers can read packing data such as offsets and original
 * size without casting.
 */
package com.garratec.view;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class AtlasAnimation extends Animation {

	public AtlasAnimation(float frameDuration, Array<? extends TextureAtlas.AtlasRegion> keyFrames) {
		super(frameDuration, keyFrames);
	}

	public AtlasAnimation(float frameDuration, Array<? extends TextureAtlas.AtlasRegion> keyFrames, PlayMode playMode) {
		super(frameDuration, keyFrames, playMode);
	}

	public AtlasAnimation(float frameDuration, TextureAtlas.AtlasRegion... keyFrames) {
		super(frameDuration, keyFrames);
	}

	@Override
	public TextureAtlas.AtlasRegion getKeyFrame(float stateTime) {
		// All three constructors take only AtlasRegion frames, which is the basis for this cast.
		return (TextureAtlas.AtlasRegion) super.getKeyFrame(stateTime);
	}

	@Override
	public TextureAtlas.AtlasRegion getKeyFrame(float stateTime, boolean looping) {
		return (TextureAtlas.AtlasRegion) super.getKeyFrame(stateTime, looping);
	}

	@Override
	public TextureAtlas.AtlasRegion[] getKeyFrames() {
		return (TextureAtlas.AtlasRegion[]) super.getKeyFrames();
	}
}
