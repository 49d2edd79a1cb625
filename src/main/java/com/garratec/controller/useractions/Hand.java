/*
 * Lets the player collect veggies by holding a finger on them. Each pointer is mapped to the
 * veggie it is collecting. touchDown starts collection, and dragging off that veggie or lifting
 * the finger over a veggie ends it. interrupt ends every collection still running. Without
 * multi-touch, only the first pointer can start a collection.
 */
package com.garratec.controller.useractions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.garratec.controller.useractions.configurations.WeaponConfig;
import com.garratec.entities.VeggieActor;

import java.util.HashMap;
import java.util.Map;

public class Hand extends Weapon {

	/**
	 * One veggie per pointer id. A new touchDown on the same pointer replaces the entry without
	 * ending the previous collection.
	 */
	private Map<Integer, VeggieActor> touchedActors = new HashMap<Integer, VeggieActor>();
	private boolean hasMultiTouch;
	
	public Hand(boolean hasMultiTouch) {
		super(WeaponConfig.HAND_OF_GOD);
		this.hasMultiTouch = hasMultiTouch;
		if (hasMultiTouch) {
			setImage("img_button_handofgod");
		} else {
			setImage("img_button_pick");
		}
	}
	
	/**
	 * Activate the hand - start collecting the touched veggie
	 */
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {

		// Pointer 0 is the first finger, so a single-touch hand ignores every later finger.
		if (hasMultiTouch || pointer <= 0) {
			Actor hitActor = level.screenHit(screenX, screenY);
			if (hitActor instanceof VeggieActor) {
				VeggieActor veggie = (VeggieActor) hitActor;
				veggie.collectionStarted();
				touchedActors.put(pointer, veggie);
			}
		}

		// Returns true even when nothing was hit, so the touch is always consumed.
		return true;
	}

	/**
	 * If the pointer is dragged off the veggie it touched, we should stop collection
	 */
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		Actor hitActor = level.screenHit(screenX, screenY);
		VeggieActor veggie = touchedActors.get(pointer);
		// A reference comparison: any other actor, or none, counts as leaving the veggie.
		if (veggie != null && hitActor != veggie) {
			veggie.collectionEnded();
			touchedActors.remove(pointer);
		}
			
		// Weapon's version also sets the dragging flag, and its result is passed on.
		return super.touchDragged(screenX, screenY, pointer);
	}

	/**
	 * Stop collection of the veggie touched by this pointer when it is released over a veggie
	 */
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		Actor hitActor = level.screenHit(screenX, screenY);
		// A release over a non-veggie leaves the map entry in place; it is ended later by a
		// drag-off or by interrupt.
		if (hitActor instanceof VeggieActor) {
			VeggieActor veggie = touchedActors.get(pointer);
			if (veggie != null) {
				veggie.collectionEnded();
				touchedActors.remove(pointer);
			}
		}
		
		return true;
	}
	
	@Override
	public void interrupt() {
		for(VeggieActor veggie : touchedActors.values()) {
			if (veggie != null) {
				veggie.collectionEnded();
			}
		}
		touchedActors.clear();
	}
}
