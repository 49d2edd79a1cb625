package org.pelrirel.android.sdk.rating;

import org.pelrirel.android.sdk.LifecycleAware;

/**
 * C is the caller's context type. It is Activity for plain Android and Application for libGDX.
 */
public interface RatingService<C> extends LifecycleAware {

    /**
     * These preference keys are read by the rating rules: the check that first shows the dialog,
     * and the checks between later showings.
     */
    String RATE_START_KEY = "rateStart";
    String RATE_INTERVAL_KEY = "rateInterval";

    /**
     * Display a rating dialog to the user. The rating dialog behavior
     * is managed internally by the rating service.
     * <p/>
     * The title of the dialog is not optional
     *
     * @param context   the context
     * @param title     the title
     * @param forceShow whether or not the dialog will be shown regardless of any rules in place
     *                  <br /><br /><b>Use this with caution!</b>
     */
    void displayRatingDialog(C context, String title, boolean forceShow);
}
