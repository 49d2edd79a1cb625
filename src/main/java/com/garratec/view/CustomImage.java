package com.garratec.view;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class CustomImage extends Image {

	private Pixmap pixmap;

	public CustomImage(Pixmap pixmap) {
		super(new TextureRegion(new Texture(pixmap)));
		this.pixmap = pixmap;
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		Actor hit = super.hit(x, y, touchable);

		if (hit != null) {
			// Pixmap rows count from the top, so y is mirrored against the height, e.g. height 100
			// and y 10 read row 90; the low byte of the pixel is alpha.
			int pixel = pixmap.getPixel((int) x, (int) (pixmap.getHeight() - y));
			
			// fully transparent pixels are not hittable
			if ((pixel & 0xff) == 0) {
				hit = null;
			}
		}
		
		return hit;
	}
	
	@Override
	public boolean remove() {
		boolean remove = super.remove();
		
		// The texture and pixmap are freed once removal succeeds, so a removed image must not be
		// hit-tested again.
		if (remove) {
			((TextureRegionDrawable) getDrawable()).getRegion().getTexture().dispose();
			pixmap.dispose();
		}
		
		return remove;
	}
}
