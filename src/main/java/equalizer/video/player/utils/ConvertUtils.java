/*
 * Hands dip-to-pixel conversion to DeviceUtil.dip2px, which multiplies by screen density, adds
 * 0.5, then truncates.
 */
package equalizer.video.player.utils;

import android.content.Context;

public class ConvertUtils {

	public static int dipToPX(Context context, float dip) {
		return DeviceUtil.dip2px(context, dip);
	}
}
