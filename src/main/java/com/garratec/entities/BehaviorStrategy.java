package com.garratec.entities;

import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

/**
 * Interface used as a contract
 * between strategy classes.
 */
public interface BehaviorStrategy {

	/**
	 * Returns the initial
	 * {@link SequenceAction}
	 * which must be executed every time
	 * an {@link InteractiveActor} is born.
	 * @return The initial {@link SequenceAction}.
	 */
	SequenceAction init();
}
