/*
 * Stand-in for the ad service, which can't be had here: no ad is fetched and the ad slot stays
 * empty.
 */
package com.garvevik.breakup;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {
    private AdBanner() {
    }

    public static void load(final Activity activity, final LinearLayout layout) {
    }
}
