/*
 * Shows the gallery's bundled asset photos in a swipeable pager, one PhotoViewerFragment per entry
 * of three parallel string arrays (files, titles, captions). From the options or long-press menu
 * the user can toggle captions, share the current photo or set it as wallpaper. Wallpaper needs
 * storage permission first, then either streams the asset straight into WallpaperManager or copies
 * it into a public Pictures folder, registers it with MediaStore and offers a "set as" chooser.
 * Sharing copies the asset into app-private storage behind a FileProvider URI. The caption flag is
 * saved under "CaptionState", handed to new fragments and pushed to live ones through the
 * adapter's weak-reference cache.
 */
package com.garvevik.horse;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvevik.horse.ads.AdPlacements;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery47517_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    private static AndromoActivity.ParentActivityHelper navigationHelper = new AndromoActivity.ParentActivityHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Set to 2 just before the permission flow so the rationale dialog's listener can read it;
     * onRequestPermissionsResult matches the literal 2, so both must change together.
     */
    private int permissionRequestCode;
    int pendingIndex=-1;
    /**
     * When true, onCreate jumps the pager to the "index_position" extra of the launching intent.
     */
    private boolean restorePositionFromIntent=true;
    /**
     * Read once when the activity is constructed; it decides whether the wallpaper menu entries
     * appear and guards every wallpaper path.
     */
    private boolean wallpaperEnabled=!FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled=true;
    /**
     * Default for captionsVisible on a fresh start, and whether the caption toggle stays in the
     * options menu.
     */
    private boolean captionsEnabled=true;

    /**
     * Reports a wallpaper change only while wallpaperPending is set, so changes this activity did
     * not start by streaming into WallpaperManager produce no toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery47517_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag limits the success toast to one per request, even if several
                // change broadcasts arrive.
                Gallery47517_Content.this.wallpaperPending = false;
            }
        }

    }
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Raised just before a direct setStream call so the following change broadcast is recognised;
     * lowered again when opening or streaming the asset fails.
     */
    private boolean wallpaperPending = false;
    /**
     * Overwritten in onCreate from saved state or captionsEnabled; this initializer reads
     * captionsEnabled, which is declared earlier, so it sees true.
     */
    private boolean captionsVisible = this.captionsEnabled;
    /**
     * Assigned in onCreate before the adapter is attached, so every fragment built by getItem
     * receives the shared cache instead of null.
     */
    private ImageCache imageCache = null;
    /**
     * Builds one PhotoViewerFragment per photo and remembers the latest fragment for each
     * position, so the caption toggle can reach off-screen pages that still exist.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keep the cache from holding destroyed fragments alive; ref.get() returns
         * null once a fragment is gone.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = this.fragmentCache.get(position);
            if (ref != null) {
                // The entry stays in the map with a cleared reference, so later lookups find it
                // but get null from it.
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count comes from the files array alone; titles and captions are read at the
            // same position, so they need at least as many entries.
            return Gallery47517_Content.this.getResources().getStringArray(R.array.Gallery47517_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources res = Gallery47517_Content.this.getResources();
            if (res != null) {
                String[] filenames = res.getStringArray(R.array.Gallery47517_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery47517_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery47517_photo_captions);
                // Returns null only when resources or one of the arrays is missing.
                if (!(filenames == null || titles == null || captions == null)) {
                    // The file name is prefixed with the gallery's asset folder, e.g. entry
                    // "b.jpg" becomes "Gallery47517/gallery_0/b.jpg"; the current caption flag is
                    // passed in so a new page starts in the same caption state.
                    return PhotoViewerFragment.newInstance("Gallery47517/gallery_0/" + filenames[position], titles[position], captions[position], Gallery47517_Content.this.captionsVisible, Gallery47517_Content.this.imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The parent returns the fragment it already holds for the position or builds one
            // through getItem; either way the cast relies on getItem only producing
            // PhotoViewerFragment.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> ref = this.fragmentCache.get(position);
                if (ref != null) {
                    ref.clear();
                }
                // Any older reference for this position is cleared and replaced, so the map always
                // points at the most recently instantiated fragment.
                this.fragmentCache.put(position, new WeakReference<>(photoFragment));
            }
            return item;
        }
    }

// Swaps the unpinned detail styles received from the parent for their pinned counterparts
@Override
    protected int getDetailOverridesResId() {
        int overrideStyleId = super.getDetailOverridesResId();
        if (overrideStyleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return overrideStyleId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : overrideStyleId;
    }

@Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

// Returns the class names of the parent activities
@Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
@Override
    protected boolean isDetailActivity() {
        return true;
    }
@Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }
@Override
    protected boolean isToolbarEnabled() {
        return true;
    }
@Override
    public void onBackPressed() {
        super.onBackPressed();
    }

// Returns the activity type as a string, for use in analytics reporting
@Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

// Returns the title of the activity page as a string, for use in analytics reporting
@Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery47517_activity_title);
    }
    
    @Override
    public final void onPageSelected(int position) {
        this.viewPager.d = null;
        // A newly selected page gets the current caption state without keeping its scroll
        // position.
        refreshPhotoFragment(position, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both this page and the next can be visible, so both are refreshed;
        // refreshPhotoFragment ignores position + 1 past the last page. This runs on every scroll
        // callback.
        refreshPhotoFragment(position, this.captionsVisible, false);
        refreshPhotoFragment(position + 1, this.captionsVisible, false);
    }

// Copies the photo to the Pictures folder and offers it to a "set as" chooser; when no activity can handle it,
// falls back to the WallpaperManager
    private void attachWallpaperIntent(int currentItem) {
        String assetPath;
        // getPhotoAssetPath gives an empty string for an index outside the files array, which
        // stops the whole wallpaper flow here.
        if (this.wallpaperEnabled && (assetPath = getPhotoAssetPath(currentItem)) != "") {
            // Passing wallpaperEnabled (true on this path) names the copy "wallpaper" plus the
            // asset's extension, with a numeric suffix when that name is taken.
            Uri imageFile = copyAssetToPictures(currentItem, this.wallpaperEnabled);
            // ACTION_ATTACH_DATA receivers get a MediaStore content URI rather than a file path;
            // when the lookup and insert yield null, nothing is offered.
            Uri imageUri = findOrInsertMediaUri(this, new File(imageFile.getPath()));
            if (imageUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Read and write grants let the chosen app open the MediaStore URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    // With no chooser target, a launch through WallpaperSupport is tried first;
                    // only when that is unavailable is the asset streamed into WallpaperManager
                    // directly.
                    if (WallpaperSupport.canLaunchAlternate()) {
                        WallpaperSupport.launchAlternate(this);
                        return;
                    }
                    try {
                        if (assetPath != "") {
                            try {
                                // Set before setStream so the change broadcast that follows shows
                                // the success toast.
                                this.wallpaperPending = true;
                                InputStream wallpaperStream = getResources().getAssets().open(assetPath);
                                try {
                                    WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                } finally {
                                    // The asset stream is closed even when setStream throws.
                                    wallpaperStream.close();
                                }
                            } catch (IOException e2) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException e3) {
                    }
                }
            }
        }
    }

    
    /**
     * Maps a pager index to its asset path; an index outside the files array, e.g. -1 or the page
     * count, gives an empty string that callers check before opening anything.
     */
    private String getPhotoAssetPath(int photoIndex) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery47517_photo_files);
        if (photoIndex >= 0 && photoIndex < photoFiles.length) {
            String photoFile = photoFiles[photoIndex];
            if (photoFile != "") {
                return "Gallery47517/gallery_0/" + photoFile;
            }
        }
        return "";
    }

    
    /**
     * Below Gingerbread, unless WallpaperSupport asks for the attach-data intent, the asset is
     * streamed straight into WallpaperManager; otherwise the copy-and-chooser path in
     * attachWallpaperIntent runs.
     */
    private void setAsWallpaper(int currentItem) {
        String assetPath;
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.useAttachDataIntent()) {
                assetPath = getPhotoAssetPath(currentItem);
                if (assetPath != "") {
                    try {
                        // Raised before streaming so WallpaperChangeReceiver reports success;
                        // lowered with an error toast if the asset cannot be opened or streamed.
                        this.wallpaperPending = true;
                        InputStream wallpaperStream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        } finally {
                            wallpaperStream.close();
                        }
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                attachWallpaperIntent(currentItem);
            }
        }
    }


    /**
     * Proceeds at once when write access to external storage is granted; otherwise it asks, with a
     * rationale dialog first when the platform says one should be shown. A grant resumes in
     * onRequestPermissionsResult, which uses whatever page is current at that moment.
     */
    private void applyWallpaperWithPermission() {
        this.permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Any button other than the positive one closes the dialog without
                        // requesting.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery47517_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery47517_Content.this.permissionRequestCode);
                        }
                    }
                });
                return;
            }
            // Same request code as permissionRequestCode, written as a literal.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        setAsWallpaper(this.viewPager.getCurrentItem());
    }

    private void showPermissionRationale(String reason, DialogInterface.OnClickListener onClickListener) {
        // One listener serves both buttons; it tells them apart by the which argument.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(reason).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

// Sets the current photo as the wallpaper once write access to external storage has been granted
@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 is handled here. An empty result or a denial does nothing.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(this.viewPager.getCurrentItem());
        }
    }


    /**
     * Copies the current asset into app-private files under a time-based name and wraps it in an
     * ACTION_SEND intent with a FileProvider URI; returns null when sharing is off, the index has
     * no photo or any step fails.
     */
    private Intent buildShareIntent(int currentItem) {
        if (!this.shareEnabled) {
            return null;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String assetPath = getPhotoAssetPath(currentItem);
        if (assetPath != "") {
            // The extension keeps its dot, so a clock value of 12345 and asset "b.png" give
            // "12345.png"; a name without a dot makes substring throw, and the catch below turns
            // that into null.
            String assetExtension = assetPath.substring(assetPath.lastIndexOf("."));
            String outputFileName = System.currentTimeMillis() + assetExtension;
            File outFile = new File(getFilesDir(), outputFileName);
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = getAssets().open(assetPath);
                // Copies in 1 KB chunks until read returns zero or less.
                byte[] buffer = new byte[1024];
                out = new FileOutputStream(outFile);
                while (true) {
                    int read = in.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    } else {
                        out.close();
                        in.close();
                        // The provider authority is the package name plus ".provider".
                        Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outFile);
                        // Needed for the receiver to open the provider URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        return shareIntent;
                    }
                }
            } catch (Exception e) {
                // Streams opened before the failure are closed; close errors are ignored and the
                // method still returns null.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
                return null;
            }
        }
        return null;
    }

    
    /**
     * Wraps the share intent in a titled chooser; null when sharing is off or the copy failed, and
     * callers then skip startActivity.
     */
    private Intent createShareChooser(int currentItem) {
        if (this.shareEnabled) {
            Intent shareIntent = buildShareIntent(currentItem);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
            return null;
        }
        return null;
    }


// Deals with user actions on floating context menus
@Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = this.viewPager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(item);
        }
        // Group ids match those added in onCreateContextMenu: 1 for wallpaper, 3 for share. Group
        // 2 is consumed with no action.
        switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    applyWallpaperWithPermission();
                }
                return true;
            case 2:
                return true;
            case 3:
                if (this.shareEnabled) {
                    Intent shareIntent = createShareChooser(currentItem);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

// Provides content to menus that are shown when the user taps and holds certain elements of the screen
@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // The group id, not the item id, carries the action; both entries use item id 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }


    /**
     * Ignores indexes outside the page count. Going through instantiateItem returns the fragment
     * the adapter holds for the index or builds one, and records it in fragmentCache.
     */
    private void refreshPhotoFragment(int index, boolean captionVisible, boolean preserveScrollPosition) {
        if (index >= 0 && index < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(captionVisible, preserveScrollPosition);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page keeps its scroll position while its caption changes; every
                // other cached fragment still alive is switched without preserving scroll.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.viewPager.getCurrentItem();
                refreshPhotoFragment(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    // Only fragments that are still cached get updated
                    Fragment cachedFragment = null;
                    WeakReference<Fragment> ref = this.pagerAdapter.fragmentCache.get(i);
                    if (ref != null) {
                        cachedFragment = ref.get();
                    }
                    PhotoViewerFragment inactiveFragment = (PhotoViewerFragment) cachedFragment;
                    if (i != currentItem && inactiveFragment != null) {
                        inactiveFragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                applyWallpaperWithPermission();
                return true;
            case R.id.share:
                // No share chooser is started when it comes back null.
                Intent shareChooser = createShareChooser(this.viewPager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    
    /**
     * Copies through 8 KB buffered streams. Every IOException is printed and rethrown, so the
     * caller sees the failure; both streams are closed on success and on failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File output) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            try {
                byte[] buffer = new byte[8192];
                in = new BufferedInputStream(asset.createInputStream());
                out = new BufferedOutputStream(new FileOutputStream(output));
                while (true) {
                    int read = in.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    out.write(buffer, 0, read);
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        } catch (Throwable th) {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
                throw e3;
            }
            throw th;
        }
        try {
            // Closing the buffered output flushes its last partial buffer, so an error while
            // writing those bytes surfaces here.
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    
    /**
     * Looks up the image row whose _data column equals the file's absolute path; a match with _id
     * 42 gives the images content URI with "/42" appended. With no match, an existing file gets a
     * new row holding only its path; a missing file gives null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePathStr = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePathStr}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put("_data", filePathStr);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFileUri(String dir, String filename, String extension) {
        String current = filename + extension;
        File file = new File(dir, current);
        int i = 0;
        while (file.exists()) {
            i++;
            current = filename + i + extension;
            file = new File(dir, current);
        }
        return "file://" + dir + File.separator + current;
    }

    /**
     * Copies the asset for a pager index into a "Horse Wallpapers" folder under Pictures and
     * returns its file URI; null when the index has no photo.
     */
    private Uri copyAssetToPictures(int currentItem, boolean setAsWallpaper) {
        Uri assetUri;
        File output;
        String assetPath = getPhotoAssetPath(currentItem);
        if (assetPath == "" || (assetUri = Uri.parse(assetPath)) == null) {
            return null;
        }
        String filename = assetUri.getLastPathSegment();
        String extension = filename.substring(filename.lastIndexOf("."));
        if (setAsWallpaper) {
            if (filename == null || "".equals(filename)) {
                filename = "wallpaper";
                extension = ".jpg";
            } else {
                extension = filename.substring(filename.lastIndexOf("."));
                filename = "wallpaper";
            }
        } else if (filename == null || "".equals(filename)) {
            filename = "image";
            extension = ".jpg";
        }
        // From Froyo the public Pictures directory is used; earlier versions build the same path
        // from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            output = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Horse Wallpapers");
        } else {
            output = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Horse Wallpapers");
        }
        if (!output.exists()) {
            output.mkdirs();
        }
        String finalPath = output.getAbsolutePath();
        if (finalPath != null) {
            finalPath = uniqueFileUri(finalPath, filename, extension);
        }
        Uri addedFileUri = null;
        File outFile = null;
        if (finalPath != null) {
            // The file URI string is parsed back so getPath yields the filesystem path to write.
            addedFileUri = Uri.parse(finalPath);
            if (addedFileUri != null) {
                outFile = new File(addedFileUri.getPath());
            }
        }
        if (outFile != null) {
            try {
                AssetFileDescriptor originalImageAsset = getResources().getAssets().openFd(assetPath);
                copyAssetToFile(originalImageAsset, outFile);
                // The scan request makes the new file visible to apps that read MediaStore.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, addedFileUri));
                return addedFileUri;
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy is removed and reported, so the caller finds no file to offer.
                outFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return addedFileUri;
            }
        }
        return addedFileUri;
    }

// Restores the caption state, listens for wallpaper changes, sets up the photo pager (opening the photo
// passed in the intent, if any) and loads the content ad
@Override
    public void onCreate(Bundle savedInstanceState) {
        int index;
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery47517_activity_title);
        if (savedInstanceState != null) {
            // Falls back to true when the bundle lacks the key.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsEnabled;
        }
        this.imageCache = ImageCache.getInstance(this);
        // Registered here and unregistered in onDestroy; the receiver itself only reacts while
        // wallpaperPending is set.
        registerReceiver(this.wallpaperChangeReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = findViewById(R.id.pager);
        // A 16 dp gap between pages, converted to pixels, e.g. 32 px at density 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.restorePositionFromIntent) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // -1 means no starting page was requested, and the pager then stays on its first
                // page.
                index = extras.getInt("index_position", -1);
            } else {
                index = -1;
            }
            if (index != -1) {
                // Jumps without animation, so no intermediate pages scroll past.
                this.viewPager.setCurrentItem(index, false);
            }
        }
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The same banner load runs again from onDelayedAdLoad.
        AdLoader.loadBannerAd(this, contentAdLayout, AdPlacements.CONTENT);
    }

// Determines what to put on the app's options menu
@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Added in code with R.id.share, the id onOptionsItemSelected handles.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }


@Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Reloads the content banner into the same layout that onCreate used.
        AdLoader.loadBannerAd(this, contentAdLayout, AdPlacements.CONTENT);
    }

@Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

@Override
    public void onPause() {
        super.onPause();
    }

@Override
    public void onResume() {
        super.onResume();
    }

@Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Runs after onCreate and re-reads the same key, falling back to true.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back under this key by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

@Override
    public void onStart() {
        super.onStart();
    }
@Override
    public void onStop() {
        super.onStop();
    }


@Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

}
