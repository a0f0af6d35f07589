/*
 * Captures the view's Resources at construction and decodes the named asset in doInBackground.
 * Back on the main thread, onPostExecute caches the result, then shows it only if the view's tag
 * still equals the name.
 */
package com.garvevik.breakup;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread and puts it in BitmapCache. The image is set on the
 * view only while the view's tag still names that asset, since the view may have been bound to
 * another one meanwhile.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String name;
    private final Resources resources;

    public ImageLoadTask(final ImageView view, final String name) {
        this.view = view;
        this.name = name;
        this.resources = view.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(final Void... params) {
        try (InputStream in = resources.getAssets().open(name)) {
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode; a null result is neither cached
            // nor shown.
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (final IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(final BitmapDrawable drawable) {
        if (drawable != null) {
            // The image is cached before the tag check, so a view rebound meanwhile still finds it
            // in the cache at its next bind, as GalleryTest checks.
            BitmapCache.getInstance(view.getContext()).put(name, drawable);
            // A null tag never equals the name, so an untagged view is left alone.
            if (name.equals(view.getTag())) {
                view.setImageDrawable(drawable);
            }
        }
    }
}
