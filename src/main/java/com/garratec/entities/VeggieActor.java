/*
 * A collectible veggie that counts down a lifetime each frame. It shakes when under 1.12 seconds
 * remain and plays an exit action once the time runs out, unless a collection is in progress.
 * collectionStarted either hands off to a BigBuyListener or starts a timed progress bar whose
 * clipped fill grows until the character's collect time passes; the veggie then reports itself
 * collected and plays the collected action. A hit instead plays a smash sound and the explode
 * action. The bar images and shadow are sibling actors built when the veggie gains a parent, and
 * they are removed together with it.
 */
package com.garratec.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Align;
import com.garratec.controller.SpawnPoint;
import com.garratec.entities.actions.veggie.VeggieActions;
import com.garratec.entities.configurations.VeggieCharacter;
import com.garratec.model.CharacterSkinFactory;
import com.garratec.model.VeggieSkin;
import com.garratec.util.PreferencesUtil;
import com.garratec.view.ClippingImage;

import org.pelrirel.android.game.asset.AssetHelper;

public class VeggieActor extends InteractiveActor {
	/**
	 * Scale passed to the base init for the veggie animation.
	 */
	private static final float VEGGIE_SCALE = 1.3f;

	private VeggieSkin skin;
	private boolean hasMoved;
	private VeggieActionState state;
	private final Sound[] smashSound;
	private Image shadow;

	private final Sound collecting;
	private final Sound[] colected;
	/**
	 * Millisecond timestamp at which the current collection began. Zero means no collection is
	 * running, and progressClear sets it back to zero.
	 */
	private long lastCollectionStartTime = 0;

	public static interface BigBuyListener {
		void startCollecting(VeggieActor veggieActor);
	}

	/**
	 * When set, collectionStarted delegates to this listener instead of running its own progress
	 * bar.
	 */
	private BigBuyListener collectingListener;
	private boolean isCollected;

	/**
	 * Seconds left before the veggie exits. init sets it to the character's duration and addTime
	 * to half of that, and act reduces it by delta every frame.
	 */
	private float liveTime;

	private VeggieCharacter veggie;

	private Image progressEmpty;
	private ClippingImage progressFull;

	/**
	 * Id returned by play, used to stop only this veggie's instance of the collecting sound.
	 */
	private long collectingId;
	/**
	 * Keeps progressUpdate from starting the collecting sound again on every frame.
	 */
	private boolean isPlaying;

	private float soundVolume;

	public VeggieActor() {
		AssetHelper ah = AssetHelper.getInstance();

		smashSound = new Sound[3];
		smashSound[0] = ah.getSound("sound/fruit_smash_1.ogg");
		smashSound[1] = ah.getSound("sound/fruit_smash_2.ogg");
		smashSound[2] = ah.getSound("sound/fruit_smash_3.ogg");

		collecting = ah.getSound("sound/veggie_collect_timer.ogg");

		colected = new Sound[2];
		colected[0] = ah.getSound("sound/veggie_collected_01.ogg");
		colected[1] = ah.getSound("sound/veggie_collected_02.ogg");
	}
	
	 /**
	  * The branches are exclusive: an active collection takes precedence over expiry, and expiry
	  * over the pre-exit shake. liveTime keeps falling even while a collection runs.
	  */
	 @Override
    public void act(float delta) {
		 //Reduce live time with delta
		 liveTime -= delta;
		 
	      //If the veggie is being collected
	        if ( lastCollectionStartTime!=0 ) {
	        	//Stop shaking while being collected
	        	if ( state == VeggieActionState.VIBRATE ) {
	        		// A running shake is cancelled and the rotation reset, so the veggie sits
	        		// upright while the bar fills.
	        		state = VeggieActionState.STATIC;
	        		setRotation( 0f );
	                getActions().clear();
	        	}
	        	
	        	long collectionTime = TimeUtils.timeSinceMillis(lastCollectionStartTime);
	        	//VeggieFrenzy will let the vegie charge with double speed
	        	if (listener.isFrenzy()) {
	        		// During frenzy the elapsed time is doubled, so a 2000 ms collect time
	        		// completes after 1000 ms of real time.
	        		collectionTime *= 2;
	        	}
	        	// Fraction of the collect time that has elapsed. For example, 500 ms of 2000 ms
	        	// gives 0.25, which progressUpdate turns into a quarter-width fill.
	        	double value = (double) collectionTime / veggie.timeToCollectMillis();
	    		progressUpdate(value);
	    		
	    		long timeToCollect = veggie.timeToCollectMillis();
	    		if (collectionTime >= timeToCollect) {
	    			if(getPlayerInteractionListener()!= null){
	                  getPlayerInteractionListener().onVeggieCollected(this);
	    	         }
					int r = MathUtils.random(1);
					colected[r].play(soundVolume);
					// progressClear sets lastCollectionStartTime back to zero, so this completion
					// branch runs once per collection.
					progressClear();
					isCollected = true;
					state = VeggieActionState.COLLECTED;
					shadow.remove();
					addAction(VeggieActions.collected());
				}
	        }//Otherwise, once its live time runs out, let it exit
	        else if ( liveTime < 0 ) {
	        	// With dontHide set, the veggie neither exits nor shakes.
	        	if ( !dontHide ) {
		        	if ( state == VeggieActionState.STATIC 
		        			|| state == VeggieActionState.VIBRATE ) {
	                   // Only STATIC or VIBRATE veggies exit. Exploding, collected or magnetized
	                   // veggies keep their current action.
	                   addAction(VeggieActions.exit());
		        	}
		        }
	        } //Or if the veggie is about to exit, do shake-shake.
	        else if ( liveTime < 1.12f ) {
		        if ( !dontHide ) {
		        	if ( state != VeggieActionState.VIBRATE 
		        			&& state != VeggieActionState.EXPLODE
		        			&& state != VeggieActionState.MAGNETIZED) {
		        		// Switching to VIBRATE first means the state check above stops the shake
		        		// from being added again on later frames.
		        		state = VeggieActionState.VIBRATE;
		        		addAction(VeggieActions.shake());
		        	}
		        }
	        }
	 
        super.act( delta );
    }

	@Override
	public void init(ObjectMap<String, Object> params) {
		// The volume is read once per spawn and reused for every sound this veggie plays.
		soundVolume = PreferencesUtil.getFloat("sound_volume", 0.5f);
		
		veggie = (VeggieCharacter) params.get("character");

		skin = CharacterSkinFactory.getVeggieSkin(veggie);

		Animation animation = skin.getAnimation(VeggieActionState.STATIC);

		SpawnPoint sp = (SpawnPoint) params.get("spawnpoint");

		setOrigin(getWidth() / 2f, getHeight() / 2f);

		liveTime = veggie.duration();
		state = VeggieActionState.STATIC;
		hasMoved = false;
		super.init(animation, sp, VEGGIE_SCALE);
	}

	@Override
	public void reset() {
		isCollected = false;
		hasMoved = false;
		// Clearing the state, character and skin means init must run again before the pooled actor
		// is used.
		state = null;
		liveTime = 0f;
		lastCollectionStartTime = 0;
		veggie = null;
		skin = null;
		setRotation(0f);
		super.reset();
	}

	@Override
	public void takeHit(float dmg) {
		// Clearing the progress stops the collecting sound and zeroes the start time, so act will
		// not later report this veggie as collected.
		progressClear();
		int r = MathUtils.random(smashSound.length - 1);
		smashSound[r].play(soundVolume);
		state = VeggieActionState.EXPLODE;
		// The shadow is created in setParent, so a hit assumes the veggie has been added to a
		// group.
		shadow.remove();
		addAction(VeggieActions.explode());
	}

	public void collectionStarted() {
		if (collectingListener != null) {
			collectingListener.startCollecting(this);
		} else {
			progressUpdate(0);
			progressEmpty.setVisible(true);
			progressFull.setVisible(true);
			// Setting a non-zero start time is what switches act into its collection branch.
			lastCollectionStartTime = TimeUtils.millis();
		}
	}

	public void collectionEnded() {
		progressClear();
	}

	private void progressUpdate(double value) {
		// Clearing the actions on each update cancels any shake or exit action queued before or
		// during the collection.
		getActions().clear();

		//Keep the progress bar under the veggie if it has been moved
		if (hasMoved ) {
			// The bar follows the veggie's center and sits half the veggie's width below it.
			progressFull.setPosition(getX(Align.center), getY(Align.center) - getWidth() / 2f, Align.center);
			progressEmpty.setPosition(getX(Align.center), getY(Align.center) - getWidth() / 2f, Align.center);
		   
		}
		//Update veggie state and progress bar
		state = VeggieActionState.STATIC;
		// The fill width is the bar width scaled by value. For example, 0.25 on a 100-pixel bar
		// clips the fill to 25 pixels from its x.
		final float width = (float) (progressFull.getWidth() * value);
		progressFull.setClippingBounds(progressFull.getX(), progressFull.getY(), width, progressFull.getHeight());
		if (!isPlaying) {
			collectingId = collecting.play(soundVolume);
			isPlaying = true;
		}
	}

	private void progressClear() {
		collecting.stop(collectingId);
		isPlaying = false;

		lastCollectionStartTime = 0;

		progressEmpty.setVisible(false);
		progressFull.setVisible(false);
	}

	@Override
	protected void setParent(Group parent) {
		super.setParent(parent);

		// setParent is also called with null on detach; only attaching builds new bar images and a
		// shadow.
		if (parent != null) {
			AssetHelper ah = AssetHelper.getInstance();
			TextureAtlas atlas = ah.getTextureAtlas("screens/gameplay/gamePack.pack");

			TextureRegion pickupEmptyRegion = atlas.findRegion("pickup_empty");
			progressEmpty = new Image(pickupEmptyRegion);
			progressEmpty.setTouchable(Touchable.disabled);
			progressEmpty.setSize(progressEmpty.getWidth(), progressEmpty.getHeight());
			progressEmpty.setPosition(getX(Align.center), getY(Align.center) - getWidth() / 2f, Align.center);
			progressEmpty.setOrigin(progressEmpty.getWidth() / 2f, progressEmpty.getHeight() / 2f);
			// The bar images take the spawn point's veggie scale so they match the veggie's size.
			progressEmpty.setScale(getSpawnPoint().getVeggieScale());

			TextureRegion pickupFullRegion = atlas.findRegion("pickup_full_reverse");
			progressFull = new ClippingImage(pickupFullRegion);
			progressFull.setTouchable(Touchable.disabled);
			progressFull.setSize(progressFull.getWidth(), progressFull.getHeight());
			progressFull.setPosition(getX(Align.center), getY(Align.center) - getWidth() / 2f, Align.center);
			progressFull.setOrigin(progressFull.getWidth() / 2f, progressFull.getHeight() / 2f);
			progressFull.setScale(getSpawnPoint().getVeggieScale());

			// progressClear hides the new bar images and stops any collecting sound before they
			// are added to the parent.
			progressClear();
			parent.addActor(progressEmpty);
			parent.addActor(progressFull);

			addShadow(parent, ah);
		}
	}

	public void addShadow(Group parent, AssetHelper ah) {
		Texture shadowTexture = ah.getTexture("veggies/shadow.png");
		TextureRegion sr = new TextureRegion(shadowTexture);
		sr.flip(false, true);
		shadow = new Image(ah.getTexture("veggies/shadow.png"));
		shadow.setTouchable(Touchable.disabled);

		// The shadow is centered horizontally on the veggie, at the veggie's y plus its height.
		shadow.setPosition(getX(Align.center), getY() + getHeight(), Align.center);
		shadow.setOrigin(shadow.getWidth() / 2f, shadow.getHeight() / 2f);
		shadow.setScale(getSpawnPoint().getVeggieScale());

		shadow.setVisible(isVisible());

		parent.addActor(shadow);
		// Giving the shadow the veggie's z index places it at the veggie's depth within the group.
		shadow.setZIndex(getZIndex());
	}

	@Override
	public boolean remove() {
		boolean removed = super.remove();

		// The siblings are cleaned up only when the veggie was actually removed from a parent.
		if (removed) {
			collecting.stop(collectingId);
			progressEmpty.remove();
			progressFull.remove();
			if (shadow != null) {
				shadow.remove();
			}
		}

		return removed;
	}

	public VeggieCharacter getCharacter() {
		return veggie;
	}

	public void setState(VeggieActionState state) {
		this.state = state;
	}

	public VeggieSkin getSkin() {
		return skin;
	}

	public void addTime() {
		state = VeggieActionState.STATIC;
		// Gives the veggie half its duration again, for example 4 seconds for an 8-second
		// duration. It also returns the state to STATIC so act can start a fresh shake near the
		// new end.
		liveTime = veggie.duration() / 2f;
	}

	public void setHasMoved(boolean hasMoved) {
		this.hasMoved = hasMoved;
	}

	public boolean hasMoved() {
		return hasMoved;
	}
	
	public VeggieActionState getState() {
		return state;
	}

	public void hideShadow() {
		if (shadow != null) {
			shadow.setVisible(false);
		}
	}

	public void showShadow(float atY) {
		if (shadow != null) {
			// Unlike addShadow, this adds the veggie's height to the given y instead of to the
			// veggie's own y.
			shadow.setPosition(getX(Align.center), getHeight() + atY, Align.center);
			shadow.setVisible(true);
		}
	}

	@Override
	public void toFront() {
		// The bar images are raised first so that the veggie ends up drawn above them.
		progressEmpty.toFront();
		progressFull.toFront();
		super.toFront();
	}

	public void setCollectingListener(BigBuyListener listener) {
		// Clearing the listener re-enables touch on the veggie; setting a listener leaves
		// touchability unchanged.
		if (listener == null) {
			setTouchable(Touchable.enabled);
		}
		collectingListener = listener;
	}

	@Override
	public void setVisible(boolean visible) {
		// The shadow is kept in step with the veggie's visibility.
		super.setVisible(visible);

		if (shadow != null) {
			shadow.setVisible(visible);
		}
	}

	public boolean isCollected() {
		return isCollected;
	}
}
