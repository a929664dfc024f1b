package android.app.wallpaper;

/**
 * Host fix: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class, which the
 * android-all 35 jar lacks, so any use of WallpaperManager fails to load the shadow. This empty
 * class lets it load (the app never uses it).
 */
public final class WallpaperDescription {
}
