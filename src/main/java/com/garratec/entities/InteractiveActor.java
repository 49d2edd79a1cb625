package com.garratec.entities;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.garratec.controller.InteractiveListener;
import com.garratec.controller.OnActorRemovedListener;
import com.garratec.controller.SpawnPoint;
import com.garratec.view.AnimatedActor;
import com.garratec.view.AnimationDrawable;

import org.pelrirel.android.game.manager.ManagedObject;

/**
 * Abstract class extending the {@link AnimatedActor} class.
 * This is the main class for all mole and veggie actors.
 */
public abstract class InteractiveActor extends AnimatedActor implements ManagedObject {

	/**
	 * The interaction listener of the mole.
	 */
	protected InteractiveListener listener;
	/**
	 * The {@link SpawnPoint} on which the character is occupied.
	 */
	private SpawnPoint point;
	/**
	 * The scale which the actor must have.
	 */
	private float sizeScale;
	/**
	 * Flag showing if an {@link InteractiveActor} should not be hidden.
	 */
	protected boolean dontHide;
	/**
	 * The listener that must know when a veggie or a mole remove is performed.
	 */
	private OnActorRemovedListener removeListener;

	/**
	 * Calls the super constructor with empty {@link AnimationDrawable} argument.
	 */
	public InteractiveActor() {
		// The drawable must stay an AnimationDrawable, since reset() casts to it.
		super(new AnimationDrawable());
	}

	/**
	 * This method initializes the common parameters for veggies and moles.
	 * @param initial Initial character animation.
	 * @param point Spawn point in which the mole is to be added.
	 * @param additionalScale Additional scale the object must have.
	 */
	public void init(Animation initial, SpawnPoint point, float additionalScale) {
		this.point = point;
		// The point stays occupied until remove() succeeds; point must not be null.
		this.point.setOccupied(true);

		// Moles take the point's mole scale, all other actors its veggie scale.
		if (this instanceof MoleActor) {
			sizeScale = point.getMoleScale() * additionalScale;
		} else {
			sizeScale = point.getVeggieScale() * additionalScale;
		}

		// Scale before centring, since the centre uses the scaled height: with height 80 the
		// centre sits 40 below the point, putting the top edge on it.
		setSizeScale(sizeScale);

		setPosition(point.getX(), point.getY() - getHeight()/2, Align.center);
		setAnimation(initial);
	}

	/**
	 * This method rescales the {@link InteractiveActor}.
	 */
	public void reScale() {
		// Uses the mole scale for every actor and drops the additionalScale given to init.
		sizeScale = point.getMoleScale();
		setSizeScale(sizeScale);
	}

	@Override
	public void reset() {
		// Returns the object to its pooled state: actions and listeners cleared, touch and full
		// alpha restored. The point is dropped without being freed, so remove() must come first.
		clear();
		setTouchable(Touchable.enabled);
		getColor().a = 1;

		listener = null;
		point = null;
		setAnimation(null);
		((AnimationDrawable) getDrawable()).reset();
	}

	/**
	 * This method must be implemented from all inheriting classes, to decrease the amount of actor hp when hit is registered.
	 * @param dmg The damage to be dealt to the actor hp.
	 */
	public abstract void takeHit(float dmg);

	@Override
	public void act(float delta) {
		Drawable drawable = getDrawable();
		if (drawable instanceof AnimationDrawable) {
			// Rotation is copied before the actions run, so a change made this frame reaches the
			// drawable on the next frame.
			float rotation = getRotation();
			((AnimationDrawable) drawable).setRotation(rotation);
		}
		
		super.act(delta);
	}

	/**
	 * This override is needed to free the spawn point of this {@link InteractiveActor}.
	 * @return {@link Actor#remove()}.
	 */
	@Override
	public boolean remove() {
		// Only a removal that actually detached the actor frees the point and notifies, so a
		// second remove() does neither.
		boolean result = super.remove();
		if (result) {
			if (point != null) {
				point.setOccupied(false);
			}

			if (removeListener != null) {
				removeListener.onInteractiveRemoved(InteractiveActor.this);
			}
		}

		return result;
	}

	/**
	 * Method which sets the dontHide variable to be true.
	 */
	public void dontHide() {
		dontHide = true;
	}

	/**
	 * This method returns the {@link #point} of this {@link InteractiveActor} which is a {@link SpawnPoint}.
	 * @return The {@link #point} of this {@link InteractiveActor}.
	 */
	public SpawnPoint getSpawnPoint() {
		return point;
	}

	/**
	 * This method sets the {@link #point} of this {@link InteractiveActor} to be {@link SpawnPoint}.
	 * @param point The {@link #point} of this {@link InteractiveActor}.
	 */
	public void setSpawnPoint(SpawnPoint point) {
		this.point = point;
	}

	/**
	 * This method sets the object to be notified when {@link #remove()} is performed.
	 * @param removeListener The removeListener to be notified.
	 */
	public void setOnActorRemovedListener(OnActorRemovedListener removeListener) {
		this.removeListener = removeListener;
	}

	/**
	 * This method returns the value of this {@link InteractiveActor} playerInteraction.
	 * @return The playerInteraction of this {@link InteractiveActor}.
	 */
	public InteractiveListener getPlayerInteractionListener() {
		return listener;
	}

	/**
	 * This method sets a value of a new playerInteraction of an {@link InteractiveActor}.
	 * @param listener The new value of the playerInteraction.
	 */
	public void setPlayerInteractionListener(InteractiveListener listener) {
		this.listener = listener;
	}

	/**
	 * This method returns the bounds of this {@link InteractiveActor} which is {@link Rectangle} on the stage.
	 * @return The bounds in the form of {@link Rectangle}.
	 */
	public Rectangle getBounds() {
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}
}
