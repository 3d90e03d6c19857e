/*
 * Extends the platform VideoView and keeps its own copy of the prepared MediaPlayer, so it can
 * report the video size, measure to a size given through setVideoScale, and drive the audio
 * effects and volume. The constructor installs an internal prepared listener. That listener
 * records the player and size and sets the quarter-turn rotation. It then builds new Equalizer,
 * BassBoost, Virtualizer and PresetReverb objects, applies the stored levels and volume, and only
 * then calls the size listener and the caller's prepared listener. Setters store a value first and
 * push it to the live effect when one exists, so values set before preparation take effect at the
 * next prepare.
 */
package equalizer.video.player.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.util.AttributeSet;

import equalizer.video.player.VideoPlayerActivity;

/**
 * The platform's VideoView with a size set from outside and the audio effects, volume and balance
 * of the effect panel. The effect values stay in the view and are applied again to each video it
 * plays.
 */
public class VideoView extends android.widget.VideoView {

	public interface MySizeChangeListener {
		void onVideoSizeChanged();
	}

	private Uri mUri;
	private MediaPlayer mMediaPlayer;
	/**
	 * The caller's listener is kept here because the platform's own slot holds the constructor's
	 * internal listener; the overridden setOnPreparedListener only stores it.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MySizeChangeListener mMySizeChangeListener;
	private int mVideoWidth;
	private int mVideoHeight;
	protected int mScaleWidth;
	protected int mScaleHeight;

	private Equalizer mEqualizer;
	private BassBoost mBassBoost;
	private Virtualizer mVirtualizer;
	private PresetReverb mPresetReverb;
	private boolean mEffectOn = true;
	/**
	 * One stored level per band, kept as shorts to match Equalizer.setBandLevel; they outlive each
	 * player and are reapplied in attachEffects.
	 */
	private short[] mBandLevels = new short[5];
	/**
	 * These defaults hold until the first prepare, when they are replaced by the band level range
	 * that the device equalizer reports.
	 */
	private int mMinEQLevel = -1500;
	private int mMaxEQLevel = 1500;
	private int mBassLevel;
	private int mVirtualizerLevel;
	private short mReverb = PresetReverb.PRESET_NONE;
	private int mVolume = 100;
	/**
	 * Pan 50 is the centre; setVolume describes the full range.
	 */
	private int mPan = 50;
	private boolean mMute;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mMediaPlayer = mp;
				// While the player's rotate button is on, the picture is shown turned a quarter.
				boolean turned = !VideoPlayerActivity.isDefaultRotate;
				// When the picture is turned, width and height are swapped, so a 1920x1080 video
				// reports 1080x1920 through getVideoWidth and getVideoHeight.
				mVideoWidth = turned ? mp.getVideoHeight() : mp.getVideoWidth();
				mVideoHeight = turned ? mp.getVideoWidth() : mp.getVideoHeight();
				setRotation(turned ? 90 : 0);
				// Effects and volume are applied before either listener runs, so a listener that
				// starts playback plays with them already in place.
				attachEffects(mp);
				applyVolume();
				if (mMySizeChangeListener != null) {
					mMySizeChangeListener.onVideoSizeChanged();
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setMySizeChangeListener(MySizeChangeListener l) {
		mMySizeChangeListener = l;
	}

	@Override
	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	@Override
	public void setVideoURI(Uri uri) {
		mUri = uri;
		// Clearing the player and size makes getVideoWidth return 0, and turns volume changes into
		// stored values only, until the new video is prepared.
		mMediaPlayer = null;
		mVideoWidth = 0;
		mVideoHeight = 0;
		super.setVideoURI(uri);
	}

	public Uri getVideoURI() {
		return mUri;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	/**
	 * The view takes exactly this size in px; turned, it is measured the other way round.
	 */
	public void setVideoScale(int width, int height) {
		mScaleWidth = width;
		mScaleHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no scale set, or with either side 0, the platform's own measurement is used.
		if (mScaleWidth > 0 && mScaleHeight > 0) {
			boolean turned = getRotation() == 90;
			// For example, setVideoScale(1920, 1080) while turned measures 1080x1920, which the 90
			// degree rotation shows as 1920x1080 on screen.
			setMeasuredDimension(turned ? mScaleHeight : mScaleWidth, turned ? mScaleWidth : mScaleHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Replaces the effects of the previous video with ones on this player's audio session. The
	 * reverb is an auxiliary effect of the output mix that the player sends to.
	 */
	private void attachEffects(MediaPlayer mp) {
		releaseEffects();
		int session = mp.getAudioSessionId();
		mEqualizer = new Equalizer(0, session);
		short[] range = mEqualizer.getBandLevelRange();
		mMinEQLevel = range[0];
		mMaxEQLevel = range[1];
		mBassBoost = new BassBoost(0, session);
		mVirtualizer = new Virtualizer(0, session);
		// Session 0 is used here, not the player's session; the player is attached to the effect
		// by its id, and a send level of 1.0 sends the full signal to it.
		mPresetReverb = new PresetReverb(0, 0);
		mp.attachAuxEffect(mPresetReverb.getId());
		mp.setAuxEffectSendLevel(1.0f);
		// Only as many stored bands are applied as both the array and the device equalizer have;
		// on a device with 3 bands, stored levels 3 and 4 are kept but not sent.
		for (short band = 0; band < mBandLevels.length && band < mEqualizer.getNumberOfBands(); band++) {
			mEqualizer.setBandLevel(band, mBandLevels[band]);
		}
		mBassBoost.setStrength((short) mBassLevel);
		mVirtualizer.setStrength((short) mVirtualizerLevel);
		mPresetReverb.setPreset(mReverb);
		// Enabling comes last, after every level is set, and carries the current on or off choice
		// over to the new objects.
		setEffect_on(mEffectOn);
	}

	private void releaseEffects() {
		// All four effects are created together in attachEffects, so a non-null mEqualizer stands
		// for all of them.
		if (mEqualizer != null) {
			mEqualizer.release();
			mBassBoost.release();
			mVirtualizer.release();
			mPresetReverb.release();
			mEqualizer = null;
		}
	}

	public void setEffect_on(boolean on) {
		mEffectOn = on;
		if (mEqualizer != null) {
			mEqualizer.setEnabled(on);
			mBassBoost.setEnabled(on);
			mVirtualizer.setEnabled(on);
			mPresetReverb.setEnabled(on);
		}
	}

	public void setSoundEffectEnabled(boolean enabled) {
		setEffect_on(enabled);
	}

	public boolean get_effect_on() {
		return mEffectOn;
	}

	public int get_minEQLevel() {
		return mMinEQLevel;
	}

	public int get_maxEQLevel() {
		return mMaxEQLevel;
	}

	/**
	 * Band must be 0 to 4, or the array access throws.
	 */
	public int getBandLevel(int band) {
		return mBandLevels[band];
	}

	public void setBandLevel(int band, int level) {
		mBandLevels[band] = (short) level;
		// A band beyond the device's count is stored but not sent to the equalizer.
		if (mEqualizer != null && band < mEqualizer.getNumberOfBands()) {
			mEqualizer.setBandLevel((short) band, (short) level);
		}
	}

	public int getBassLevel() {
		return mBassLevel;
	}

	public void setBassLevel(int level) {
		mBassLevel = level;
		if (mBassBoost != null) {
			mBassBoost.setStrength((short) level);
		}
	}

	public int getVirtualizerLevel() {
		return mVirtualizerLevel;
	}

	public void setVirtualizerLevel(int level) {
		mVirtualizerLevel = level;
		if (mVirtualizer != null) {
			mVirtualizer.setStrength((short) level);
		}
	}

	public short getReverbLevel() {
		return mReverb;
	}

	public void setReverb(short preset) {
		mReverb = preset;
		if (mPresetReverb != null) {
			mPresetReverb.setPreset(preset);
		}
	}

	public int getVolume() {
		return mVolume;
	}

	public int getPan() {
		return mPan;
	}

	/**
	 * Volume and balance run from 0 to 100; at pan 50 both sides get the whole volume, and each
	 * side fades out towards the other end.
	 */
	public void setVolume(int pan, int volume) {
		mPan = pan;
		mVolume = volume;
		applyVolume();
	}

	/**
	 * Muting keeps mVolume and mPan, so OpenVolume restores the same levels.
	 */
	public void CloseVolume() {
		mMute = true;
		applyVolume();
	}

	public void OpenVolume() {
		mMute = false;
		applyVolume();
	}

	private void applyVolume() {
		// Before prepare this does nothing; the prepared listener calls it again, and the stored
		// values reach the player then.
		if (mMediaPlayer != null) {
			float volume = mMute ? 0 : mVolume / 100f;
			// With volume 80 and pan 75, left is 0.8 * 0.5 = 0.4 and right is 0.8 * min(1, 1.5) =
			// 0.8; with pan 0, left is 0.8 and right is 0.
			float left = volume * Math.min(1f, (100 - mPan) / 50f);
			float right = volume * Math.min(1f, mPan / 50f);
			mMediaPlayer.setVolume(left, right);
		}
	}
}
