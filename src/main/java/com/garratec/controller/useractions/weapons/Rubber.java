/*
 * Records the level-space position of each touch and drag in a list while a wipe sound loops from
 * press until release or interruption. Other code reads that list with getCircles and empties it
 * with clear.
 */
package com.garratec.controller.useractions.weapons;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.garratec.controller.UserAction;
import com.garratec.util.PreferencesUtil;

public class Rubber extends UserAction
{
	
	/**
	 * Points build up across strokes until clear is called, and getCircles hands out this same
	 * array.
	 */
	private Array<Vector2> circles;
	private Sound clean;
	
	public Rubber()
	{
		circles = new Array<Vector2>();
		clean = assetHelper.getSound("sound/wipe00_long.ogg");		
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) 
	{
		// Each press starts a new loop at the stored volume, 0.5 by default, and touchUp or
		// interrupt stops it.
		clean.loop(PreferencesUtil.getFloat("sound_volume", 0.5f));
		addCircle(screenX, screenY);
		return super.touchDown(screenX, screenY, pointer, button);
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		addCircle(screenX, screenY);
		return super.touchDragged(screenX, screenY, pointer);
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) 
	{
		clean.stop();
		return super.touchUp(screenX, screenY, pointer, button);
	}
	
	private void addCircle(int screenX, int screenY)
	{
		// Stored points are in the level's virtual coordinates, not raw screen pixels.
		Vector2 hit = level.toVirtualTouch(screenX, screenY);
		circles.add(hit);
	}
	
	public void clear()
	{
		circles.clear();
	}
	
	public Array<Vector2> getCircles()
	{
		return circles;
	}
	
	@Override
	public void interrupt()
	{
		super.interrupt();
		clean.stop();
	}
}
