package equalizer.video.player.utils;

import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public class AndroidDevices {

	/**
	 * A device without a hardware back key shows its navigation keys on screen.
	 */
	public static boolean hasNavBar() {
		return !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	}

	/**
	 * Tablets of API 11 to 13 have one combined system bar for status and navigation.
	 */
	public static boolean hasCombBar() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2;
	}
}
