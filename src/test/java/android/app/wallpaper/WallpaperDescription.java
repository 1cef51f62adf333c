package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its members, and the
 * SDK 35 runtime has none, so WallpaperManager can't load under Robolectric without a class of this
 * name. Nothing uses it.
 */
public final class WallpaperDescription {
}
