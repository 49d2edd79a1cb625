/*
 * Passes gestures on to the current screen after mapping touch positions from screen pixels into
 * the screen's viewport world coordinates with unproject. Each boolean callback returns false and
 * does nothing while no screen is set. setScreen is package-private and is called by
 * BaseGestureDetector.setScreen.
 */
package org.pelrirel.android.game.input;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;

import org.pelrirel.android.game.BaseScreen;

public class BaseGestureListener implements GestureDetector.GestureListener {

	private BaseScreen screen;

	void setScreen(BaseScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		boolean handled = false;
		if (screen != null) {
			Vector2 coords = transformCoordinates(x, y);
			handled = screen.touchDown(coords.x, coords.y, pointer, button);
		}
		return handled;
	}

	/**
	 * Needs a non-null screen, which every caller checks first; a new Vector2 per call keeps each
	 * result independent.
	 */
	private Vector2 transformCoordinates(float x, float y) {
		Viewport viewport = screen.getViewport();
		Vector2 screenCoords = new Vector2(x, y);
		viewport.unproject(screenCoords);
		return screenCoords;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		boolean handled = false;
		if (screen != null) {
			Vector2 coords = transformCoordinates(x, y);
			handled = screen.tap(coords.x, coords.y, count, button);
		}
		return handled;
	}

	@Override
	public boolean longPress(float x, float y) {
		boolean handled = false;
		if (screen != null) {
			Vector2 coords = transformCoordinates(x, y);
			handled = screen.longPress(coords.x, coords.y);
		}
		return handled;
	}

	/**
	 * Velocities reach the screen unconverted, in screen pixels per second.
	 */
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		boolean handled = false;
		if (screen != null) {
			screen.fling(velocityX, velocityY, button);
		}
		return handled;
	}

	/**
	 * Only the position is converted; deltaX and deltaY stay in screen pixels.
	 */
	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		boolean handled = false;
		if (screen != null) {
			Vector2 coords = transformCoordinates(x, y);
			handled = screen.pan(coords.x, coords.y, deltaX, deltaY);
		}
		return handled;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		boolean handled = false;
		if (screen != null) {
			Vector2 coords = transformCoordinates(x, y);
			handled = screen.panStop(coords.x, coords.y, pointer, button);
		}
		return handled;
	}

	/**
	 * Both distances reach the screen unconverted, in screen pixels.
	 */
	@Override
	public boolean zoom(float initialDistance, float distance) {
		boolean handled = false;
		if (screen != null) {
			screen.zoom(initialDistance, distance);
		}
		return handled;
	}

	/**
	 * The four vectors are unprojected in place, so the caller's Vector2 objects end up holding
	 * world coordinates.
	 */
	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
			Vector2 pointer1, Vector2 pointer2) {
		if (screen != null) {
			Viewport viewport = screen.getViewport();
			viewport.unproject(initialPointer1);
			viewport.unproject(initialPointer2);
			viewport.unproject(pointer1);
			viewport.unproject(pointer2);
			screen.pinch(initialPointer1, initialPointer2, pointer1, pointer2);
		}
		return false;
	}

	/**
	 * The end of a pinch is not passed on to the screen.
	 */
	@Override
	public void pinchStop() {
	}

}
