/*
 * Sets up the game on a splash screen, passes platform requests to an optional AndroidListener and
 * manages a looping theme song. Each listener-backed method checks for a null listener, so the
 * game still runs without a platform layer, and queries then return null or false. On pause it
 * notifies the tracker, pauses the music and schedules up to two notifications: one for when lives
 * are refilled and a reminder three days later. The constructor cancels pending notifications,
 * clearing any that were scheduled on an earlier pause. The googleService field is static, so each
 * constructor call replaces it for the whole program.
 */
package com.garratec;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.TimeUtils;
import com.garratec.screens.SplashScreen;
import com.garratec.util.PreferencesUtil;

import org.pelrirel.android.game.BaseGame;
import org.pelrirel.android.game.BaseScreen;
import org.pelrirel.android.game.input.BaseGestureDetector;
import org.pelrirel.android.sdk.tracker.TrackerService;

public class GarraTecGame extends BaseGame {

	public static final int DEBUG_LEVEL = 0;
	public static IGoogleServices googleService;
	/**
	 * 3 days × 24 h × 60 min × 60 s × 1000 ms = 259200000; it is added to the current time to
	 * schedule the reminder.
	 */
	private static final long THREE_DAYS = 259200000L;
	/**
	 * The two notifications are scheduled with different request codes.
	 */
	public static final int LIVES_REQUST_CODE = 41635;
	public static final int REMINDER_REQUST_CODE = 53418;
	private AndroidListener androidListener;
	private Music themeSong;
	/**
	 * Set when a payment starts and cleared only by dontCheckForPaiments; callers read it through
	 * checkForPaiments().
	 */
	private boolean checkForPaiments;
	private TrackerService tracker;

	public BaseGestureDetector getGestureDetector() {
		return gestureDetector;
	}

	/**
	 * Leaves the listener and tracker null, so every platform hook does nothing and pause and
	 * resume skip the tracker.
	 */
	public GarraTecGame() {
	};

	public GarraTecGame(AndroidListener listener,
			IGoogleServices googleServices, TrackerService tracker) {
		this.tracker = tracker;
		googleService = googleServices;
		setAndroidListener(listener);
		if (listener != null) {
			listener.cancelNotifications();
		}
	}

	@Override
	protected void create(Builder builder) {

		// In libGDX, level 0 is LOG_NONE, so all logging is silenced.
		Gdx.app.setLogLevel(DEBUG_LEVEL);

		BaseScreen startingScreen = new SplashScreen();

		builder.currentScreen(startingScreen);
		builder.updatesPerSecond(80);
		// Only asks the listener to run a video; it does nothing when no listener is set.
		playVideo();
	}

	public void setThemeSong(Music themeSong) {
		// changeThemeSongVolume does no null check, so this must run before it.
		themeSong.setLooping(true);
		this.themeSong = themeSong;
	}

	public void changeThemeSongVolume(float volume) {
		themeSong.setVolume(volume);
	}

	public void pauseThemeSong() {
		if (themeSong != null) {
			themeSong.pause();
		}
	}

	public void resumeThemeSong() {
		// Plays only while the game is running and the song is stopped. The stored volume, default
		// 0.5, is applied after play starts.
		if (isRunning && themeSong != null && !themeSong.isPlaying()) {
			float volume = PreferencesUtil.getFloat(
					SharedPrefs.MUSIC_VOLUME, 0.5f);

			themeSong.play();
			themeSong.setVolume(volume);
		}
	}

	@Override
	public void dispose() {
		// The current screen is disposed before the base class's own disposal.
		getScreen().dispose();
		super.dispose();
	}

	public boolean checkForPaiments() {
		return checkForPaiments;
	}

	public void dontCheckForPaiments() {
		checkForPaiments = false;
	}

	public void setAndroidListener(com.garratec.AndroidListener androidListener) {
		this.androidListener = androidListener;
	}

	public void playVideo() {
		if (androidListener != null) {
			androidListener.runVideo();
		}
	}

	public void loadPayment(int paymentId) {
		if (androidListener != null) {
			// The flag is set only when a listener exists, so without a platform layer no payment
			// check is ever flagged.
			checkForPaiments = true;
			androidListener.loadPayment(paymentId);
		}
	}

	public String getDeviceID() {
		return androidListener != null ? androidListener.getDeviceId() : null;
	}

	public void showToast(String text) {
		if (androidListener != null) {
			androidListener.showToast(text);
		}
	}

	public void makeFacebookPost() {
		if (androidListener != null) {
			androidListener.shareOnFacebook();
		}
	}

	public boolean isConnected(boolean checkAgain) {
		return androidListener != null ? androidListener
				.isConnected(checkAgain) : false;
	}

	public void addNotification() {
		// The preference defaults to true, so both notifications are scheduled unless the player
		// has turned them off.
		boolean sendNotifications = PreferencesUtil.getBoolean(
				SharedPrefs.NOTIFICATIONS, true);
		if (androidListener != null && sendNotifications) {
			addLivesNotification();
			addReminderNotification();
		}
	}

	private void addLivesNotification() {
		int totalLifes = PreferencesUtil.getInteger(
				SharedPrefs.MAX_LIVES,
				7);
		int lifesCount = PreferencesUtil.getInteger(SharedPrefs.LIVES, 0);
		// With the default maximum of 7 and 2 lives left, 5 are missing and a notification is
		// considered. With 3 lives left, only 4 are missing and none is scheduled.
		int lifesMissing = totalLifes - lifesCount;
		if (lifesMissing >= 5) {
			long nowMillis = TimeUtils.millis();
			// Defaults to now when unset, so the check below fails and nothing is scheduled.
			long millisTillFullLifes = PreferencesUtil.getLong(
					SharedPrefs.LIVES_READY_AT, nowMillis);

			// Skipped when the refill time has already passed.
			if (nowMillis < millisTillFullLifes) {
				androidListener
						.addNotification(
								millisTillFullLifes,
								"Your lives are full. Get back in the fight!",
								"Your lives are replanished", LIVES_REQUST_CODE);
			}
		}
	}

	private void addReminderNotification() {
		long nowMillis = TimeUtils.millis();
		// For example, a pause at time T schedules the reminder for T + 259200000 ms.
		long reminderTime = nowMillis + THREE_DAYS;
		androidListener.addNotification(reminderTime,
				"Get back into the fight, uncle Feodor need`s you.",
				"Uncle Feodor need`s you.", REMINDER_REQUST_CODE);
	}

	@Override
	public void resume() {
		super.resume();
		if (tracker != null) {
			tracker.onResume();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (tracker != null) {
			tracker.onPause();
		}
		pauseThemeSong();
		// Runs on every pause, after the tracker and the music have been paused.
		addNotification();
	}

	public TrackerService getTracker() {
		return tracker;
	}
}
