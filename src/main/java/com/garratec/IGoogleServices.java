package com.garratec;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Sign-in and score hooks, held statically in GarraTecGame.googleService.
 */
public interface IGoogleServices {
	void signIn();

	boolean isSignedIn();

	void submitScore(long scoreValue);

	void showScores();

	void updateRank(Label rankLabel);
}
