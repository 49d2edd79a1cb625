package com.garratec.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.garratec.controller.InteractiveListener;
import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.asset.AssetHelper;

/**
 * Class extending {@link Image} which represents a common gift can.
 */
public class CanActor extends Image {

	/**
	 * Constant specifying the horizontal speed of the can per second.
	 */
	private static final float DELTA_X = 650;

	/**
	 * Variable holding the points which the can is worth.
	 */
	private int points;

	/**
	 * Listener for the playerInteraction.
	 */
	private InteractiveListener listener;

	/**
	 * Direction of the can trajectory.
	 */
	private boolean leftToRight;

	/**
	 * Array storing the collision sound effects.
	 */
	private Sound[] sound;

	/**
	 * Constructor setting the texture region of the object.
	 * @param region {@link TextureRegion} specifying the can texture.
	 */
	public CanActor(TextureRegion region) {
		super(region);
		this.setTouchable(Touchable.enabled);
		this.setOrigin(getWidth() / 2, getHeight() / 2);

		// The two impact sounds are the asset manager's, shared by every can.
		sound = new Sound[2];
		sound[0] = AssetHelper.getInstance().getSound("sound/can_impact1.ogg");
		sound[1] = AssetHelper.getInstance().getSound("sound/can_impact2.ogg");
	}

	/**
	 * Method getting the value of {@link CanActor#points}.
	 * @return The value of {@link CanActor#points}.
	 */
	public int getPoints() {
		return points;
	}

	/**
	 * Method setting the value of {@link CanActor#points}.
	 * @param points The new value of {@link CanActor#points}.
	 */
	public void setPoints(int points) {
		this.points = points;
	}

	/**
	 * Method which must be executed on canActor collision - calls {@link InteractiveListener#canHit(CanActor)} method.
	 */
	public void takeHit() {
		// Both bounds are inclusive, so either impact sound can be picked.
		int id = MathUtils.random(0, 1);
		float volume = PreferencesUtil.getFloat("sound_volume", 0.5f);
		sound[id].play(volume);

		// Actions are cleared and the listener is told before the can leaves the stage;
		// setListener must have been called.
		getActions().clear();
		listener.canHit(this);
		remove();
	}

	public void setCenterPosition(float x, float y) {
		super.setPosition(x, y, Align.center);
		// Direction is set only here: a centre x of exactly 0 flies left to right, any other x
		// right to left.
		leftToRight = x == 0;// left = true , right = false
	}

	@Override
	public void act(float delta) {
		// move horizontally and follow a parabolic trajectory
		float x = getX() + (leftToRight ? 1 : -1) * (DELTA_X * delta);
		// y depends only on x: 220 at x 0, lowest at x 625 with y 63.75. At 650 per second a 60
		// fps frame moves about 10.8. super.act is not called, so actions on the can do not run.
		float y = (float) (0.0004f * Math.pow(x, 2) - 0.5f * x + 220);
		setPosition(x, y);
		// Spin is 3 degrees per frame, so it depends on frame rate.
		rotateBy(3f);
	}

	/**
	 * Sets the {@link CanActor#listener}.
	 * @param listener The new value of {@link CanActor#listener}.
	 */
	public void setListener(InteractiveListener listener) {
		this.listener = listener;
	}

	/**
	 * This method returns the bounds of this {@link CanActor} which is {@link Rectangle} on the stage.
	 * @return The bounds in the form of {@link Rectangle}.
	 */
	public Rectangle getBounds() {
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}
}
