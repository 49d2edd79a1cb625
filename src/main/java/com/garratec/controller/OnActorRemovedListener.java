/*
 * Callback through which an actor reports that it was removed; InteractiveSpawner uses it to stop
 * tracking the actor.
 */
package com.garratec.controller;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface OnActorRemovedListener {
	void onInteractiveRemoved(Actor actor);
}
