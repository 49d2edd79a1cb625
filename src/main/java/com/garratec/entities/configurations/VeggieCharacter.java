/*
 * Holds each veggie kind's duration, collect time and points. Each rotten kind has the same
 * timings as its fresh kind but the negated points.
 */
package com.garratec.entities.configurations;

import com.garratec.util.TimeConstants;

public enum VeggieCharacter {
	
	EGGPLANT(3.0F, 0.25F, 1),
	ROTTEN_EGGPLANT(3.0F, 0.25F, -1),
	PUMPKIN(3.2F, 0.6F, 3),
	ROTTEN_PUMPKIN(3.2F, 0.6F, -3);
	
	private float duration;
	private float timeToCollect;
	private int veggiePoints;
	
	private VeggieCharacter(float duration, float timeToCollect, int points) {
		this.duration = duration;
		this.timeToCollect = timeToCollect;
		this.veggiePoints = points;
	}
	
	public float duration() { return duration; };
	
	public float timeToCollect() { return timeToCollect; };
	
	public long timeToCollectMillis() {
		// Multiplies the seconds by TimeConstants.ONE_SECOND, and the cast to long truncates any
		// fraction toward zero.
		return (long) (timeToCollect * TimeConstants.ONE_SECOND);
	}	
	
	public int veggiePoints() { return veggiePoints; };
	
}
