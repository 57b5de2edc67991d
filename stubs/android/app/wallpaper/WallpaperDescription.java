package android.app.wallpaper;

/**
 * Stand-in for the host: an empty copy of an SDK 36 class that Robolectric 4.18.1's
 * ShadowWallpaperManager names and android-all 15 lacks.
 */
public final class WallpaperDescription {
}
