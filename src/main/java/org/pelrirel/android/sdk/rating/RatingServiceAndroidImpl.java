package org.pelrirel.android.sdk.rating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.android.sdk.tracker.TrackerService;
import org.pelrirel.android.sdk.tracker.TrackerServiceFactory;
import org.pelrirel.android.sdk.util.IntentUtil;
import org.pelrirel.android.sdk.util.PackageUtil;
import org.pelrirel.android.sdk.util.PreferencesUtil;

/**
 * Decides from stored counters whether to show the rating dialog, and handles the rating the user
 * gives. Only the application context is kept, so no Activity is held beyond its life.
 */
class RatingServiceAndroidImpl implements RatingService<Activity>, RatingDialog.RatingDialogCallback {
	private static final String EVENT_DATA_RATING = "rating";
	private static final String RATE_APP_EVENT_TYPE = "rateApp";
	private static final int MAX_RATING = 5;
	private static final String TOTAL_STARTS_KEY = "totalStarts";
	private static final String CURRENT_INTERVAL_KEY = "currentInterval";
	private static final String RATED_VERSION_KEY = "ratedVersion";
    private Context context;
	/**
	 * Dialogs are shown only between onResume and onPause. Committing a fragment after the
	 * activity's state is saved throws.
	 */
	private boolean isActivityResumed;
    
    RatingServiceAndroidImpl(Context context) {
    	this.context = context.getApplicationContext();
    	isActivityResumed = false;
    }

	@Override
	public void onResume() {
		isActivityResumed = true;
	}

	@Override
	public void onPause() {
		isActivityResumed = false;
	}

	/**
	 * The method displays a dialog for rating the App
	 * given the following conditions:
	 * 
	 * <ul>
	 * <li>If the current App version has already been
	 * previously rated - the dialog is not shown</li>
	 * <li>If the rateStart key has not been defined - the
	 * dialog is not shown</li>
	 * <li>If the number of app runs has reached the rateStart
	 * key, the dialog is shown.</li>
	 * <li>If the number of app runs has passed the rateStart
	 * key, and the current interval has reached the rateInterval
	 * key - the dialog is shown.</li>
	 * 
	 * </ul>
	 * 
	 * No customization of these rules is allowed
	 * 
	 * @param context the current context of the dialog
	 * @param title the title of the dialog
	 * @param forceShow whether or not the dialog will be shown regardless of any rules in place.
	 * <b> Please be very, very careful with what parameters you pass,
	 * since that can lead to inadvertently throwing exceptions</b>
	 */
	@Override
	public void displayRatingDialog(Activity context, String title,
			boolean forceShow) {
		// This is checked before the resumed test, so a wrong Activity type throws even while
		// paused.
		if (!(context instanceof FragmentActivity)) {
			throw new IllegalArgumentException("The activity is not a FragmentActivity");
		}
		if (isActivityResumed && !context.isFinishing()) {
			// This runs even when forceShow is true. Every call while resumed therefore advances
			// the start counter, and possibly the interval counter.
			boolean isShouldDisplayDialog = checkShouldDisplayDialog();
			if (isShouldDisplayDialog || forceShow) {
				FragmentActivity fragmentActivity = (FragmentActivity) context;
				FragmentManager fm = fragmentActivity.getSupportFragmentManager();
				RatingDialog.getInstance(title, MAX_RATING, this).show(fm, RatingDialog.TAG);
			}
		}
	}

	private boolean checkShouldDisplayDialog() {
		// Default is false
		boolean shouldDisplayDialog = false;
		
		boolean isVersionRated = checkVersionRated();
		// If the version has been rated, don't display the dialog
		if (isVersionRated) {
			return false;
		}
		
		// Version not rated
		int startDifference = calculateStartDifference();
		// With rateStart 5, the dialog shows on the fifth counted check. With rateStart missing
		// (-1), the difference is always negative, so only the interval rule can show it.
		if (startDifference == 0) {
			// The number of runs equals the rateStart key
			shouldDisplayDialog = true;
		} else if (startDifference < 0) {
			// The number of runs has passed the rateStart key
			shouldDisplayDialog = checkRateIntervalReached();
		}
		return shouldDisplayDialog;
	}

	private boolean checkRateIntervalReached() {
		boolean isRateIntervalReached = false;
		// No need to get CurrentInterval in this method, but
		// it will save SharedPreferences calls
		int currentInterval = PreferencesUtil.getInt(context, CURRENT_INTERVAL_KEY, 0);
		// This counts checks after the rateStart check. With rateInterval 3 it returns true on the
		// 3rd, 6th and 9th later check, resetting to 0 each time. With rateInterval at most 0 it
		// never matches and keeps growing.
		currentInterval++;
		
		int rateInterval = PreferencesUtil.getInt(context, RATE_INTERVAL_KEY, 0);
		if (currentInterval == rateInterval) {
			isRateIntervalReached = true;
		}
		if (isRateIntervalReached) {
			currentInterval = 0;
		}
		PreferencesUtil.putInt(context, CURRENT_INTERVAL_KEY, currentInterval);
		
		return isRateIntervalReached;
	}

	/**
	 * Increments the number of starts and calculates the difference
	 * between the rateStart key and the current start
	 * 
	 * @return 0 if the current start and the rateStart key are equal
	 * 		   < 0 if the rateStart key has been passed
     * 		   > 0 if the rateStart key has not been reached yet.
	 */
	private int calculateStartDifference() {
		// The counter is incremented and stored on every check, so it counts checks, not app
		// launches. A rated version returns before this, so counting pauses.
		int totalStarts = PreferencesUtil.getInt(context, TOTAL_STARTS_KEY, 0);
		totalStarts++;
		PreferencesUtil.putInt(context, TOTAL_STARTS_KEY, totalStarts);
		int rateStart = PreferencesUtil.getInt(context, RATE_START_KEY, -1);
		int startDifference = rateStart - totalStarts;
		return startDifference;
	}

	private boolean checkVersionRated() {
		int ratedVersion = PreferencesUtil.getInt(context, RATED_VERSION_KEY, -1);
		int currentVersion = PackageUtil.getVersionCode(context);
		// A version code above the rated one makes the dialog eligible again. Counters are not
		// reset, so after rateStart has passed only the interval rule can show it.
		return (currentVersion <= ratedVersion);
	}

	@Override
	public void onRatingDone(int rating) {
		// Any rating, even 0, marks this version as rated, so the dialog stops until the version
		// code grows. Only the full 5 opens the store.
		markVersionRated();
		trackRatingEvent(rating);
		if (MAX_RATING == rating) {
			openGooglePlay();
		}
	}

	private void openGooglePlay() {
		Intent intent = IntentUtil.createGooglePlayIntent(context);
		context.startActivity(intent);
	}

	private void trackRatingEvent(int rating) {
		TrackerService trackerService = TrackerServiceFactory.getTrackerService(context, "http://www.tracker.example");
		Map<String, Object> data = new HashMap<>();
		data.put(EVENT_DATA_RATING, rating);
		trackerService.trackEvent(RATE_APP_EVENT_TYPE, data);
	}

	private void markVersionRated() {
		int currentVersionCode = PackageUtil.getVersionCode(context);
		PreferencesUtil.putInt(context, RATED_VERSION_KEY, currentVersionCode);
	}
}
