// Stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this API-36 type, absent from the
// SDK 35 android-all; without it WallpaperManager can't load in tests. Never used by the app.
package android.app.wallpaper;

/**
 * Needs no members, because only the type name has to resolve.
 */
public final class WallpaperDescription {
}
