/*
 * Extends the gesture detector so Back and Escape go to the current screen's onBackPressed, while
 * other keys get normal gesture handling; setScreen hands the same screen to the listener.
 */
package org.pelrirel.android.game.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.input.GestureDetector;

import org.pelrirel.android.game.BaseScreen;

public class BaseGestureDetector extends GestureDetector {

	private BaseScreen screen;
	private BaseGestureListener listener;

	public BaseGestureDetector(BaseGestureListener listener) {
		super(listener);
		this.listener = listener;
	}

	public void setScreen(BaseScreen screen) {
		this.screen = screen;
		listener.setScreen(screen);
	}

	@Override
	public boolean keyDown(int keycode) {
		boolean handled;

		if (Input.Keys.BACK == keycode || Input.Keys.ESCAPE == keycode) {
			handled = backPressed();
		} else {
			handled = super.keyDown(keycode);
		}

		return handled;
	}

	/**
	 * Reports the key as handled even with no screen set, so it is consumed either way.
	 */
	private boolean backPressed() {
		if (screen != null) {
			screen.onBackPressed();
		}
		return true;
	}
}
