/*
 * Shows a grid of photo thumbnails bundled as assets and lets the user open one, share it or use
 * it as wallpaper. onCreate sizes square thumbnails from the screen and attaches a PhotoAdapter,
 * whose view holders report taps to onItemClick and build a context menu. Menu choices come back
 * to onContextItemSelected with the photo position as item id. Sharing sends a content URI built
 * from the asset path, while setting a wallpaper first secures storage permission, then setPhotoAs
 * copies the asset to a public Pictures folder and offers it to other apps, falling back to
 * WallpaperManager. wallpaperPending links a direct wallpaper set to the receiver that confirms it
 * with a toast.
 */
package com.garvevik.breakup;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery37453 extends AndromoActivity implements ItemClickListener {

    /**
     * Static so the nested PhotoViewHolder can read them; they decide whether the context menu and
     * its share and wallpaper entries exist. canSetWallpaper is fixed once, at class load, from
     * MarketHelper.
     */
    private static boolean canShare = true;
    private static boolean canSetWallpaper = !MarketHelper.isRestricted();
    /**
     * Shared by all instances and used only by isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @SuppressWarnings("FieldCanBeLocal")
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Set to 2 before storage permission is requested; onRequestPermissionsResult matches that
     * code to resume the wallpaper action.
     */
    int permissionRequestCode;

    /**
     * Keeps the chosen position across the permission request, so setPhotoAs can run once the
     * grant arrives.
     */
    private int selectedPosition;

    /**
     * -1 means not yet resolved; onCreate then fills it from ThemeHelper.
     */
    int themeId = -1;
    private int selectedIndex = -1;
    /**
     * True from just before a direct WallpaperManager set until the change broadcast arrives or
     * the set fails; it gates the success toast.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * thumbnailSize and columnCount are computed in onCreate from the screen size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing, 0 a vertical list.
     */
    private int layoutType = 1;

    private Uri exportPhoto(final int selectedIndex, final boolean forWallpaper) {
        // Get file path of photo
        final String srcFilePath = photoPath(selectedIndex);

        // Prepare new file name
        Uri srcFileUri;
        Uri destFileUri = null;

        if (srcFilePath != "") {
            srcFileUri = Uri.parse(srcFilePath);
            if (srcFileUri != null) {
                String destFileName = srcFileUri.getLastPathSegment();
                // Takes everything from the last dot on, e.g. beach.jpg gives .jpg.
                String extension = destFileName.substring(destFileName.lastIndexOf("."));

                // Update file name
                if (forWallpaper) {
                    if (destFileName != null && !"".equals(destFileName)) {
                        extension = destFileName.substring(destFileName.lastIndexOf("."));
                        destFileName = "wallpaper";
                    } else {
                        destFileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (destFileName == null || "".equals(destFileName)) {
                    destFileName = "image";
                    extension = ".jpg";
                }

                // Get destination folder
                File outputFolder;

                // Newer builds ask the platform for the public Pictures folder; older ones build
                // the same path by hand. Both end in the same named subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Break Up Quote Wallpapers");
                } else {
                    outputFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Break Up Quote Wallpapers");
                }

                // Creates the folder and any missing parents on the first export.
                if (!outputFolder.exists()) {
                    outputFolder.mkdirs();
                }

                String destFilePath = outputFolder.getAbsolutePath();
                if (destFilePath != null) {
                    destFilePath = uniqueFilePath(destFilePath, destFileName, extension);
                }

                File destFile = null;
                if (destFilePath != null) {
                    destFileUri = Uri.parse(destFilePath);
                    if (destFileUri != null) {
                        destFile = new File(destFileUri.getPath());
                    }
                }

                if (destFile != null) {
                    // Save copy of photo to device
                    try {
                        // srcFilePath is relative to the assets root, the same form photoPath
                        // returns.
                        final AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(srcFilePath);
                        // Overwrites nothing in practice, since uniqueFilePath picked a name that
                        // did not exist yet.
                        copyAssetToFile(fileDescriptor, destFile);

                        // Make file visible through USB
                        sendBroadcast(
                            new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                destFileUri
                            )
                        );
                    } catch (final IOException e1) {
                        e1.printStackTrace();
                        destFile.delete();
                    }
                }
            }
        }
        return destFileUri;
    }

    private static String uniqueFilePath(final String destinationFolderPath, final String baseName, final String extension) {
        String fileName = baseName + extension;
        File candidate = new File(destinationFolderPath, fileName);
        int index = 0;
        while (candidate.exists()) {
            fileName = baseName + (++index) + extension;
            candidate = new File(destinationFolderPath, fileName);
        }
        return "file://" + destinationFolderPath + File.separator + fileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks. Both streams are closed in finally. An
     * IOException from the copy is logged and rethrown; one raised while closing is also rethrown
     * and replaces any earlier exception.
     */
    private static void copyAssetToFile(final AssetFileDescriptor fileDescriptor, final File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            final byte[] buffer = new byte[8192];

            in = new BufferedInputStream(fileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int read;

            // read returns -1 at the end of the stream; writing only read bytes keeps the last
            // partial chunk from being padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an index to the asset path of its full-size photo by prefixing the gallery folder to
     * that entry of the photo-files array. An empty entry yields the empty string, which callers
     * treat as no photo. The index must lie inside the array.
     */
    private String photoPath(final int selectedIndex) {
        final String photoPath;
        // The adapter draws thumbnails from a separate index-files array, so positions here depend
        // on both arrays listing photos in the same order.
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery37453_photo_files);

        if (!"".equals(photoFiles[selectedIndex])) {
            photoPath = "Gallery37453/gallery_352564_377952_37453/" + photoFiles[selectedIndex];
        } else {
            photoPath = "";
        }

        return photoPath;
    }

    /**
     * Takes one of two routes. On builds below Gingerbread without WallpaperHelper support, the
     * asset is streamed straight into WallpaperManager. Otherwise the photo is exported, matched
     * to a media-store row found by path or newly inserted, and offered through an ATTACH_DATA
     * chooser so another app can use it. If no activity can take the chooser, WallpaperHelper's
     * chooser opens when available; otherwise the wallpaper is set directly from the asset.
     */
    private void setPhotoAs(final int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSupported()) {
                // Set the wallpaper directly from the asset
                final String photoPath = photoPath(position);
                if (photoPath != "") {
                    try {
                        // Raised before setStream, so the WALLPAPER_CHANGED broadcast that the set
                        // triggers finds it true and shows the success toast; it is lowered again
                        // if the set fails.
                        wallpaperPending = true;
                        final InputStream inputStream = getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(inputStream);
                        inputStream.close();

                        // Analytics tracking
                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", photoPath);
                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
                    } catch (final IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Returns whether or not the set worked, so the export route is never tried on
                // these builds.
                return;
            }
            if (canSetWallpaper) {
                final String photoPath = photoPath(position);
                if (photoPath != "") {
                    // Copy photo to external storage and offer it through the media store
                    final Uri uri = exportPhoto(position, canSetWallpaper);

                    final File file = new File(uri.getPath());
                    final String filePath = file.getAbsolutePath();

                    Uri localUri = null;
                    // Looks for an existing media-store row whose DATA column equals the exported
                    // file's absolute path.
                    final Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{filePath}, null
                    );
                    // The scan requested by exportPhoto may not have finished yet, so when no row
                    // is found, one is inserted for the path, provided the file exists.
                    if (cursor != null && cursor.moveToFirst()) {
                        final int column_index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        final int imageId = cursor.getInt(column_index);
                        // The row id is appended to the external images URI, e.g. id 42 gives
                        // .../images/media/42.
                        localUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if (file.exists()) {
                        final ContentValues value = new ContentValues();
                        value.put(MediaStore.Images.Media.DATA, filePath);
                        localUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (localUri != null) {
                        // ATTACH_DATA hands the image to apps that can use it; both read and write
                        // grants on the URI go to the chosen app.
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(localUri, "image/*");
                        // The MIME type is also sent as a mimeType extra alongside the intent
                        // type.
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // The chooser is started as a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        AnalyticsTracker.trackEvent("Photo", "Set picture as", photoPath);
                        AnalyticsTracker.trackEvent("Photo", "Set picture as");

                        try {
                            startActivity(chooser);
                        } catch (final ActivityNotFoundException e) {
                            // Reached only when no activity can take the chooser.
                            if (WallpaperHelper.canOpenChooser()) {
                                WallpaperHelper.openChooser(this);
                                return;
                            }

                            // Fall back to setting the wallpaper directly from the asset
                            try {
                                if (photoPath != "") {
                                    wallpaperPending = true;
                                    final InputStream inputStream = getResources().getAssets().open(photoPath);
                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                    inputStream.close();

                                    // Analytics tracking
                                    AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", photoPath);
                                    AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
                                }
                            } catch (final IOException e1) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (final NullPointerException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity for the tapped position, loading its class by name; if that class
     * is missing, the tap does nothing. The position from getAdapterPosition is passed unchanged
     * as the index_position extra.
     */
    @Override
    public final void onItemClick(final int position) {
        try {
            final Class<?> cls = Class.forName("com.garvevik.breakup.Gallery37453_Content");

            // Start child activity
            final Intent destActivity = new Intent(this, cls);
            destActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  // If activity already running, bring to front

            destActivity.putExtra("index_position", position);
            ActivityNavigator.navigate(this, destActivity);
        } catch (final ClassNotFoundException ignored) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Analytics identify this screen by its title string and the fixed type below.
        return getString(R.string.Gallery37453_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Lists the class names that count as parents of this activity, read from a resource
        // array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared ParentChecker with the key material.
        return parentChecker.check(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Context menu items built in PhotoViewHolder.onCreateContextMenu carry the photo position as
     * item id and the action as group id. Group 1 sets a wallpaper and group 3 shares; group 2 is
     * accepted but does nothing. Other groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Check if the click came from our context menu or
        // else pass it up to the super class method.
        final int itemId = item.getItemId();
        // An item id of NO_POSITION (-1) means the holder had no adapter position when the menu
        // opened, so the item goes to the superclass.
        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 3:
                    // Share selected item
                    if (canShare) {
                        // Share selected photo
                        Intent shareIntent = null;
                        if (canShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            final String photoPath = photoPath(item.getItemId());
                            if (photoPath != "") {
                                // The path after the authority is the asset path itself, so a
                                // provider that strips the leading slash gets the asset name back.
                                final Uri uri = Uri.parse("content://com.garvevik.breakup.provider.FileAssetProvider/" + photoPath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                // Wrapping in a chooser makes the user pick the receiving app each
                                // time.
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // An index with no photo starts nothing, yet the menu item still
                                // counts as handled.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                        return true;
                    }
                    break;
                case 1:
                    if (canSetWallpaper) {
                        // Make sure we have permission to write to storage before we try and set wallpaper
                        permissionRequestCode = 2;
                        selectedPosition = item.getItemId();

                        // exportPhoto writes to public external storage, so write permission is
                        // needed before setPhotoAs.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // After an earlier denial, a dialog explains the request first; OK
                            // asks again and Cancel drops the action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String msg = getString(R.string.file_save_permission_request);

                                final DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery37453.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                    .setMessage(msg)
                                    .setPositiveButton(android.R.string.ok, permissionListener)
                                    .setNegativeButton(android.R.string.cancel, permissionListener)
                                    .create()
                                    .show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        } else {
                            // Permission is already held, so the action runs at once.
                            setPhotoAs(selectedPosition);
                        }
                    }
                    break;
                case 2:
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Reached for groups 1 and 2, and for group 3 when sharing is off; all report the item
            // as handled.
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's whole life and unregistered in onDestroy; the two calls
        // must stay paired.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        /////////////////////////////////////////
        // Set up theme
        /////////////////////////////////////////

        if (themeId == -1) {
            // Resolved only once per instance; later calls keep the stored id.
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery37453_activity_title);

		/////////////////////////////////////////
        // Set up photo index
		/////////////////////////////////////////

        recyclerView = findViewById(R.id.recycler);
        // A layout without the recycler skips the whole grid setup.
        if (recyclerView != null) {
            // Determine thumbnail size
            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            @SuppressWarnings("deprecation") final int screen_width = wm.getDefaultDisplay().getWidth();
            @SuppressWarnings("deprecation") final int screen_height = wm.getDefaultDisplay().getHeight();

            // Example: a 1000x1920 screen gives min(333, 640) = 333. Then 1000 / 333 = 3, but 3 <
            // 3.003, so there are 4 columns and the thumbnails become 1000 / 4 = 250.
            thumbnailSize = Math.min(screen_width / 3, screen_height / 3);

            columnCount = screen_width / thumbnailSize;
            // Rounds the column count up, so a partial column becomes a full one and the
            // thumbnails shrink to fit.
            if (columnCount < (double) screen_width / thumbnailSize) {
                columnCount++;
            }

            // Recalculate thumbnailSize to get uniform alignment
            thumbnailSize = screen_width / columnCount;

            // Declares that adapter changes never alter the list's own size, so it can skip
            // measuring itself again.
            recyclerView.setHasFixedSize(true);

            // choose a layout manager: 0 = vertical list, 1 = grid
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        final LinearLayout layout = findViewById(R.id.contentAdLayout);
        // The same banner load is repeated in onDelayedAdLoad.
        AdBanner.load(this, layout);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        final LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 2:
                // A denied or cancelled request, where the result array is empty, drops the action
                // silently.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAs(selectedPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // This layout supplies the recycler and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds each entry of the photo index array to a square thumbnail view, loading bitmaps
     * through BitmapCache; holders forward taps to the ItemClickListener and build the context
     * menu.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Reference to the image cache which is used to obtain the
         * thumbnails used as view content.
         */
        private BitmapCache imageCache = null;

        /**
         * Resource id of the array holding the photo index file names.
         */
        int photoArrayId = R.array.Gallery37453_photo_index_files;

        private final LayoutInflater inflater;

        Resources resources;

        String[] photoFiles;

        private int thumbnailSize;
        /**
         * Passed to every holder so taps reach the activity.
         */
        private ItemClickListener clickListener;

        /**
         * Creates a new instance and keeps the method parameters in member
         * variables. Reads the list of photo index file names from the
         * application's resources. Retrieves an image cache instance that is
         * used for image management.
         *
         * @param context The application's context.
         */
        public PhotoAdapter(final Context context, final int thumbnailSize, final ItemClickListener clickListener) {

            inflater = LayoutInflater.from(context);

            imageCache = BitmapCache.getInstance(context);
            resources = context.getResources();

            // Get names of each of our photos
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        /**
         * Returns the number of elements that are available in this adapter.
         *
         * @return The photo file count.
         */
        @Override
        public final int getItemCount() {
            // Counts the index array; the full-size array in photoPath is assumed to have at least
            // this many entries.
            return photoFiles.length;
        }

        /**
         * Binds a grid entry view to its content. Reads the resource name of
         * the preview image from the content metadata list. Sets the tag
         * property of the view in order to identify the content that is
         * currently set. Tries to retrieve the corresponding thumbnail from
         * the image cache. If that fails, the thumbnail will be loaded
         * asynchronously and can later be obtained from the cache.
         *
         * @param i         The position of the selected grid entry.
         * @param viewHolder The view to bind the data to.
         */
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null) {
                if (holder.thumbnail != null) {
                    // Determine thumbnail path
                    final String resourceName = "Gallery37453/gallery_352564_377952_37453/" + photoFiles[i];
                    final ImageLoadTask task = new ImageLoadTask(holder.thumbnail, resourceName);
                    holder.thumbnail.setTag(resourceName);

                    final BitmapDrawable preview = imageCache.get(resourceName, task);

                    // On a miss the old drawable stays in place and the tag keeps the resource
                    // name while the task passed to the cache loads the bitmap.
                    if (preview != null) {
                        holder.thumbnail.setImageDrawable(preview);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Inflates the view for a new grid entry.
         *
         * @param viewGroup The entry's parent view group.
         * @param i         Unused.
         * @return The entry's view hierarchy.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            final View gridEntry = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            // Each holder gets thumbnailSize so every cell is the same square.
            return new PhotoViewHolder(gridEntry, thumbnailSize, this.clickListener);
        }

        /**
         * Holds one grid cell, forwarding taps to the listener and building the wallpaper and
         * share menu for its position.
         */
        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private ItemClickListener clickListener;

            ImageView thumbnail = null;

            public PhotoViewHolder(final View v, final int thumbnailSize, final ItemClickListener clickListener) {
                super(v);

                this.clickListener = clickListener;
                v.setOnClickListener(this);

                // The context menu listener is registered only when at least one action is
                // enabled, so otherwise a long press opens no menu.
                if (canSetWallpaper || canShare) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout params are used, so the thumbnail's parent in index_grid_entry
                    // is expected to be a LinearLayout; both sides are thumbnailSize.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(final View v) {
                if (this.clickListener != null) {
                    // May be NO_POSITION if the holder is no longer bound.
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    // Group ids 1 and 3 must match the cases in onContextItemSelected; the item id
                    // carries the position.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Any wallpaper change while wallpaperPending is true, whatever its source, shows the success
     * toast and clears the flag; changes at other times are ignored.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
