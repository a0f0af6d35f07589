/*
 * Drives the gallery in Robolectric, starting from a tap on the launcher's first row. The tests
 * check the grid's column count, thumbnail loading through BitmapCache, opening a photo, the
 * toolbar's up arrow and the release of the adapter on destroy. NATIVE graphics mode makes decoded
 * bitmaps real, so the tests can read their pixels.
 */
package com.garvevik.breakup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    static final String FOLDER = "Gallery37453/gallery_352564_377952_37453/";

    /** Taps the gallery's entry on the launcher and starts the activity that the tap asks for. */
    static ActivityController<Gallery37453> openGallery() {
        final Activity000 launcher = Robolectric.buildActivity(Activity000.class).setup().get();
        // Row 0 is the gallery entry, which is started by explicit intent; the shadow records that
        // intent instead of starting the activity.
        LauncherTest.list(launcher).performItemClick(null, 0, 0);
        final Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Gallery37453.class.getName(), intent.getComponent().getClassName());
        final ActivityController<Gallery37453> controller = Robolectric.buildActivity(Gallery37453.class, intent).setup();
        // Idling the main looper runs the work posted during setup before the caller looks at the
        // gallery.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static RecyclerView recycler(final Gallery37453 gallery) {
        return gallery.findViewById(R.id.recycler);
    }

    @Test
    public void columnCountFollowsTheScreen() {
        // Qualifiers are set before each openGallery so the new activity is built for that screen:
        // 1000dp wide should give 5 columns, and 360dp wide should give 3.
        RuntimeEnvironment.setQualifiers("w1000dp-h700dp-mdpi");
        assertEquals(5, ((GridLayoutManager) recycler(openGallery().get()).getLayoutManager()).getSpanCount());
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        assertEquals(3, ((GridLayoutManager) recycler(openGallery().get()).getLayoutManager()).getSpanCount());
    }

    @Test
    public void thumbnailsLoadIntoTheCacheAndComeFromItAtTheNextBind() {
        // Clears the static singleton so that images cached by earlier tests in the same process
        // cannot turn the first bind into a cache hit.
        ReflectionHelpers.setStaticField(BitmapCache.class, "instance", null);
        final PausedExecutorService executor = new PausedExecutorService();
        // AsyncTask work now waits in this executor until runAll(), so the state before decoding
        // can be checked.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        final RecyclerView recycler = recycler(openGallery().get());
        assertEquals(4, recycler.getAdapter().getItemCount());
        assertTrue(recycler.getItemDecorationCount() > 0);
        final ImageView first = recycler.getChildAt(0).findViewById(R.id.thumbnail);
        final ImageView second = recycler.getChildAt(1).findViewById(R.id.thumbnail);
        assertNull(first.getDrawable());
        // A miss leaves the view empty and tags it with the asset path that the load task will
        // compare against.
        assertEquals(FOLDER + "photo1.jpg", first.getTag());

        // The second view is bound to something else by the time its image arrives.
        second.setTag("other");
        executor.runAll();
        // runAll() only runs doInBackground; onPostExecute is posted to the main looper, so the
        // looper must be idled before the drawables are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(first.getDrawable());
        assertNull(second.getDrawable());

        // Rebinding position 1 now hits the cache, which was filled even though the tag check
        // failed: the drawable appears at once, the tag is cleared and no task is queued.
        recycler.getAdapter().bindViewHolder(recycler.getChildViewHolder(recycler.getChildAt(1)), 1);
        assertNotNull(second.getDrawable());
        assertNull(second.getTag());
        assertTrue(!executor.hasQueuedTasks());
    }

    @Test
    public void tapOpensThatPhoto() {
        final Gallery37453 gallery = openGallery().get();
        recycler(gallery).getChildAt(2).performClick();
        final Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery37453_Content.class.getName(), intent.getComponent().getClassName());
        // The extra carries the tapped child's position, 2, which the photo screen maps to
        // photo3.jpg.
        assertEquals(2, intent.getIntExtra("index_position", -1));

        final Gallery37453_Content content = Robolectric.buildActivity(Gallery37453_Content.class, intent).setup().get();
        final ImageView photo = content.findViewById(R.id.photo);
        // photo3.jpg is a green triangle around the middle.
        final int middle = ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(120, 220);
        assertTrue(Color.green(middle) > 100 && Color.red(middle) < 100);
    }

    @Test
    public void toolbarTitleAndUpArrowLeadToTheLauncher() {
        final Gallery37453 gallery = openGallery().get();
        assertEquals("Wallpapers", ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // The up tap must start the launcher with CLEAR_TOP, through
        // AndromoActivity.onOptionsItemSelected.
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        final Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Activity000.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void adapterIsDroppedWhenTheGalleryGoesAway() {
        final ActivityController<Gallery37453> controller = openGallery();
        final RecyclerView recycler = recycler(controller.get());
        assertNotNull(recycler.getAdapter());
        // Runs the rest of the lifecycle; after destroy the RecyclerView is expected to hold no
        // adapter.
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }
}
