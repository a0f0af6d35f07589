/*
 * Gives screens one static entry point, navigate(), which passes the intent unchanged to the
 * calling activity's startActivity.
 */
package com.garvevik.breakup;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens from one another.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void navigate(final Activity activity, final Intent intent) {
        activity.startActivity(intent);
    }
}
