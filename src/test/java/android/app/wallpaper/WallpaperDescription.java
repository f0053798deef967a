package android.app.wallpaper;

/**
 * Part of the host's stand-in, not of the app: an empty class under the name of an API-36 class,
 * which Robolectric 4.18.1's WallpaperManager shadow names and SDK 35 lacks. Without it
 * WallpaperManager can't load under Robolectric.
 */
public class WallpaperDescription {
}
