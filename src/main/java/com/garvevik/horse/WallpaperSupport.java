package com.garvevik.horse;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo becomes the wallpaper when the usual "set as" chooser can't be used.
 */
final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /** Whether old devices (before API 9) go through the chooser too; they stream it directly. */
    static boolean useAttachDataIntent() {
        return false;
    }

    /** Whether an app takes the system's own wallpaper picker. */
    static boolean canLaunchAlternate() {
        return wallpaperPickerIntent().resolveActivity(
            AndromoApplication.getAppContext().getPackageManager()) != null;
    }

    static void launchAlternate(Activity activity) {
        activity.startActivity(wallpaperPickerIntent());
    }

    private static Intent wallpaperPickerIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}
