/*
 * Stand-in for the analytics service, which can't be had here: each hit it is handed is written to
 * the log instead of being sent.
 */
package com.garvevik.breakup;

import android.util.Log;

public final class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    private AnalyticsTracker() {
    }

    public static void trackEvent(final String category, final String action) {
        Log.i(TAG, "event " + category + " / " + action);
    }

    public static void trackEvent(final String category, final String action, final String label) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label);
    }

    public static void setVariable(final String name, final String value) {
        Log.i(TAG, "variable " + name + " = " + value);
    }

    public static void commit() {
        Log.i(TAG, "commit");
    }

    public static void trackPage(final String page) {
        Log.i(TAG, "page " + page);
    }

    public static void flush() {
        Log.i(TAG, "flush");
    }
}
