/*
 * Maps each mole action state to its Animation; CharacterSkinFactory fills one per character, and
 * getAnimation returns null for states never put.
 */
package com.garratec.model;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.garratec.entities.MoleActionState;

import java.util.HashMap;
import java.util.Map;

public class MoleSkin {

	private Map<MoleActionState, Animation> animations = new HashMap<MoleActionState, Animation>(); 
	
	public Animation getAnimation(MoleActionState action) {
		return animations.get(action);
	}
	
	public void putAnimation(MoleActionState action, Animation animation) {
		animations.put(action, animation);
	}
}
