/*
 * Signs in and keeps scores only in the local_leaderboard preferences, as a comma-joined string
 * sorted highest first on reading. The rank is one plus the index of the first equal score, so
 * ties share the best place. With no scores, no rank is posted.
 */
package org.pelrirel.garratec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.garratec.IGoogleServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the sign-in and leaderboard service, which can't be reached here: it signs in
 * locally and keeps the scores submitted on this device; the rank is that of the last score among
 * them.
 */
class LocalGoogleServices implements IGoogleServices {

	private final Activity activity;
	private final SharedPreferences prefs;

	LocalGoogleServices(Activity activity) {
		this.activity = activity;
		prefs = activity.getSharedPreferences("local_leaderboard", Activity.MODE_PRIVATE);
	}

	@Override
	public void signIn() {
		prefs.edit().putBoolean("signedIn", true).apply();
	}

	@Override
	public boolean isSignedIn() {
		return prefs.getBoolean("signedIn", false);
	}

	@Override
	public void submitScore(long scoreValue) {
		String scores = prefs.getString("scores", "");
		prefs.edit().putString("scores", scores.isEmpty() ? "" + scoreValue : scores + "," + scoreValue)
				.putLong("last", scoreValue).apply();
	}

	private List<Long> scores() {
		List<Long> scores = new ArrayList<Long>();
		for (String score : prefs.getString("scores", "").split(",")) {
			if (!score.isEmpty()) {
				scores.add(Long.parseLong(score));
			}
		}
		Collections.sort(scores, Collections.reverseOrder());
		return scores;
	}

	@Override
	public void showScores() {
		final List<Long> scores = scores();
		activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle("Scores")
				.setMessage(scores.isEmpty() ? "No scores yet" : scores.toString()).show());
	}

	@Override
	public void updateRank(final Label rankLabel) {
		final List<Long> scores = scores();
		if (!scores.isEmpty()) {
			final int rank = scores.indexOf(prefs.getLong("last", 0)) + 1;
			Gdx.app.postRunnable(() -> rankLabel.setText(String.valueOf(rank)));
		}
	}
}
