/*
 * Holds process-wide screen metrics and UI settings, plus helpers for dp-to-pixel conversion,
 * drawable-to-bitmap, and a translucent status bar on KitKat and later.
 */
package equalizer.video.player.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class Systemutils {

	// 屏幕的分辨率宽
	public static int SCREEN_WIDTH;
	// 屏幕的分辨率高
	public static int SCREEN_HEIGHT;

	public static float SCREEN_DENSITY;

	public static int mCurThemePosition = 0;

	public static boolean isVibration = true;

	public static int mCurEqposition = 0;

	/**
	 * Truncates toward zero: 3 dp at density 1.5 gives 4.5, returned as 4. Returns 0 until
	 * SCREEN_DENSITY is assigned.
	 */
	public static int dptopx(int dpvalue) {
		return (int) (dpvalue * SCREEN_DENSITY);
	}

	public static void initSystemBar(Activity activity) {
		// Below API 19 the window is left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(activity, true);
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Throws ClassCastException for any drawable that is not a BitmapDrawable.
		return ((BitmapDrawable) drawable).getBitmap();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// OR sets only this flag and AND with the complement clears only it, keeping other window
		// flags; setAttributes applies the change.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
