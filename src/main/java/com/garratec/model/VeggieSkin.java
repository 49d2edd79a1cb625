/*
 * Maps each vegetable action state to its Animation; CharacterSkinFactory fills one per vegetable,
 * and putAnimation for an existing state replaces the earlier entry.
 */
package com.garratec.model;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.garratec.entities.VeggieActionState;

import java.util.HashMap;
import java.util.Map;

public class VeggieSkin {

	private Map<VeggieActionState, Animation> animations = new HashMap<VeggieActionState, Animation>(); 
	
	public Animation getAnimation(VeggieActionState action) {
		return animations.get(action);
	}
	
	public void putAnimation(VeggieActionState action, Animation animation) {
		animations.put(action, animation);
	}
	
}
