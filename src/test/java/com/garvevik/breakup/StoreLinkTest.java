/*
 * Taps launcher rows and reads which ACTION_VIEW link, if any, each store entry started, under
 * different device makers and installed apps. Without setup every intent is accepted, so the
 * store-scheme link is what gets recorded. onlyBrowser() makes intents that no activity matches
 * fail, which drives the store entries to their web links.
 */
package com.garvevik.breakup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * Launcher positions: 1 is Market165646 (details?id=com.example.quotes.love), 5 Market165651
 * (developer?), 6 Market165652 (dev?) and 7 Market165653 (search?).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {

    /** Taps a launcher entry and gives the view intent that it started, or null. */
    private static String tap(final int position) {
        final Activity000 launcher = Robolectric.buildActivity(Activity000.class).setup().get();
        // A new launcher is built for each tap, so getNextStartedActivity sees only the intent
        // from this tap.
        LauncherTest.list(launcher).performItemClick(null, position, position);
        final Intent intent = shadowOf(launcher).getNextStartedActivity();
        // Null when the tap started nothing, as for links with no Amazon or Samsung form.
        if (intent == null) {
            return null;
        }
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** Leaves a browser as the only app that views links. */
    private static void onlyBrowser() {
        final Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, startActivity throws ActivityNotFoundException for any intent
        // that no registered activity matches.
        shadowOf(app).checkActivities(true);
        final ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        // The filter takes only http and https VIEW intents, so store-scheme links find no
        // activity while web links do.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void storeEntryOpensItsLinkInGooglePlay() {
        assertEquals("market://details?id=com.example.quotes.love", tap(1));
    }

    @Test
    public void withoutAStoreAppEachFormOfLinkOpensOnTheWeb() {
        onlyBrowser();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.quotes.love", tap(1));
        assertEquals("http://play.google.com/store/apps/developer?id=Example+Developer", tap(5));
        assertEquals("https://play.google.com/store/apps/dev?id=1234567890123456789", tap(6));
        assertEquals("http://play.google.com/store/search?q=quote+wallpapers", tap(7));
    }

    @Test
    public void amazonDeviceOpensTheAppstoreOrSaysTheLinkHasNoAmazonForm() {
        ShadowBuild.setManufacturer("Amazon");
        assertEquals("amzn://apps/android?p=com.example.quotes.love", tap(1));

        // onlyBrowser() is called after the first tap, so that tap still has its amzn link
        // accepted.
        onlyBrowser();
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.example.quotes.love", tap(1));

        // Position 5 is a developer? link, which has no Amazon form: nothing starts, and a toast
        // with unable_to_open_market_link is shown instead.
        assertNull(tap(5));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_market_link),
            ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void samsungDeviceOpensTheSamsungStore() {
        ShadowBuild.setManufacturer("samsung");
        assertEquals("samsungapps://ProductDetail/com.example.quotes.love", tap(1));
        // The developer? link has no Samsung form either, so again nothing starts.
        assertNull(tap(5));
    }
}
