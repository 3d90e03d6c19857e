package equalizer.video.player.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The floating window's player: it measures to the window's base size until a scale is set.
 */
public class WindowVideoView extends VideoView {
	private int mDefaultWidth;
	private int mDefaultHeight;

	public WindowVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultSize(int width, int height) {
		mDefaultWidth = width;
		mDefaultHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if ((mScaleWidth <= 0 || mScaleHeight <= 0) && mDefaultWidth > 0 && mDefaultHeight > 0) {
			setMeasuredDimension(mDefaultWidth, mDefaultHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
