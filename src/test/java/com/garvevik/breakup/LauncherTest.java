/*
 * Checks that the manifest's launch intent resolves to Activity000, and that its list shows the
 * gallery row first and the fifteenth store link last.
 */
package com.garvevik.breakup;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    static ListView list(final Activity000 launcher) {
        // Activity000 sets its ListView as the whole content view and gives it no id, so the list
        // is found as the first child of the content frame.
        return (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startsOnTheLauncherWhichListsTheGalleryAndTheStoreLinks() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Activity000.class.getName(), launch.getComponent().getClassName());

        final ListView list = list(Robolectric.buildActivity(Activity000.class, launch).setup().get());
        // There are 16 rows: the gallery row at position 0 and store links at positions 1 to 15,
        // matching Activity000.ENTRIES.
        assertEquals(16, list.getCount());
        assertEquals("Wallpapers", list.getItemAtPosition(0));
        assertEquals("Store link 15", list.getItemAtPosition(15));
    }
}
