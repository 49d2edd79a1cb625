/*
 * Builds the libGDX game around a GameFragment and ties the SDK services to the activity's
 * lifecycle. onCreate adds the fragment and creates the game, the retention, rating and config
 * services, each keyed on that fragment. Starts and stops go to the retention service, resumes and
 * pauses to the config and rating services, and the config is loaded in onPostCreate. A loaded
 * config brings up the rating dialog once per activity instance. The inner Platform answers the
 * game's platform calls: video, payment, device id, toasts, sharing, alarm notifications and
 * connectivity.
 */
package org.pelrirel.garratec;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.garratec.AndroidListener;
import com.garratec.GarraTecGame;

import java.util.Collections;
import java.util.HashMap;

import org.pelrirel.android.sdk.config.Config;
import org.pelrirel.android.sdk.config.ConfigService;
import org.pelrirel.android.sdk.config.ConfigServiceException;
import org.pelrirel.android.sdk.config.ConfigServiceLibGDXAndroidFactory;
import org.pelrirel.android.sdk.rating.RatingService;
import org.pelrirel.android.sdk.rating.RatingServiceLibGDXAndroidFactory;
import org.pelrirel.android.sdk.retention.ExternalRetentionService;
import org.pelrirel.android.sdk.retention.RetentionService;
import org.pelrirel.android.sdk.retention.RetentionServiceConfiguration;
import org.pelrirel.android.sdk.retention.RetentionServiceLibGDXAndroidFactory;
import org.pelrirel.android.sdk.tracker.TrackerServiceLibGDXAndroidFactory;
import org.pelrirel.android.sdk.util.DeviceIdUtil;
import org.pelrirel.garratec.notifications.AlarmReceiver;

/**
 * The launcher: hosts the game in a libGDX fragment, so that the SDK services find a
 * FragmentActivity behind the libGDX Application, and is the game's platform side.
 */
public class MainActivity extends FragmentActivity implements
		AndroidFragmentApplication.Callbacks, ConfigService.Callback {

	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Same value as the ping URL IOProvider hands the shared tracker factory, so whichever creates
	 * the tracker first sets the same one.
	 */
	private static final String PING_URL = "http://www.game.example";

	private GarraTecGame game;
	private ConfigService<Application> configService;
	private RatingService<Application> ratingService;
	private RetentionService<Application> retentionService;
	private GameFragment fragment;
	private boolean ratingAsked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new GameFragment();
		// commitNow runs the transaction before returning rather than queueing it, so the fragment
		// is already added when the game and services below are built around it.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
		// GameFragment.onCreateView reads this field, so the game must be set before the
		// fragment's view is created.
		game = new GarraTecGame(new Platform(), new LocalGoogleServices(this),
				TrackerServiceLibGDXAndroidFactory.getTrackerService(fragment, PING_URL));
		// One retention back end is configured here, in an immutable single-entry map.
		retentionService = RetentionServiceLibGDXAndroidFactory.getRetentionService(fragment,
				new RetentionServiceConfiguration(Collections.singletonMap(ExternalRetentionService.IMPERIA_ONLINE, "")));
		ratingService = RatingServiceLibGDXAndroidFactory.getRatingService(fragment);
		configService = ConfigServiceLibGDXAndroidFactory.getConfigService(fragment);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the stop in onStop, so each start of this activity reports exactly one start
		// and one stop.
		retentionService.onStart(fragment);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// After the retention start, so that the config's session start counts the same activity.
		configService.loadConfig(getString(R.string.config_url), fragment, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		configService.onResume();
		ratingService.onResume();
	}

	@Override
	protected void onPause() {
		// Pauses are forwarded before super.onPause, mirroring onResume, which forwards after
		// super.onResume.
		configService.onPause();
		ratingService.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		// A new empty map is passed each time, so the stop carries no extra result data.
		retentionService.onStop(fragment, new HashMap<String, Object>());
		super.onStop();
	}

	@Override
	public void onConfigLoaded(Config config) {
		// The rating rules count starts, so they are asked once per start: the config is loaded
		// again after an update is approved.
		if (!ratingAsked) {
			// Set before the dialog is shown, so a later onConfigLoaded on this instance shows
			// none.
			ratingAsked = true;
			ratingService.displayRatingDialog(fragment, getString(R.string.rate_title), false);
		}
	}

	@Override
	public void onConfigLoadingFailed(ConfigServiceException error) {
		// The failure type is null for an error of an unknown kind, and the log then reads "null".
		Log.w(TAG, "Config not loaded: " + error.getFailureType(), error);
	}

	@Override
	public void exit() {
		// finish still runs onPause and onStop, so the retention stop is reported as usual.
		finish();
	}

	/**
	 * The game's platform side. It is not the activity itself, whose getDeviceId() Android owns.
	 */
	private class Platform implements AndroidListener {

		@Override
		public void runVideo() {
			// Views may only be created and added on the UI thread, hence the post.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final VideoView video = new VideoView(MainActivity.this);
					video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro));
					// Added over the game's view at full size, so it covers the game while it
					// plays.
					addContentView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					// It closes at its end or on a touch.
					video.setOnCompletionListener(mp -> ((ViewGroup) video.getParent()).removeView(video));
					video.setOnTouchListener((v, event) -> {
						// Closed at the touch's end: a view removed at the down would still get the up, parentless.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							video.stopPlayback();
							((ViewGroup) video.getParent()).removeView(video);
						}
						// Every touch is consumed, so the game underneath receives none while the
						// video is shown.
						return true;
					});
					video.start();
				}
			});
		}

		@Override
		public void loadPayment(int paymentId) {
			// The game learns of a paid purchase from its payments server, not from here.
			LocalBilling.purchase(MainActivity.this, paymentId);
		}

		@Override
		public String getDeviceId() {
			// Reads the stored id only; until an SDK call has generated one, the game gets null.
			return DeviceIdUtil.getDeviceId(MainActivity.this);
		}

		@Override
		public void showToast(final String text) {
			// Posted to the UI thread, where Android requires toasts to be shown.
			runOnUiThread(() -> Toast.makeText(MainActivity.this, text, Toast.LENGTH_LONG).show());
		}

		@Override
		public void shareOnFacebook() {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
			// The user picks the target from a chooser of apps that accept plain text.
			startActivity(Intent.createChooser(share, null));
		}

		@Override
		public void cancelNotifications() {
			AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// Cancel matches on request code and target component, not on extras, so these null
			// texts still match the alarms addNotification set.
			alarms.cancel(notificationIntent(GarraTecGame.LIVES_REQUST_CODE, null, null));
			alarms.cancel(notificationIntent(GarraTecGame.REMINDER_REQUST_CODE, null, null));
		}

		@Override
		public void addNotification(long startTime, String text, String title, int requestCode) {
			AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// startTime is wall-clock milliseconds; a new alarm with the same request code
			// replaces the earlier one.
			alarms.set(AlarmManager.RTC_WAKEUP, startTime, notificationIntent(requestCode, text, title));
		}

		private PendingIntent notificationIntent(int requestCode, String text, String title) {
			Intent intent = new Intent(MainActivity.this, AlarmReceiver.class);
			intent.putExtra(AlarmReceiver.CONTENT, text);
			intent.putExtra(AlarmReceiver.TICKER, title);
			// FLAG_UPDATE_CURRENT keeps an existing PendingIntent for this request code and
			// replaces its extras with the new text and title.
			return PendingIntent.getBroadcast(MainActivity.this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		@Override
		public boolean isConnected(boolean checkAgain) {
			NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// Queries the active network on every call, whatever checkAgain is.
			return network != null && network.isConnected();
		}
	}

	/**
	 * The libGDX host; it runs the activity's game.
	 */
	public static class GameFragment extends AndroidFragmentApplication {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The game is taken from the hosting activity, so this fragment only works inside
			// MainActivity.
			return initializeForView(((MainActivity) getActivity()).game, new AndroidApplicationConfiguration());
		}
	}
}
