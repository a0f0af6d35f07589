/*
 * Long-presses gallery thumbnails to check the context menu and the share chooser, then reads the
 * shared content URI back through the ContentResolver. URIs under PROVIDER carry an asset path
 * after the authority. The tests compare what the resolver returns by stream, by typed descriptor
 * and by query with the asset's own bytes and size.
 */
package com.garvevik.breakup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Content URI prefix made of the app's package plus provider.FileAssetProvider; the asset path
     * is appended to it.
     */
    static final String PROVIDER = "content://com.garvevik.breakup.provider.FileAssetProvider/";

    /** Long-presses the thumbnail at the position and gives the context menu's list. */
    static AlertDialog longPress(final Gallery37453 gallery, final int position) {
        GalleryTest.recycler(gallery).getChildAt(position).performLongClick();
        // The long press is expected to show an AlertDialog, and the latest dialog shown is taken
        // as the menu.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static byte[] read(final InputStream in) throws IOException {
        // Closes the stream even when reading fails, so callers can pass freshly opened streams.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    static byte[] asset(final String name) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(name));
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto() {
        final AlertDialog menu = longPress(GalleryTest.openGallery().get(), 1);
        assertEquals("Photo", shadowOf(menu).getTitle());
        final ListView list = menu.getListView();
        assertEquals(2, list.getCount());
        final MenuItem wallpaper = (MenuItem) list.getItemAtPosition(0);
        final MenuItem share = (MenuItem) list.getItemAtPosition(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle());
        // The group and item ids are part of the expected menu, so renumbering either entry breaks
        // this test.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals("Share", share.getTitle());
        assertEquals(3, share.getGroupId());
        assertEquals(1, share.getItemId());
    }

    @Test
    public void shareSendsTheProviderUriThatReadsBackAsThePhoto() throws IOException {
        final Gallery37453 gallery = GalleryTest.openGallery().get();
        // Taps the second menu row, Share, for the photo at position 1, which is photo2.jpg.
        longPress(gallery, 1).getListView().performItemClick(null, 1, 0);

        final Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT, so the type and stream
        // are read from there.
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        final Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PROVIDER + GalleryTest.FOLDER + "photo2.jpg", uri.toString());

        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        final byte[] photo = asset(GalleryTest.FOLDER + "photo2.jpg");
        assertArrayEquals(photo, read(resolver.openInputStream(uri)));
        assertArrayEquals(photo, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
    }

    @Test
    public void queryGivesOneRowWithTheSizeOnlyForAnAssetThatOpens() throws IOException {
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A query with no projection is expected to give one row holding the display name, size,
        // mime_type and _data.
        try (Cursor cursor = resolver.query(Uri.parse(PROVIDER + GalleryTest.FOLDER + "photo3.jpg"), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("photo3.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(GalleryTest.FOLDER + "photo3.jpg").length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
            assertEquals("photo3.jpg", cursor.getString(cursor.getColumnIndex("_data")));
        }
        // For a missing asset a row is still returned, but without a SIZE column, so
        // getColumnIndex gives -1.
        try (Cursor cursor = resolver.query(Uri.parse(PROVIDER + "missing.jpg"), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    @Test
    public void missingAssetSaysWhichUriCouldNotBeOpened() throws IOException {
        final Uri uri = Uri.parse(PROVIDER + "missing.jpg");
        try {
            RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri);
            fail();
        } catch (final FileNotFoundException e) {
            // The message must name the full URI that failed.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }
}
