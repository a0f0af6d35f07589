/*
 * Stand-in for an Android SDK 36 class: Robolectric 4.18.1's WallpaperManager shadow names it, and
 * SDK 35 lacks it. Empty, it lets WallpaperManager load under the tests.
 */
package android.app.wallpaper;

/**
 * Final and has no members: nothing about it is read, and only its name must resolve.
 */
public final class WallpaperDescription {
}
