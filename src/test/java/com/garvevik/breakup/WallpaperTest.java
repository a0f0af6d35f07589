/*
 * Tests the gallery's set-as-wallpaper choice under Robolectric. The choice either asks for
 * storage permission, behind a rationale dialog when one is due, or goes on to export the photo
 * into a Pictures subfolder. It then registers the photo in the media store and offers it through
 * an ACTION_ATTACH_DATA chooser, or, when no app can take it, sets it as the wallpaper directly.
 * Each test opens its own gallery, and a fresh MediaStoreFake is installed before each one. Where
 * the test grants permission itself, it must also deliver onRequestPermissionsResult itself.
 */
package com.garvevik.breakup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode gives decoded bitmaps their real pixel sizes, which the wallpaper height
 * check in the last test relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * Passed both to grant and to compare with what the gallery requested, so it must match that
     * request element for element.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /** Picks "set as wallpaper" from the context menu of the thumbnail at the position. */
    private static void setAsWallpaper(final Gallery37453 gallery, final int position) {
        // The item at index 0 of the long-press menu's list is clicked.
        ShareTest.longPress(gallery, position).getListView().performItemClick(null, 0, 0);
        // Runs the main-looper work the click posts before the caller checks dialogs, requests or
        // files.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's media store, as far as the gallery uses it: a row for each file path inserted.
     * Robolectric's own refuses an insert with the path, which the device takes.
     */
    public static final class MediaStoreFake extends ContentProvider {
        /**
         * The position in this list plus one is the row id, so the first path inserted gets id 1,
         * the second id 2.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] args, final String order) {
            final MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            // A query is answered only by matching its first selection argument against stored
            // paths, so it is found under the id its insert returned.
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(final Uri uri, final ContentValues values) {
            // The DATA column holds the file path; each insert appends a row even if the path is
            // already there.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(final Uri uri) {
            return null;
        }

        @Override
        public int delete(final Uri uri, final String selection, final String[] args) {
            return 0;
        }

        @Override
        public int update(final Uri uri, final ContentValues values, final String selection, final String[] args) {
            return 0;
        }
    }

    @Before
    public void installMediaStore() {
        // Runs before each test, so every test starts with an empty list of paths.
        Robolectric.setupContentProvider(MediaStoreFake.class, MediaStore.AUTHORITY);
    }

    /**
     * Resolves to the exported copy, for example wallpaper.jpg, then wallpaper1.jpg for the next
     * export.
     */
    private static File exported(final String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Break Up Quote Wallpapers/" + name);
    }

    @Test
    public void withoutPermissionItIsAskedForAfterTheRationaleOrAtOnce() {
        final Gallery37453 gallery = GalleryTest.openGallery().get();
        // With a rationale due, the choice shows a dialog first; its negative button must leave no
        // permission request recorded.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        setAsWallpaper(gallery, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        setAsWallpaper(gallery, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // Request code 2 is the one later passed to onRequestPermissionsResult in the other tests.
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // A new gallery is opened so that the check below sees only a request made by this step,
        // not the one recorded on the first gallery.
        final Gallery37453 other = GalleryTest.openGallery().get();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        setAsWallpaper(other, 0);
        request = shadowOf(other).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
    }

    @Test
    public void grantExportsThePhotoAndOffersItToSetAs() throws IOException {
        final Gallery37453 gallery = GalleryTest.openGallery().get();
        setAsWallpaper(gallery, 3);
        // Robolectric only records the request, so the test grants the permission and delivers the
        // result with the same code.
        shadowOf(app).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});

        final byte[] photo = ShareTest.asset(GalleryTest.FOLDER + "photo4.jpg");
        assertArrayEquals(photo, ShareTest.read(new FileInputStream(exported("wallpaper.jpg"))));
        final Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Id 1 comes from the fake's first insert of the exported path.
        assertEquals("content://media/external/images/media/1", attach.getDataString());

        // Permission is now held, so the choice exports at once; wallpaper.jpg exists, so the copy
        // is wallpaper1.jpg and the fake hands out id 2.
        setAsWallpaper(gallery, 3);
        assertArrayEquals(photo, ShareTest.read(new FileInputStream(exported("wallpaper1.jpg"))));
        final Intent second = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://media/external/images/media/2", second.getDataString());
    }

    @Test
    public void denialOrCancelDoesNothing() {
        final Gallery37453 gallery = GalleryTest.openGallery().get();
        setAsWallpaper(gallery, 0);
        // Drains any activity already started, so the null check below reflects only the two
        // results.
        shadowOf(gallery).getNextStartedActivity();
        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // An empty results array stands for a cancelled request and must be ignored like a denial.
        gallery.onRequestPermissionsResult(2, STORAGE, new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(exported("wallpaper.jpg").exists());
    }

    @Test
    public void withNoAppToTakeThePhotoItIsWrittenAsWallpaperAndTheToastShowsOnce() {
        shadowOf(app).grantPermissions(STORAGE);
        // Starting an intent that no activity resolves now fails, so the chooser can't be started
        // and the gallery falls back to the wallpaper manager.
        shadowOf(app).checkActivities(true);
        final Gallery37453 gallery = GalleryTest.openGallery().get();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A wallpaper change before any set-as choice must not toast.
        assertEquals(0, ShadowToast.shownToastCount());

        setAsWallpaper(gallery, 2);
        // The system wallpaper bitmap is read back from the shadowed WallpaperManager to prove the
        // photo at position 2 was written.
        final Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(400, wallpaper.getHeight());

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts after one set-as choice give a single toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
