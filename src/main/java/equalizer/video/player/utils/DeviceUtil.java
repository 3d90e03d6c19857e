package equalizer.video.player.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Display sizes in px. The usable display leaves out the navigation bar; the real one holds it.
 */
public class DeviceUtil {

	private static Display getDisplay(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	private static DisplayMetrics getMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		getDisplay(context).getMetrics(dm);
		return dm;
	}

	private static DisplayMetrics getRealMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		getDisplay(context).getRealMetrics(dm);
		return dm;
	}

	public static int getScreenWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	public static float getDensity(Context context) {
		return getMetrics(context).density;
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * getDensity(context) + 0.5f);
	}

	/**
	 * True in landscape.
	 */
	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean checkDeviceHasNavigationBar(Context context) {
		return getBottomStatusHeight(context) > 0 || getRightStatusHeight(context) > 0;
	}

	/**
	 * Height of a navigation bar at the bottom, 0 when there is none.
	 */
	public static int getBottomStatusHeight(Context context) {
		return getRealMetrics(context).heightPixels - getScreenHeight(context);
	}

	/**
	 * Width of a navigation bar on the right, as in landscape; 0 when there is none.
	 */
	public static int getRightStatusHeight(Context context) {
		return getRealMetrics(context).widthPixels - getScreenWidth(context);
	}

	public static int getBottomRightHeight(Context context) {
		return getRightStatusHeight(context);
	}
}
