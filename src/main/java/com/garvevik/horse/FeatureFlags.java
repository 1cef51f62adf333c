package com.garvevik.horse;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * What this device and the store the app came from allow.
 */
final class FeatureFlags {

    private static final String GOOGLE_PLAY_INSTALLER = "com.android.vending";
    private static final String AMAZON_INSTALLER = "com.amazon.venezia";
    private static final String DETAILS_PREFIX = "details?id=";

    private FeatureFlags() {
    }

    /** True where the device doesn't let apps set the wallpaper. */
    static boolean isWallpaperDisabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getAppContext());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }

    private static String installer() {
        Context context = AndromoApplication.getAppContext();
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    static boolean isAmazonStore() {
        return AMAZON_INSTALLER.equals(installer());
    }

    /** Installed by a store other than Google Play and Amazon; nobody counts as Google Play. */
    static boolean isAlternateStore() {
        String installer = installer();
        return installer != null && !installer.equals(GOOGLE_PLAY_INSTALLER) && !installer.equals(AMAZON_INSTALLER);
    }

    /** "details?id=PKG" becomes Amazon's "android?p=PKG"; any other sublink has no Amazon id, "". */
    static String toAmazonAppId(String sublink) {
        if (sublink.startsWith(DETAILS_PREFIX)) {
            return "android?p=" + sublink.substring(DETAILS_PREFIX.length());
        }
        return "";
    }

    /** The market link for the sublink when an installed app can open it, else "". */
    static String resolveStoreLink(Context context, String sublink) {
        String link = "market://" + sublink;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return intent.resolveActivity(context.getPackageManager()) != null ? link : "";
    }

    /** Views the URI, or the fallback URI when no app takes the first. */
    static void openStoreLink(Context context, String uri, String fallbackUri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUri)));
        }
    }
}
