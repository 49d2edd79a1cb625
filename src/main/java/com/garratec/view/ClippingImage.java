package com.garratec.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Scaling;

/**
 * Image drawn only inside a scissor rectangle; with no bounds set it clips to its own rectangle.
 */
public class ClippingImage extends Image {

	private Rectangle clippingBounds;

	public ClippingImage() {
	}

	public ClippingImage(Drawable drawable, Scaling scaling, int align) {
		super(drawable, scaling, align);
	}

	public ClippingImage(Drawable drawable, Scaling scaling) {
		super(drawable, scaling);
	}

	public ClippingImage(Drawable drawable) {
		super(drawable);
	}

	public ClippingImage(NinePatch patch) {
		super(patch);
	}

	public ClippingImage(Skin skin, String drawableName) {
		super(skin, drawableName);
	}

	public ClippingImage(Texture texture) {
		super(texture);
	}

	public ClippingImage(TextureRegion region) {
		super(region);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		// Bounds are in the batch's current coordinates and are mapped to screen pixels, so the
		// image must be on a stage when drawn.
		Rectangle scissors = new Rectangle();

		Rectangle clipBounds = clippingBounds;

		if (clippingBounds == null) {
			clipBounds = new Rectangle(getX(), getY(), getWidth(), getHeight());
		}

		ScissorStack.calculateScissors(getStage().getCamera(), batch.getTransformMatrix(), clipBounds, scissors);
		// Flush first so sprites queued earlier are not cut by this scissor.
		batch.flush();

		boolean isValidScissor = ScissorStack.pushScissors(scissors);
		// An empty scissor area is not pushed, so the image is skipped and nothing needs popping.
		if (!isValidScissor) {
			return;
		}
		super.draw(batch, parentAlpha);
		// Flush while the scissor is active so this image's sprites are clipped before it is
		// popped.
		batch.flush();
		ScissorStack.popScissors();
	}

	/**
	 * Sets clipping bounds. On any position outside of these bounds, this
	 * image will have its content cut away.
	 * 
	 * @param x
	 *            - x coordinate of left bottom corner
	 * @param y
	 *            - y coordinate of left bottom corner
	 * @param width
	 *            - width of the bounds
	 * @param height
	 *            - height of the bounds
	 */
	public void setClippingBounds(float x, float y, float width, float height) {
		clippingBounds = new Rectangle(x, y, width, height);
	}

	/**
	 * Sets clipping bounds. On any position outside of these bounds, this
	 * image will have its content cut away.
	 * 
	 * @param bounds
	 *            - rectangle containing bounds
	 */
	public void setClippingBounds(Rectangle bounds) {
		// Keeps the given rectangle itself, so later changes to it move the clip.
		clippingBounds = bounds;
	}
	
	public void clearClippingBounds() {
		clippingBounds = null;
	}
}
