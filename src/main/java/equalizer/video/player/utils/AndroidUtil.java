/*
 * Answers whether the device's API level is at least Honeycomb, Jelly Bean or KitKat, so callers
 * can guard calls to newer platform features.
 */
package equalizer.video.player.utils;

import android.os.Build;

public class AndroidUtil {

	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isJellyBeanOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
