/*
 * Shows a dialog that can't be cancelled and holds one centred RatingBar whose star count comes
 * from the fragment arguments. It reports the chosen rating as an int through
 * RatingDialogCallback, then dismisses itself. getInstance packs the title and max rating into the
 * arguments, onCreateDialog reads them back and builds the view, and every rating change goes
 * through onRatingSelected.
 */
package org.pelrirel.android.sdk.rating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

/**
 * The instance of this class <b>must</b> have a title parameter and a maxRating parameter provided
 *
 */
public class RatingDialog extends DialogFragment {
	/**
	 * Argument keys: getInstance writes under them, and onCreateDialog and getMaxRating read them
	 * back.
	 */
	private static final String ARG_MAX_RATING = "arg_max_rating";
    private static final String ARG_TITLE = "arg_title";
    public static final String TAG = "dialog_rate";
    /**
     * Held only in this field, not in the arguments, so an instance rebuilt from its arguments
     * alone has no callback, and onRatingSelected then only dismisses.
     */
    private RatingDialogCallback callback;

    static RatingDialog getInstance(String title, int maxRating, RatingDialogCallback callback) {
        RatingDialog dialog = new RatingDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_MAX_RATING, maxRating);
        dialog.setArguments(args);
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelling off, the back key and outside taps don't close the dialog, which leaves
        // dismiss() in onRatingSelected as the way out.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle args = getArguments();
        // getArguments is null unless setArguments was called, as getInstance does, so this fails
        // before any view is built.
        if (args == null) {
            throw new NullPointerException("Required parameters missing");
        }
        String title = args.getString(ARG_TITLE);
        if (title == null) {
            throw new IllegalArgumentException("No value provided for parameter titleResId");
        }
        builder.setTitle(title);
        View view = createDialogView();
        builder.setView(view);
        return builder.create();
    }

    private void onRatingSelected(float rating) {
        if (callback != null) {
            // The cast truncates toward zero, so a rating of 3.5 is reported as 3.
            int intRating = (int) rating;
            callback.onRatingDone(intRating);
        }
        dismiss();
    }

    private View createDialogView() {
        // Create view programmatically
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RatingBar ratingBar = new RatingBar(getActivity());
        RelativeLayout.LayoutParams ratingBarParams 
        		= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ratingBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ratingBar.setLayoutParams(ratingBarParams);
        
        int maxRating = getMaxRating();
        ratingBar.setNumStars(maxRating);
        // The star count and the max are the same value, so each star is one unit: 5 stars for a
        // max of 5.
        ratingBar.setMax(maxRating);
        // Fires on every rating change without checking fromUser, and each change reports once and
        // then dismisses.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				onRatingSelected(rating);
			}
        });
        
        layout.addView(ratingBar);
        
        return layout;
    }

    private int getMaxRating() {
    	// -1 is the default for a missing key, so a stored -1 is rejected the same way.
    	int maxRating = getArguments().getInt(ARG_MAX_RATING, -1);
    	if (maxRating == -1) {
    		throw new IllegalArgumentException("No value provided for parameter maxRating");
    	}
    	return maxRating;
	}

    public interface RatingDialogCallback {
        void onRatingDone(int rating);
    }
}
