/*
 * Reads the theme resource id from the Context's ApplicationInfo, so any Context of the app gives
 * the same id.
 */
package com.garvevik.breakup;

import android.content.Context;

/**
 * Looks up the theme that the manifest gives the app.
 */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    public static int getThemeId(final Context context) {
        return context.getApplicationInfo().theme;
    }
}
