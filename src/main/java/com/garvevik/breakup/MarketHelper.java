/*
 * Picks the store from Build.MANUFACTURER, compared ignoring case, and rewrites details?id= links
 * into the Amazon and Samsung forms. openMarket starts an ACTION_VIEW intent for the store link
 * and falls back to the web link only when no activity takes the first.
 */
package com.garvevik.breakup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Tells which app store the device has and opens store links in it.
 */
public final class MarketHelper {
    private static final String DETAILS = "details?id=";

    private MarketHelper() {
    }

    /**
     * Whether the device's store restricts what the app may do; the Amazon Appstore does not allow
     * setting the wallpaper.
     */
    public static boolean isRestricted() {
        return isAmazonDevice();
    }

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The Amazon Appstore form of a Google Play link: details?id=PKG gives android?p=PKG. Links
     * with no such form give "".
     */
    public static String getAmazonPackage(final String link) {
        if (link.startsWith(DETAILS)) {
            // DETAILS is 11 characters long, so for details?id=com.example.quotes.love everything
            // after it, com.example.quotes.love, follows the new prefix.
            return "android?p=" + link.substring(DETAILS.length());
        }
        return "";
    }

    /**
     * The Samsung store's link for details?id=PKG, or null for links with no such form.
     */
    public static String getSamsungAppsLink(final Context context, final String link) {
        if (link.startsWith(DETAILS)) {
            return "samsungapps://ProductDetail/" + link.substring(DETAILS.length());
        }
        return null;
    }

    /**
     * Views the launch link, or the web link where no app takes the launch link.
     */
    public static void openMarket(final Context context, final String launch, final String web) {
        // If no activity takes the web link either, that ActivityNotFoundException is not caught
        // and reaches the caller.
        try {
            view(context, launch);
        } catch (final ActivityNotFoundException e) {
            view(context, web);
        }
    }

    private static void view(final Context context, final String link) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // NEW_TASK lets a Context that is not an Activity start the view, which startActivity
        // requires from outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
