/*
 * A bonus-level target that plays a frame animation chosen by the character passed to init. When
 * hit, it reports to the listener, plays one of two random sounds, and fades out before removing
 * itself. The atlas and sounds are loaded once in the constructor and reused on every init. init
 * must run before takeHit so that the character and animation are set.
 */
package com.garratec.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.ObjectMap;
import com.garratec.controller.SpawnPoint;
import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.asset.AssetHelper;

/**
 * Bonus level target actor.
 */
public class TargetActor extends InteractiveActor {

	public static enum TargetCharecter {
		/**
		 * Each character carries a signed point value, -1 for FEDOR and 1 for MOLE, which
		 * getPoints exposes.
		 */
		FEDOR(-1), MOLE(1);

		private int points;

		private TargetCharecter(int points) {
			this.points = points;
		}

		public int getPoints() {
			return this.points;
		}
	}

	private TextureAtlas atlas;
	private Sound[] sounds;
	private TargetCharecter character;

	public TargetActor() {
		AssetHelper ah = AssetHelper.getInstance();

		atlas = ah.getTextureAtlas("screens/gameplay/bonusLevels/targetsPack.pack");

		sounds = new Sound[2];
		sounds[0] = ah.getSound("sound/target_1.ogg");
		sounds[1] = ah.getSound("sound/target_2.ogg");
	}

	@Override
	public void init(ObjectMap<String, Object> params) {
		character = (TargetCharecter) params.get("character");

		// Any character other than FEDOR uses the mole regions, so the lookup is target_fedor or
		// target_mole. The 5f is the time each frame is shown, in seconds.
		String targetName = character == TargetCharecter.FEDOR ? "fedor" : "mole";
		Animation anim = new Animation(5f, atlas.findRegions(String.format("target_%s", targetName)));

		SpawnPoint sp = (SpawnPoint) params.get("spawnpoint");
		setOrigin(getWidth() / 2f, getHeight() / 2f);

		super.init(anim, sp, 1f);
	}

	@Override
	public void takeHit(float dmg) {
		listener.onTargetHit(this);

		final float volume = PreferencesUtil.getFloat("sound_volume", 0.5f);
		sounds[MathUtils.random(0, 1)].play(volume);

		// Pending actions are cleared so that only the 0.2-second fade and the removal run after a
		// hit.
		getActions().clear();
		addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
	}

	public TargetCharecter getCharacter() {
		return character;
	}
}
