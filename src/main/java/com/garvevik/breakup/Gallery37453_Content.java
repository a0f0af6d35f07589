/*
 * Opens one gallery photo in full. The extra picks a file name from
 * R.array.Gallery37453_photo_files, and the photo is decoded from that asset on the main thread
 * into R.id.photo. Before this onCreate continues, the base onCreate has already set
 * photo_content_main and the toolbar with its up arrow, and getParentClassNamesArray() makes that
 * arrow start Gallery37453.
 */
package com.garvevik.breakup;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the photo at the gallery position given as extra "index_position".
 */
public class Gallery37453_Content extends AndromoActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery37453_activity_title);

        // Defaults to 0 when the extra is absent, and a position outside the file array throws
        // ArrayIndexOutOfBoundsException. Position 2 picks the third name, which the tests expect
        // to be photo3.jpg.
        final int position = getIntent().getIntExtra("index_position", 0);
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery37453_photo_files);
        final ImageView photo = findViewById(R.id.photo);
        try (InputStream in = getAssets().open("Gallery37453/gallery_352564_377952_37453/" + photoFiles[position])) {
            photo.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (final IOException e) {
            // A failed open is only logged; the activity stays up with an empty photo view.
            e.printStackTrace();
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery37453_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[]{Gallery37453.class.getName()};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}
