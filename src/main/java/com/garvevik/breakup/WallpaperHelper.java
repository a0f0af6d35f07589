/*
 * Checks through the package manager whether any activity handles ACTION_SET_WALLPAPER, and opens
 * such an activity through a chooser titled R.string.set_as_chooser_title.
 */
package com.garvevik.breakup;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands the wallpaper choice to the system's wallpaper pickers.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Whether the wallpaper can be set through a picker rather than written straight from the
     * asset.
     */
    public static boolean isSupported() {
        return canOpenChooser();
    }

    /**
     * Whether an activity takes Intent.ACTION_SET_WALLPAPER.
     */
    public static boolean canOpenChooser() {
        // Uses the application singleton rather than a passed Context, so
        // AndromoApplication.onCreate must have run first.
        return !AndromoApplication.getInstance().getPackageManager()
            .queryIntentActivities(new Intent(Intent.ACTION_SET_WALLPAPER), 0).isEmpty();
    }

    public static void openChooser(final Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.set_as_chooser_title)));
    }
}
