/*
 * Serves files packed in the app's assets through content URIs whose path, without its leading
 * slash, is the asset name. openAssetFile and openTypedAssetFile open the asset descriptor through
 * the AssetManager cached in onCreate and turn any IOException into a FileNotFoundException with a
 * localized message. query returns a one-row cursor with name, MIME type, data and, when the
 * asset's length is known, its size. getType and query report image/jpeg for every URI, and
 * insert, update, delete and openFile change or open nothing.
 */
package com.garvevik.breakup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Formats a string resource with the URI, taking the resources from the application instance
     * rather than from the provider's context.
     */
    private static String buildErrorMessage(final Uri uri) {
	return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Set in onCreate; every open and query call reads through it, so none can run before the
     * provider has been created.
     */
    private AssetManager assetManager;

    @Override
    public int delete(final Uri uri, final String selection,
		      final String[] selectionArgs) {
	// No rows are ever removed; insert and update likewise leave everything as it was.
	return 0;
    }

    @Override
    public String getType(final Uri uri) {
	// Fixed for every URI, and matches the MIME type that query reports.
	return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
	return null;
    }

    @Override
    public boolean onCreate() {
	assetManager = getContext().getAssets();
	return true;
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
	// Reads go through openAssetFile, which is overridden to return the asset descriptor directly,
	// so this plain-file route yields null.
	return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(
	final Uri uri, final String mode) throws FileNotFoundException {
	final String assetName = uri.getPath().substring(1); // Remove leading slash
	if (assetName == null) {
	    throw new FileNotFoundException(buildErrorMessage(uri));
	} else {
	    try {
		// openFd works only for assets stored uncompressed in the package; a compressed asset
		// throws IOException, which is reported below as FileNotFoundException.
		return assetManager.openFd(assetName);
	    } catch (final IOException e) {
		throw new FileNotFoundException(buildErrorMessage(uri));
	    }
	}
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(
	final Uri uri, final String mimeTypeFilter,
	final Bundle opts) throws FileNotFoundException {

	// Same lookup as openAssetFile; the MIME filter and options are not consulted.
	final String assetName = uri.getPath().substring(1); // Remove leading slash
	if (assetName == null) {
	    throw new FileNotFoundException(buildErrorMessage(uri));
	} else {
	    try {
		return assetManager.openFd(assetName);
	    } catch (final IOException e) {
		throw new FileNotFoundException(buildErrorMessage(uri));
	    }
	}
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection,
			final String selection, final String[] selectionArgs,
			final String sortOrder) {

	final String assetName = uri.getPath().substring(1); // Remove leading slash
	// Stays 0 when the asset cannot be opened; a failure while closing keeps the length already
	// read.
	long length = 0;
	if (assetName != null) {
	    try {
		final AssetFileDescriptor fileDescriptor = assetManager.openFd(assetName);
		if (fileDescriptor != null) {
		    length = fileDescriptor.getLength();
		    try {
			fileDescriptor.close();
		    } catch (final IOException ignored) {
		    }
		}
	    } catch (final IOException ignored) {
	    }
	}

	final String[] safeProjection;
	final Object[] values;
	// A zero length, from a failed open or an empty asset, drops the SIZE column rather than
	// reporting 0.
	if (length == 0) {
	    safeProjection = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
	    // The last path segment, e.g. photo.jpg, fills both the display name and the data column.
	    values = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
	} else {
	    safeProjection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
	    values = new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()};
	}

	// The caller's projection, selection and sort order are ignored; the cursor always has exactly
	// one row with these columns.
	final MatrixCursor cursor = new MatrixCursor(safeProjection);
	cursor.addRow(values);
	return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
		      final String[] selectionArgs) {
	return 0;
    }
}
