package equalizer.video.player.utils;

import android.os.Build;

public class AndroidUtil {

	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= 11;
	}

	public static boolean isJellyBeanOrLater() {
		return Build.VERSION.SDK_INT >= 16;
	}

	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= 19;
	}
}
