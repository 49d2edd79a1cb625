/*
 * Camera shake: after reset, each tick moves the camera vertically with alternating sign and
 * linearly decaying strength for 0.6 seconds. Once that time has passed, it sets the camera's y to
 * 320.
 */
package com.garratec.view;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class Rumble {

	float x;
	float y;
	public float time = 0; // total time of the rumble
	float current_time = 0;
	float power = 0;
	float current_power = 0;

	public void reset() {

		power = 25;
		y = 0;
		time = .6f;
		current_time = 0;
	}

	public void tick(float delta, OrthographicCamera cam) {
		if (current_time <= time) {

			// At 0.3 seconds, strength is 25 * (0.6 - 0.3) / 0.6 = 12.5.
			current_power = power * ((time - current_time) / time);

			if (y == 0) {
				y = current_power;
			} else if (y > 0) {
				y = -current_power * 2;
			} else {
				y = current_power * 2;
			}
			
			cam.translate(0, -y);
			current_time += delta;
		} else {
			cam.position.y = 320;
		}
	}
}
