package com.garratec.entities;

import com.garratec.entities.behaviors.BigGuyBehavior;
import com.garratec.entities.behaviors.BomberBehavior;
import com.garratec.entities.behaviors.EggplantBehavior;
import com.garratec.entities.behaviors.GeneralBefavior;
import com.garratec.entities.behaviors.NightWatchBehavior;
import com.garratec.entities.behaviors.OldGuyBehavior;
import com.garratec.entities.behaviors.PumpkinBehavior;
import com.garratec.entities.behaviors.YuriBehavior;
import com.garratec.entities.configurations.MoleCharacter;
import com.garratec.entities.configurations.VeggieCharacter;

/**
 * Factory class, depending on the
 * given {@link MoleCharacter}
 * or {@link VeggieCharacter}
 * generates corresponding
 * {@link BehaviorStrategy}.
 */
public class BehaviorFactory {

	/**
	 * Returns corresponding
	 * {@link BehaviorStrategy}
	 * based on the given {@link MoleCharacter}.
	 * @param character Given {@link MoleCharacter}.
	 * @return Corresponding {@link BehaviorStrategy}.
	 */
	public static BehaviorStrategy getStrategy(MoleCharacter character) {
		// A new strategy is built on every call. A character without a case here gets null, so
		// callers must check the result; a null character throws NullPointerException at the
		// switch.
		BehaviorStrategy strategy;
		switch (character) {
		case NIGHT_WATCH:
			strategy = new NightWatchBehavior();
			break;
		case YURI:
			strategy = new YuriBehavior();
			break;
		case BOMBER:
			strategy = new BomberBehavior();
			break;
		case BIG_GUY:
			strategy = new BigGuyBehavior();
			break;
		case GENERAL:
			strategy = new GeneralBefavior();
			break;
		case OLD_GUY:
			strategy = new OldGuyBehavior();
			break;
		default:
			strategy = null;
			break;
		}
		return strategy;
	}

	/**
	 * Returns corresponding
	 * {@link BehaviorStrategy}
	 * based on the given {@link VeggieCharacter}.
	 * @param character Given {@link VeggieCharacter}.
	 * @return Corresponding {@link BehaviorStrategy}.
	 */
	public static BehaviorStrategy getStrategy(VeggieCharacter character) {
		BehaviorStrategy strategy;
		switch (character) {
		// Rotten veggies share the behavior of their fresh kind.
		case EGGPLANT:
		case ROTTEN_EGGPLANT:
			strategy = new EggplantBehavior();
			break;
		case PUMPKIN:
		case ROTTEN_PUMPKIN:
			strategy = new PumpkinBehavior();
			break;
		default:
			strategy = null;
			break;
		}
		return strategy;
	}
}
