package com.garratec.entities;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Align;
import com.garratec.controller.SpawnPoint;
import com.garratec.controller.useractions.Hand;
import com.garratec.entities.actions.mole.MoleActions;
import com.garratec.entities.configurations.MoleCharacter;
import com.garratec.model.CharacterSkinFactory;
import com.garratec.model.MoleSkin;
import com.garratec.view.ClippingImage;

import org.pelrirel.android.game.asset.AssetHelper;

/**
 * Class extending {@link InteractiveActor} which represents common mole.
 */
public class MoleActor extends InteractiveActor implements VeggieActor.BigBuyListener {

	/**
	 * Constant specifying the value which the size of the health bar images must be multiplied with.
	 */
	private static final float HP_BAR_SCALE = 1.0f;

	/**
	 * Constant specifying mole scale.
	 */
	private static final float MOLE_SCALE = 1.0f;

	/**
	 * The character of this mole.
	 */
	private MoleCharacter mole;

	/**
	 * Current state of the {@link MoleActor}.
	 * Must be one of the possible states from {@link MoleActionState} enumerator.
	 */
	private MoleActionState currentState;

	/**
	 * Animation skin the {@link MoleActor} must set.
	 */
	private MoleSkin skin;

	/**
	 * Type of {@link ClippingImage} which is a variant of green part of the healthbar.
	 */
	private ClippingImage hpGreenBar;

	/**
	 * {@link Image} which is a red part of the health bar.
	 */
	private Image hpRedBar;

	/**
	 * Current mole health.
	 */
	private float hp;
	/**
	 * Float specifying the duration of mole in seconds.
	 */
	private float liveTime;

	/**
	 * The {@link VeggieActor} this {@link MoleActor} is currently collecting.
	 */
	private VeggieActor veggie;

	/**
	 * Expects params "character" as MoleCharacter and "spawnpoint" as SpawnPoint. Example: a
	 * duration of 3 leaves 2.5 s after the appear animation.
	 */
	@Override
	public void init(ObjectMap<String, Object> params) {
		// get specific mole id from parameters
		mole = (MoleCharacter) params.get("character");
		// get skin
		skin = CharacterSkinFactory.getMoleSkin(mole);
		// get life
		hp = mole.hp();
		// get appear animation
		Animation initialAnim = skin.getAnimation(MoleActionState.APPEAR);
		// set state to appear
		currentState = MoleActionState.APPEAR;
		// lifetime is duration parameter decreased by appear duration
		liveTime = mole.duration() - 0.5f;

		SpawnPoint point = (SpawnPoint) params.get("spawnpoint");
		super.init(initialAnim, point, MOLE_SCALE);
	}

	@Override
	public void reset() {
		// hp and currentState are left as they are; init sets both again.
		mole = null;
		skin = null;
		liveTime = 0;
		veggie = null;
		super.reset();
	}

	@Override
	public void act(float delta) {
		// Only the old guy's bars follow it every frame; other moles keep the bar position set
		// when added. Green width follows hp left, e.g. 3 of 4 hp shows 75%.
		if (mole == MoleCharacter.OLD_GUY) {
			hpGreenBar.setPosition(getX(Align.center), getY(), Align.center);
			hpRedBar.setPosition(getX(Align.center), getY(), Align.center);

			float currentHpPercent = hp / mole.hp();
			hpGreenBar.setClippingBounds(hpGreenBar.getX(), hpGreenBar.getY(), hpGreenBar.getWidth() * currentHpPercent, hpGreenBar.getHeight());
		}

		// Once time runs out the hide is issued once, since the state becomes HIDE. With dontHide
		// set, liveTime stays spent and nothing is queued; the old guy's time just keeps running
		// down.
		if (liveTime <= 0 && mole != MoleCharacter.OLD_GUY && currentState != MoleActionState.HIDE) {// old guy cannot hide
			if (!dontHide) {
				setCurrentState(MoleActionState.HIDE);
				if (mole == MoleCharacter.BOMBER) {
					// The bomber leaves with exit instead of hide.
					addAction(MoleActions.exit());
				} else {
					addAction(MoleActions.hide());
				}
			}
		} else {
			liveTime -= delta;
		}

		// State is captured before the actions run, so a switch from PREPARE_ATTACK to ATTACK
		// during this frame throws exactly one eggplant, a quarter width left of centre.
		MoleActionState prevState = currentState;
		super.act(delta);

		if (prevState == MoleActionState.PREPARE_ATTACK && currentState == MoleActionState.ATTACK
				&& (mole == MoleCharacter.YURI || mole == MoleCharacter.NIGHT_WATCH)) {
			float x = getX(Align.center) - getWidth() / 4;
			float y = getY(Align.center);
			getPlayerInteractionListener().throwEggplant(x, y);
		}

		// perform idle looping animation
		if (getActions().size == 0 && prevState == MoleActionState.IDLE
				&& (mole == MoleCharacter.YURI || mole == MoleCharacter.OLD_GUY)) {
			// Idle is queued again only after the previous one finished and no other action is
			// pending.
			addAction(MoleActions.idle());
		}
	}

	/**
	 * Takes hit from player projectile.
	 * @param dmg Amount of dmg to be dealt to {@link MoleActor#hp}.
	 */
	public void takeHit(float dmg) {
		// Frenzy adds 1 to every hit, so a hit of 1 takes 2.
		if (listener.isFrenzy()) {
			dmg += 1;
		}

		// The hp > 0 guard ignores hits after death, so die() runs once.
		if (hp > 0) {
			hp -= dmg;
			float currentHpPercent = hp/ mole.hp();
			hpGreenBar.setClippingBounds(hpGreenBar.getX(), hpGreenBar.getY(), hpGreenBar.getWidth() * currentHpPercent, hpGreenBar.getHeight());

			// No hit animation plays while attacking.
			if (currentState != MoleActionState.ATTACK) {
				// old guy and general don't play the hit animation while preparing the attack
				if (mole == MoleCharacter.OLD_GUY || mole == MoleCharacter.GENERAL) {
					if (currentState != MoleActionState.PREPARE_ATTACK) {
						addAction(MoleActions.takeHit());
					}
				} else {
					addAction(MoleActions.takeHit());
				}
			}

			// Other moles hit while preparing an attack are marked INTERRUPTED.
			if (mole != MoleCharacter.GENERAL && mole != MoleCharacter.OLD_GUY && currentState == MoleActionState.PREPARE_ATTACK) {
				currentState = MoleActionState.INTERRUPTED;
			}

			if (hp <= 0) {
				die(false);
			}
		}
	}

	@Override
	protected void setParent(Group parent) {
		// Bars are created each time the mole gets a parent and are added beside it, not inside
		// it, so remove() and toFront() must handle them separately.
		super.setParent(parent);
		if (parent != null) {
			TextureAtlas atlas = AssetHelper.getInstance().getTextureAtlas("screens/gameplay/gamePack.pack");

			TextureRegion emptyBar = atlas.findRegion("health_bar_red");
			TextureRegion filledBar = atlas.findRegion("health_bar_green");

			hpRedBar = new Image(emptyBar);
			hpGreenBar = new ClippingImage(filledBar);

			// Bars ignore touch so taps reach the mole.
			hpRedBar.setTouchable(Touchable.disabled);

			float sizeX = hpRedBar.getWidth() * HP_BAR_SCALE;
			float sizeY = hpRedBar.getHeight() * HP_BAR_SCALE;
			hpRedBar.setSize(sizeX, sizeY);

			float positionX = getX(Align.center);
			float positionY = super.getY();
			// The general's bars sit 25 left of and 30 above its centre-bottom point.
			if (mole == MoleCharacter.GENERAL) {
				positionX -= 25;
				positionY += 30;
			}
			hpRedBar.setPosition(positionX, positionY, Align.center);

			hpGreenBar.setTouchable(Touchable.disabled);
			sizeX = hpGreenBar.getWidth() * HP_BAR_SCALE;
			sizeY = hpGreenBar.getHeight() * HP_BAR_SCALE;
			hpGreenBar.setSize(sizeX, sizeY);

			hpGreenBar.setPosition(positionX, positionY, Align.center);

			parent.addActor(hpRedBar);
			parent.addActor(hpGreenBar);
		}
	}

	@Override
	public boolean remove() {
		boolean result = super.remove();
		if (result) {
			// Bars exist only after the mole has had a parent.
			hpGreenBar.remove();
			hpRedBar.remove();
		}

		return result;
	}

	@Override
	public void toFront() {
		// Bars are raised first so the mole ends up drawn above them.
		hpRedBar.toFront();
		hpGreenBar.toFront();
		super.toFront();
	}

	/**
	 * Method performing the necessary actions when a {@link MoleActor} is killed.
	 * @param fromVeggieGun Whether the mole was killed by the veggie gun.
	 */
	public void die(boolean fromVeggieGun) {
		// Pending actions are dropped so the hit and exit play in order.
		getActions().clear();
		addAction(MoleActions.takeHit());
		addAction(MoleActions.exit());

		// Only kills not made by the veggie gun are reported to the listener.
		if (!fromVeggieGun) {
			if (getPlayerInteractionListener() != null) {
				getPlayerInteractionListener().onMoleKilled(this);
			}
		}

		// The collected veggie's collecting listener is cleared.
		if (veggie != null) {
			veggie.setCollectingListener(null);
		}
	}

	/**
	 * Method returning {@link #mole}.
	 * @return {@link #mole}.
	 */
	public MoleCharacter getCharacter() {
		return mole;
	}

	/**
	 * Method returning {@link #skin}.
	 * @return {@link #skin}.
	 */
	public MoleSkin getSkin() {
		return skin;
	}

	/**
	 * Method returning {@link #currentState}.
	 * @return {@link #currentState}.
	 */
	public MoleActionState getCurrentState() {
		return currentState;
	}

	public void setCurrentState(MoleActionState currentState) {
		this.currentState = currentState;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	/**
	 * This method returns the {@link MoleActor#veggie} this {@link MoleActor}
	 * is currently collecting.
	 * @return {@link MoleActor#veggie}.
	 */
	public VeggieActor getVeggie() {
		return veggie;
	}

	/**
	 * This method sets {@link MoleActor#veggie} this mole is collecting.
	 * @param veggie The veggie this mole is collecting.
	 */
	public void setVeggie(VeggieActor veggie) {
		this.veggie = veggie;
	}

	/**
	 * Only the big guy reacts: the veggie stops taking touches and the mole switches straight to
	 * its attack.
	 */
	@Override
	public void startCollecting(VeggieActor veggie) {
		// if we are big guy
		if (mole == MoleCharacter.BIG_GUY) {
			 // disable touch to not call hit() later
			veggie.setTouchable(Touchable.disabled);
			// we clear all current actions
			getActions().clear();
			// and perform attack animation
			addAction(MoleActions.attack());
		}
	}

	/**
	 * This override returns the actor under <code>x, y</code> depending
	 * on the current action of the user.
	 * @param x X coordinate.
	 * @param y Y coordinate.
	 * @param touchable Whether touch is enabled or not.
	 */
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// While the user action is Hand, moles are not hit targets and touches go to actors behind
		// them.
		return listener.getUserAction() instanceof Hand ? null : super.hit(x, y, touchable);
	}
}
