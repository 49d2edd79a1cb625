package com.garratec.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.TimeUtils;
import com.garratec.controller.InteractiveListener;
import com.garratec.controller.SpawnPoint;
import com.garratec.util.PreferencesUtil;
import com.garratec.util.TimeConstants;

import org.pelrirel.android.game.asset.AssetHelper;

/**
 * Class representing a special alarm actor which drops down by parachute to a {@link SpawnPoint}.
 * If not destroyed in 5 seconds it disappears from the screen by itself.
 */
public class AlarmActor extends Image {

	/**
	 * Enumerator containing all possible alarm {@link AlarmActor#state}s.
	 */
	private enum AlarmState {
		/**
		 * Alarm is flying.
		 */
		FLY,
		/**
		 * Alarm is stopped on the ground and can be destroyed.
		 */
		STATIC,
		/**
		 * Alarm is disarmed and cannot be destroyed again.
		 */
		DISARMED
	};

	/**
	 * The listener for alarm interaction.
	 */
	private InteractiveListener listener;

	/**
	 * Reference to the atlas containing all regions used for this alarm.
	 */
	private TextureAtlas atlas;
	/**
	 * Current state of the alarm. Must be from {@link AlarmState} enumerator.
	 */
	private AlarmState state;
	/**
	 * Current alarm hp.
	 */
	private float hp;
	/**
	 * Time {@link AlarmActor} was born.
	 */
	private long bornTime;
	/**
	 * Point on the x axis where the alarm should land.
	 */
	private float targetX;
	/**
	 * Point on the y axis where the alarm should land.
	 */
	private float targetY;

	/**
	 * Sound {@link AlarmActor} is playing when flying.
	 */
	private Sound siren;
	/**
	 * Sound {@link AlarmActor} is playing when landing.
	 */
	private Sound landing;
	/**
	 * Sound {@link AlarmActor} is playing when destroyed.
	 */
	private Sound destroy;

	/**
	 * Constant specifying the maximum time in milliseconds an {@link AlarmActor} can be alive.
	 */
	private static final int LIVE_TIME = 5000;
	/**
	 * Constant specifying the difference on the y axis between ground region and top region.
	 */
	private static final int HIGHT_DIFFERENCE = 170;
	/**
	 * Constant specifying the alarm health.
	 */
	private static final int ALARM_HEALTH = 2;

	/**
	 * Constructor.
	 * @param region Flying region of the {@link AlarmActor}.
	 */
	public AlarmActor(TextureRegion region) {
		super(region);
		atlas = AssetHelper.getInstance().getTextureAtlas("alarm/alarm.pack");
		hp = ALARM_HEALTH;
		bornTime = TimeUtils.millis();
		// Pivot for the parachute swing: horizontally centred, HIGHT_DIFFERENCE + 40 = 210 below
		// the top edge of the flying region.
		setOrigin(getWidth()/2, getHeight() - HIGHT_DIFFERENCE - 40);
		setState(AlarmState.FLY);

		AssetHelper assetHelper = AssetHelper.getInstance();
		siren = assetHelper.getSound("sound/alarm_siren.ogg");
		landing = assetHelper.getSound("sound/alarm_landing_on_ground.ogg");
		destroy = assetHelper.getSound("sound/alarm_destoyed.ogg");
	}

	/**
	 * Method decreasing alarm hp when hit.
	 * @param dmg The damage to be dealt to the {@link AlarmActor#hp}.
	 */
	public void takeHit(float dmg) {
		// A disarmed alarm ignores further hits, so its destruction runs only once.
		if (state != AlarmState.DISARMED) {
			hp -= dmg;

			if (hp <= 0) {
				// Touch is disabled and all actions are cleared first, which stops the parachute
				// move and its swing before the new drop or fade is added.
				setTouchable(Touchable.disabled);
				getActions().clear();

				siren.stop();
				landing.stop();
				// Shot down in the air: swap to the ground region drawn HIGHT_DIFFERENCE higher,
				// raise the landing target by the same amount, then drop for the remaining time.
				if (state == AlarmState.FLY) {
					TextureAtlas.AtlasRegion textureRegion = atlas.findRegion("alarm2");
					setDrawable(new TextureRegionDrawable(textureRegion));
					setBounds(getX(), getY() + HIGHT_DIFFERENCE, textureRegion.getRegionWidth(), textureRegion.getRegionHeight());

					targetY += HIGHT_DIFFERENCE;

					long elapsedTime = TimeUtils.timeSinceMillis(bornTime);
					// Example: 2300 ms elapsed leaves 2699 ms, integer division gives 2 s, so the
					// drop takes about 0.67 s; from 4000 ms on it gives 0 s.
					long remainingTime = (LIVE_TIME - 1) - elapsedTime;
					// whole seconds left, a third of them is used for the fall
					float duration = remainingTime / TimeConstants.ONE_SECOND / 3f;

					DropAction dropAction = new DropAction(targetX, targetY, duration);
					addAction(dropAction);
				} else {
					// Destroyed on the ground: show the broken region, fade for 0.3 s and remove,
					// which in turn calls the listener.
					TextureAtlas.AtlasRegion textureRegion = atlas.findRegion("alarm3");
					updateBounds(textureRegion);
					setDrawable(new TextureRegionDrawable(textureRegion));
					addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor()));

					destroy.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
				}
				// Set only after the branch above, which still needs to know whether the alarm was
				// flying.
				setState(AlarmState.DISARMED);
			} else if (hp <= 1 && state == AlarmState.STATIC) {
				// With ALARM_HEALTH of 2, a first hit of 1 on the ground shows the damaged region;
				// in flight no damaged look is shown.
				TextureAtlas.AtlasRegion textureRegion = atlas.findRegion("alarm2");
				updateBounds(textureRegion);
				setDrawable(new TextureRegionDrawable(textureRegion));
			}
		}
	}

	/**
	 * This methods sets the alarm initial {@link SpawnPoint} and moves it to the landing point.
	 * @param point {@link SpawnPoint} where the alarm should be dropped downwards.
	 */
	public void setPosition(SpawnPoint point) {
		// Starts with its top edge at y 0, centred on the point's x. Call once, after the region
		// has sized the actor.
		setX(point.getX()-getWidth()/2);
		setY(-getHeight());

		targetX = point.getX()-getWidth()/2;
		// The landing target puts the top edge of the flying region at the spawn point's y.
		targetY = point.getY()-getHeight();

		ParachuteAction parachuteAction = new ParachuteAction(targetX, targetY);
		addAction(parachuteAction);
	}

	@Override
	public void act(float delta) {
		// Past LIVE_TIME a fade-and-remove sequence is added before the actions run, so it starts
		// in this same frame.
		if (TimeUtils.timeSinceMillis(bornTime) >= LIVE_TIME) {
			addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor()));
		}

		super.act(delta);
	}

	@Override
	public boolean remove() {
		// setListener must have been called before the alarm can be removed; every removal, by
		// timeout or destruction, reports hideAlarm.
		listener.hideAlarm();

		return super.remove();
	}

	/**
	 * Sets a new state for the {@link AlarmActor} of type {@link AlarmState}.
	 * @param state The new state of the {@link AlarmActor}.
	 */
	public void setState(AlarmState state) {
		this.state = state;
	}

	/**
	 * Method setting {@link AlarmActor#listener} to be {@link InteractiveListener}.
	 * @param listener {@link AlarmActor#listener}.
	 */
	public void setListener(InteractiveListener listener) {
		this.listener = listener;
	}

	/**
	 * This method updates the bounds of the alarm.
	 * @param textureRegion new {@link TextureRegion}.
	 */
	private void updateBounds(TextureAtlas.AtlasRegion textureRegion) {
		// Keeps the bottom-left corner fixed and takes the size of the new region.
		setBounds(getX(), getY(), textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
	}

	/**
	 * This method returns the bounds of this {@link AlarmActor} which is {@link Rectangle} on the stage.
	 * @return The bounds in the form of {@link Rectangle}.
	 */
	public Rectangle getBounds() {
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}

	/**
	 * Inner class implementing drop action for the {@link AlarmActor}.
	 */
	private class DropAction extends MoveToAction {

		/**
		 * Constructor.
		 * @param targetX New value on the x axis of the alarm.
		 * @param targetY New value on the y axis of the alarm.
		 * @param duration Duration of the action in seconds.
		 */
		public DropAction(float targetX, float targetY, float duration) {
			setPosition(targetX, targetY);
			setDuration(duration);
		}

		@Override
		protected void end() {
			// Reached the ground after being shot: show the broken region, hold it 0.3 s, fade
			// over 0.15 s and remove.
			destroy.play(PreferencesUtil.getFloat("sound_volume", 0.5f));

			AlarmActor alarm = ((AlarmActor)this.actor);
			TextureAtlas.AtlasRegion textureRegion = atlas.findRegion("alarm3");
			updateBounds(textureRegion);
			alarm.setDrawable(new TextureRegionDrawable(textureRegion));
			AlarmActor.this.addAction(Actions.sequence(Actions.delay(0.3f), Actions.fadeOut(0.15f), Actions.removeActor()));
		}
	}

	/**
	 * Inner class implementing parachute action for the {@link AlarmActor}.
	 */
	private class ParachuteAction extends MoveToAction {

		/**
		 * Boolean variable used to play "landing" sound.
		 */
		private boolean playLanding = true;

		/**
		 * Constructor.
		 * @param targetX New value on the x axis of the alarm.
		 * @param targetY New value on the y axis of the alarm.
		 */
		public ParachuteAction(float targetX, float targetY) {
			setPosition(targetX, targetY);
			// The fall takes 4 s; the siren starts when the action is created in setPosition, not
			// when it begins running.
			setDuration(4);

			siren.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
		}

		@Override
		protected void begin() {
			super.begin();
			// Swings between +10 and -10 degrees, 1.2 s each way, until end() clears the actions
			// on landing.
			Action oscillation = Actions.forever(Actions.sequence(Actions.rotateTo(10, 1.2f), Actions.rotateTo(-10, 1.2f)));
			actor.addAction(oscillation);
		}

		@Override
		protected void update(float percent) {
			super.update(percent);

			// The landing sound plays once, 1 s before touchdown.
			if (playLanding && this.getTime() >= 3) {
				playLanding = false;
				landing.play(PreferencesUtil.getFloat("sound_volume", 0.5f));
			}
		}

		@Override
		protected void end() {
			AlarmActor alarm = ((AlarmActor)this.actor);
			// Clearing the actions stops the endless swing; rotation returns to 0 for the ground
			// region.
			alarm.getActions().clear();
			alarm.setRotation(0);
			TextureAtlas.AtlasRegion textureRegion = atlas.findRegion("alarm1");
			// The ground region is placed HIGHT_DIFFERENCE above the flying region's bottom before
			// it is resized.
			alarm.setY(alarm.getY() + HIGHT_DIFFERENCE);
			updateBounds(textureRegion);
			alarm.setDrawable(new TextureRegionDrawable(textureRegion));

			// Only from here can takeHit reach its on-ground branches.
			alarm.setState(AlarmState.STATIC);
		}
	}
}
