/*
 * Plays one video in a full-screen screen, with on-screen controls, touch gestures and an
 * audio-effects panel. The source comes from the launching Intent: a data URI, a "videoPath"
 * extra, or a "videoWebPath" extra when MainActivity.isOnline is set. Binding to MediaPlayService
 * supplies the playlist and the current index, which previous, next, completion, background play
 * and window play all rely on. A single Handler updates the progress bar every 100 ms and hides
 * the controls after a delay, so most handlers cancel the pending hide and then schedule it again.
 * The playback position is saved in the "video_player" preferences on pause and on back and read
 * again in onResume. Leaving goes through showAD, which opens MainActivity and finishes this
 * screen.
 */
package equalizer.video.player;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import equalizer.video.player.app.BaseActivity;
import equalizer.video.player.datas.DBManager;
import equalizer.video.player.datas.PresetEqualizer;
import equalizer.video.player.datas.VideoInfoModel;
import equalizer.video.player.datas.presetListAdapter;
import equalizer.video.player.utils.AndroidDevices;
import equalizer.video.player.utils.AndroidUtil;
import equalizer.video.player.utils.DeviceUtil;
import equalizer.video.player.utils.ServiceUtil;
import equalizer.video.player.views.ArcProgressBar;
import equalizer.video.player.views.MySeekBar;
import equalizer.video.player.views.VideoView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Also acts as the ServiceConnection for its own bind, so onServiceConnected can copy the
 * service's playlist into this screen.
 */
public class VideoPlayerActivity extends BaseActivity implements ServiceConnection {
	/**
	 * Minimum gap in milliseconds between two accepted taps on the background-play button; any tap
	 * that comes sooner is ignored.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 2000;
	/**
	 * Request code sent with the overlay-permission settings screen opened by the window button.
	 */
	private static final int ALERT_WINDOW_REQUEST = 1;
	/**
	 * Scale modes that setVideoScale applies; screen_btn cycles through them in the order 0, 1, 2,
	 * 3 and back to 0.
	 */
	private static final int SCREEN_FIT = 0;
	private static final int SCREEN_STRETCH = 1;
	private static final int SCREEN_ORIGINAL = 2;
	private static final int SCREEN_CROP = 3;
	/**
	 * Message codes for myHandler: PROGRESS_CHANGED schedules itself again each time it runs, and
	 * HIDE_CONTROLLER hides every overlay through hideController(0).
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLLER = 1;
	private static final int TIME = 3000;// 控制面板显示或隐藏的时间
	/**
	 * These are static, so their values outlive this instance; onDestroy resets only
	 * isDefaultRotate, to true.
	 */
	public static boolean isPaused = false;
	public static String preset_name = "";
	public static boolean isShowEQ = false;
	public static boolean isDefaultRotate = true;
	/**
	 * Stays 0 on devices without a navigation bar; otherwise initViews sets it from the right-side
	 * size in landscape or the bottom size in portrait.
	 */
	public static int navigationBarHeight = 0;
	public SharedPreferences sharedPreferences = null;
	private SharedPreferences.Editor editor;
	private ServiceUtil.ServiceToken mToken;
	private MediaPlayService mService;
	/**
	 * Both are filled only by onServiceConnected; while fileList is null, previous and next show a
	 * toast, and background play and window play do nothing.
	 */
	private int play_index;
	private List<VideoInfoModel> fileList;
	private DBManager DbMgr;
	private List<PresetEqualizer> presetEqualizers;
	private presetListAdapter adapter;
	private AudioManager mAudioManager;
	private int mMaxVolume;
	private boolean isLandscape;
	private boolean hasNavigationBar;
	private boolean islock = false;
	private VideoView videoView = null;
	private SeekBar seekBar = null;
	private TextView durationTextView = null;
	private TextView playedTextView = null;
	private GestureDetector mGestureDetector = null;
	private ImageView screen_btn = null;
	private ImageView play_btn = null;
	private ImageView next_btn = null;
	private ImageView pre_btn = null;
	private ImageView lock_btn = null;
	private ImageView effect_img = null;
	private ImageView rotate_img = null;
	private ImageView effect_button;
	private LinearLayout controlLayout;
	private TextView fileNameTv;
	private SeekBar pan_seekbar;
	private View back;
	private ArcProgressBar arcBassView;
	private ArcProgressBar arc3dView;

	private TextView arcBassValueTv;
	private TextView arc3dValueTv;

	private RelativeLayout control_imgs;

	private View mVolumeBrightnessLayout;
	private View seedtime_layout;
	private ImageView mOperationBg;
	private SeekBar volume_bright_bar;
	private TextView seedtime;
	private TextView addtime;
	private LinearLayout videocontrolLayout;
	private LinearLayout videoBarLayout;
	private View controlView = null;
	private PopupWindow controller = null;
	private LinearLayout sound_effect_layout = null;
	private LinearLayout effectlayout = null;
	private boolean isControllerShow = false;
	private boolean isSoundShow = false;
	private boolean isplaybyuri = false;
	/**
	 * Status bar height in pixels, read by reflection in initViews and used as the height of the
	 * status_bar spacer.
	 */
	int statusBarHeight = 0;
	MySeekBar bar1;
	MySeekBar bar2;
	MySeekBar bar3;
	MySeekBar bar4;
	MySeekBar bar5;
	MySeekBar barVolume;
	private ImageView btn_background;
	private ImageView window_btn;
	private ImageView btn_voice;
	private TextView preset_tv;
	private TextView presetReverb;
	private PopupWindow presetPopupWindow;
	private ListView preset_list;
	private TextView preset_save_user;
	/**
	 * isUser is true while the band levels match no stored preset; choose is true only while a
	 * preset from the list is being applied, so the band listeners don't relabel it as the user
	 * setting.
	 */
	boolean isUser = false;
	boolean choose = false;
	private long lastClickTime = 0;

	/**
	 * Gesture chosen on the first scroll step: -1 none yet, 0 volume, 1 brightness, 2 seek;
	 * endGesture resets it to -1.
	 */
	private int slideWhat = -1;
	/**
	 * isSeedtime records that a seek swipe paused a playing video, so endGesture starts it again;
	 * isSeedShowControl records that the swipe made the control bar visible, so endGesture hides
	 * it again.
	 */
	private boolean isSeedtime = false;
	private boolean isSeedShowControl = false;
	private Toast mToast;
	private Uri mUri;
	private LinearLayout navigation_bar;
	private LinearLayout right_navigate;
	private LinearLayout status_bar;
	private LayoutInflater mInflater;

	/**
	 * -1 means no base level has been read for the current gesture; the first volume or brightness
	 * step reads the live value, and endGesture sets both back to -1.
	 */
	private int mVolume = -1;
	private float mBrightness = -1f;
	/**
	 * Playback position in ms when a horizontal swipe was recognised; every seek step is measured
	 * from this base, not from the previous step.
	 */
	private int mcurrenttime = 0;

	private InterstitialAd mInterstitialAd;
	private AdView mBannerView = null;
	private boolean isAdLoad = false;
	
	
	/**
	 * Created on the activity's main thread, so both messages run on the UI thread and may touch
	 * views directly.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case PROGRESS_CHANGED:// 进度发生改变

				// The seek bar's maximum is the duration in ms (set in onPrepared), so the
				// position in ms can be used as its progress directly.
				int position = videoView.getCurrentPosition();// 返回当前位置

				seekBar.setProgress(position);// 更新进度条
				seekBar.setSecondaryProgress(0);

				// For example, 3725000 ms becomes 3725 s, giving minute 62, hour 1, second 5 and then
				// minute 2, which is shown as 01:02:05.
				position /= 1000;
				int minute = position / 60;
				int hour = minute / 60;
				int second = position % 60;
				minute %= 60;

				if (hour > 0) {
					playedTextView.setText(String.format("%02d:%02d:%02d", hour,
							minute, second));
				} else {
					playedTextView.setText(String.format("%02d:%02d", minute,
							second));
				}
				// This keeps running for the life of the screen; only onDestroy removes the
				// pending PROGRESS_CHANGED messages.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);// 每隔100毫秒更新进度
				break;

			case HIDE_CONTROLLER:// 控制面板的隐藏
				// Case 0 falls to the default branch of hideController, which hides the controls,
				// the effect panel and the lock button together.
				hideController(0);
				break;

			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Guard shared by the volume, brightness and seek steps; each sets it, does its work and
	 * clears it again before returning.
	 */
	private boolean isDoing = false;

	/**
	 * Clearing the token after unbinding makes a second call do nothing.
	 */
	public void UnBindMediaService() {
		if (mToken != null) {
			ServiceUtil.unbindFromService(mToken);
			mToken = null;
		}
	}

	/**
	 * Binding happens only while no token is held, so repeated calls don't bind twice; the
	 * connection arrives later through onServiceConnected.
	 */
	public void BindMediaService() {
		if (mToken == null)
			mToken = ServiceUtil.bindToService(this, this);

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder obj) {
		// The binder is cast to MediaPlayService's binder type, so the bind must target that
		// service.
		mService = ((MediaPlayService.ServiceBinder) obj).getService();
		play_index = mService.getPlayListIndex();
		fileList = mService.getPlayList();
		isLandscape = ServiceUtil.isLandscape();
		// Runs the resume steps again now that the playlist and orientation are known, which
		// reapplies the start seek and the control state.
		this.onResume();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Before KitKat, full screen comes from the window flag set ahead of the content view;
		// from KitKat on, hideNavigationBar sets system UI flags instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		super.onCreate(savedInstanceState);
		// The "video_player" preferences hold historyPath, fileName and historySeek, written on
		// pause, on back and at the end of a non-playlist video.
		sharedPreferences = getSharedPreferences("video_player", MODE_PRIVATE);
		// Binding is asynchronous: fileList and play_index are still unset when initViews and the
		// rest of onCreate run.
		BindMediaService();
		
		hasNavigationBar = DeviceUtil.checkDeviceHasNavigationBar(this);
		DbMgr = new DBManager(this);
		// The preset list is loaded here for the match made when the effect panel opens;
		// initPresetPopupWindow reloads it every time the list is shown.
		presetEqualizers = DbMgr.query();
		setContentView(R.layout.video_playback);
		// initViews must run before the source is chosen below, because it finds videoView and may
		// already have set a "videoPath" source, marking isplaybyuri.
		initViews();
		// 获取播放的视频路径(由Intent传进来)
		Intent intent = this.getIntent();

		if (intent == null) { // 没有播放任何东西
			finish();
		} else {
			// The Intent's data URI takes priority; the path extras are read only when there is no
			// URI and initViews didn't already load "videoPath".
			mUri = intent.getData(); // 获取播放路径

			if (mUri != null) {

				videoView.setVideoURI(mUri);// 设置媒体文件的路径

			} 
			else if(!isplaybyuri)
			{
				// MainActivity.isOnline decides between the web address extra and the local path
				// extra.
				if (MainActivity.isOnline) {
					videoView.setVideoPath(this // 设置网络媒体的路径
							.getIntent().getStringExtra("videoWebPath"));
				} else {
					videoView.setVideoPath(this // 设置媒体文件的路径
							.getIntent().getStringExtra("videoPath"));
				}

				if (isSoundShow) {// 音效显示状态下

					sound_effect_layout.setVisibility(View.GONE);
					if (presetPopupWindow != null) {
						if (presetPopupWindow.isShowing())
							presetPopupWindow.dismiss();
					}
					isSoundShow = false;
				}
				setVideoScale(screenScanType);
			}
			// Ads are set up only outside the pay version: a banner goes into ad_layout at once,
			// and an interstitial is preloaded so showAD can display it later.
			if (!MainActivity.isPayVersion) {

				mBannerView = new AdView(this);
				mBannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
				mBannerView.setAdSize(AdSize.SMART_BANNER);
				adlayout = (LinearLayout) findViewById(R.id.ad_layout);
				adlayout.addView(mBannerView);
				AdRequest mAdRequest = new AdRequest.Builder().build();
				mBannerView.loadAd(mAdRequest);
				mBannerView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// Marks that the banner has content; the play button also writes this
						// flag.
						isAdLoad = true;
					}
				});

				mInterstitialAd = new InterstitialAd(this);
				mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitialAd.loadAd(adRequest);
			}
			// The screen opens with the status and navigation bars hidden.
			hideNavigationBar(true);

		}
	}

	// 初始化视频播放器的界面
	private void initViews() {
		navigation_bar = (LinearLayout)findViewById(R.id.navigation_bar);
		status_bar = (LinearLayout)findViewById(R.id.status_bar);
		right_navigate = (LinearLayout)findViewById(R.id.right_navigate);
	
		// 音效布局
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sound_effect_layout = (LinearLayout) findViewById(R.id.sound_effect_layout);
		videoBarLayout = (LinearLayout) findViewById(R.id.videoview_bar);
		control_imgs = (RelativeLayout) findViewById(R.id.control_imgs);

		// 状态栏的高度
		statusBarHeight = -1;

		try {

			// Reads the platform's internal status_bar_height resource id by reflection; any
			// failure leaves the height at -1, which the check below replaces.
			Class<?> c = Class.forName("com.android.internal.R$dimen");

			Object obj = c.newInstance();

			Field field = c.getField("status_bar_height");

			int x = Integer.parseInt(field.get(obj).toString());

			statusBarHeight = getResources().getDimensionPixelSize(x);

		} catch (Exception e) {

			e.printStackTrace();

		}

		// Fallback of 50 px when the reflected lookup failed or gave a non-positive size.
		if (statusBarHeight <= 0) {
			statusBarHeight = 50;
		}

		boolean landscape = DeviceUtil.isLandscape(this);
		
		// Chooses the navigation bar size by the orientation at creation time; it is not measured
		// again after a rotation.
		if(hasNavigationBar) {
			if(landscape) {
				navigationBarHeight = DeviceUtil.getBottomRightHeight(this);
			} else {
				navigationBarHeight = DeviceUtil.getBottomStatusHeight(this);
			}
		}
		
		controlLayout = (LinearLayout) findViewById(R.id.content_layout);
		videocontrolLayout = (LinearLayout) findViewById(R.id.video_control_layout);
		durationTextView = (TextView) findViewById(R.id.duration);
		playedTextView = (TextView) findViewById(R.id.has_played);
		controller = new PopupWindow(controlView);
		fileNameTv = (TextView) findViewById(R.id.mediacontroller_file_name);
		back = findViewById(R.id.back);
		mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
		seedtime_layout = findViewById(R.id.seedtime_layout);
		mOperationBg = (ImageView) findViewById(R.id.operation_bg);
		volume_bright_bar = (SeekBar) findViewById(R.id.bar);
		seedtime = (TextView) findViewById(R.id.seedtime);
		addtime = (TextView) findViewById(R.id.addtime);

		// A missing or empty "fileName" extra shows the network_flow title instead.
		String fileName = this.getIntent().getStringExtra("fileName");
		if (fileName != null && !fileName.equals(""))
			fileNameTv.setText(fileName);
		else {
			fileNameTv.setText(getString(R.string.network_flow));
		}

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				VideoPlayerActivity.this.onBackPressed();

			}
		});
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		screen_btn = (ImageView) findViewById(R.id.button1);
		lock_btn = (ImageView) findViewById(R.id.lock_btn);
		effect_img = (ImageView) findViewById(R.id.effect_button);
		play_btn = (ImageView) findViewById(R.id.button3);
		next_btn = (ImageView) findViewById(R.id.button2);
		pre_btn = (ImageView) findViewById(R.id.pre_btn);
		rotate_img = (ImageView) findViewById(R.id.btn_rotate);

		videoView = (VideoView) findViewById(R.id.vv);
		window_btn = (ImageView) findViewById(R.id.btn_window);
		btn_voice = (ImageView) findViewById(R.id.btn_voice);

		btn_background = (ImageView) findViewById(R.id.btn_background);
		
		btn_background.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Debounce: with taps at 0 ms and 1500 ms, the second is ignored because 1500 is
				// not above 2000; lastClickTime moves only on accepted taps.
				long currentTime = Calendar.getInstance().getTimeInMillis();
				if(currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				VideoPlayerActivity.this.playInBackground();
			   } 
			}
		});
		
		window_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On Android 6.0 and later, without overlay permission the settings screen opens
				// first; otherwise the video moves straight to the floating window.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& !Settings.canDrawOverlays(VideoPlayerActivity.this)) {
					Intent intent = new Intent(
							"android.settings.action.MANAGE_OVERLAY_PERMISSION",
							Uri.parse("package:" + getPackageName()));
					startActivityForResult(intent, ALERT_WINDOW_REQUEST);
				} else
					AlertSystemWindow();
			}
		});

		btn_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isSilent starts false, so the first tap mutes through the view and swaps the
				// icon to the muted one.
				if (!isSilent) {
					isSilent = true;
					videoView.CloseVolume();
				} else {
					isSilent = false;
					videoView.OpenVolume();
				}

				btn_voice
						.setImageResource(isSilent ? R.drawable.icon_voice_no
								: R.drawable.icon_voice);

			}
		});

		effect_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds and shows the effect panel, hides the control panel and the lock bar,
				// then schedules the auto-hide after TIME * 8 / 3 = 8000 ms.
				cancelDelayHide();
				showEQPopupWindow();
				hideController(1);
				hideController(3);
				hideControllerDelay(TIME * 8 / 3);
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Any playback error stops the video and shows a dialog that cannot be cancelled;
				// its only button stops playback again and closes the screen.
				videoView.stopPlayback();
				String errorTitle = getResources()
						.getString(R.string.errortitle);
				String errorContext = getResources().getString(
						R.string.errorcontext);
				String errorButton = getResources().getString(R.string.ok);
				new AlertDialog.Builder(VideoPlayerActivity.this)
						.setTitle(errorTitle)
						.setMessage(errorContext)
						.setPositiveButton(errorButton,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										videoView.stopPlayback();
										finish();
									}
								}).setCancelable(false).show();
				// Returning false means the error is not marked handled, so MediaPlayer goes on to
				// call the completion listener as well.
				return false;
			}
		});

		// A "videoPath" extra is loaded as a URI here and sets isplaybyuri, which stops onCreate
		// from setting a path a second time.
		String path = this.getIntent().getStringExtra("videoPath");

		if (path != null) {
			videoView.setVideoURI(Uri.parse(path));
			isplaybyuri = true;
			play_btn.setImageResource(R.drawable.control_pause_selector);
		} else
			play_btn.setImageResource(R.drawable.control_play_selector);

		// Re-runs the current scale mode whenever the view reports a new video size, since the fit
		// and crop sizes depend on it.
		videoView.setMySizeChangeListener(new VideoView.MySizeChangeListener() {

			@Override
			public void onVideoSizeChanged() {
				setVideoScale(screenScanType);
			}
		});

		// These layout params are changed in place, sizing the spacer views to the navigation bar
		// and status bar before the first layout pass.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) navigation_bar.getLayoutParams();
		params.height = navigationBarHeight;
		
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) right_navigate.getLayoutParams();
		params1.width = navigationBarHeight;
		
		
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) status_bar.getLayoutParams();
		params2.height = statusBarHeight;	
		

		lock_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Locking hides the back button, the control images and the navigation spacer,
				// disables seeking, clears the side margins and hides after TIME / 2 = 1500 ms;
				// unlocking shows the full control panel again with a 3000 ms hide.
				islock = !islock;
				cancelDelayHide();

				if (islock) {
					lock_btn.setImageResource(R.drawable.mediacontroller_unlock_on);
					back.setVisibility(View.GONE);
					control_imgs.setVisibility(View.GONE);
					navigation_bar.setVisibility(View.GONE);
					fileNameTv	.setPadding(DeviceUtil.dip2px(VideoPlayerActivity.this, 5), 0, 0, 0);
					seekBar.setEnabled(false);
					controlLayout.setVisibility(View.GONE);
					hideNavigationBar(true);
					
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoBarLayout.getLayoutParams();	
					LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) videocontrolLayout.getLayoutParams();
					lp.setMargins(0, 0, 0, 0);
					lp1.setMargins(0, 0, 0, 0);
					videoBarLayout.setLayoutParams(lp);
					videocontrolLayout.setLayoutParams(lp1);
					hideControllerDelay(TIME / 2);
				} else {
					showController(1);
					back.setVisibility(View.VISIBLE);
					if(!islock)
					control_imgs.setVisibility(View.VISIBLE);
					fileNameTv.setPadding(0, 0, 0, 0);
					seekBar.setEnabled(true);

					lock_btn.setImageResource(R.drawable.mediacontroller_unlock);

					hideControllerDelay();
				}
			}
		});

		// 依次切换：适应屏幕、拉伸全屏、原始大小、裁剪
		screen_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (mToast != null) {
					mToast.cancel();
					mToast = null;
				}
				// Any toast still showing is cancelled first, so quick presses replace the message
				// instead of queuing several.
				switch (screenScanType) {
				case SCREEN_FIT:// 全屏拉伸
					setVideoScale(SCREEN_STRETCH);
					mToast = Toast.makeText(VideoPlayerActivity.this, getString(R.string.stretch_to_screen), Toast.LENGTH_SHORT);
					mToast.show();
					break;
				case SCREEN_STRETCH:// 原始大小
					setVideoScale(SCREEN_ORIGINAL);
					mToast = Toast.makeText(VideoPlayerActivity.this, getString(R.string.original_screen), Toast.LENGTH_SHORT);
					mToast.show();
					break;
				case SCREEN_ORIGINAL:// 裁剪
					setVideoScale(SCREEN_CROP);
					mToast = Toast.makeText(VideoPlayerActivity.this, getString(R.string.crop_screen),	Toast.LENGTH_SHORT);
					mToast.show();
					break;
				case SCREEN_CROP:// 适应屏幕
					setVideoScale(SCREEN_FIT);
					mToast = Toast.makeText(VideoPlayerActivity.this, getString(R.string.fit_to_screen),	Toast.LENGTH_SHORT);
					mToast.show();
					break;					
				default:
					break;
				}
				cancelDelayHide();
				hideControllerDelay();

			}
		});

		rotate_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelDelayHide();
				// Flips the static rotation flag, drops stretch mode back to fit, then reloads the
				// current URI and seeks back to the saved position.
				isDefaultRotate = !isDefaultRotate;// 不默认方向

				if (screenScanType == SCREEN_STRETCH)
					screenScanType = SCREEN_FIT;

				int currentposition = videoView.getCurrentPosition();
				videoView.setVideoURI(videoView.getVideoURI());
				videoView.seekTo(currentposition);
				hideControllerDelay();
			}
		});

		// 前一个视频
		pre_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDelayHide();
				if (fileList != null) {
					if (adlayout != null && adlayout.getVisibility() == View.VISIBLE)
						adlayout.setVisibility(View.GONE);
					// Stepping back wraps around: with 5 items, index 0 becomes 4; the next button
					// wraps 4 back to 0.
					play_index -= 1;
					if (play_index < 0)// 文件到头
						play_index = fileList.size() - 1;
					fileNameTv.setText(fileList.get(play_index).getDisplayName());
					isDefaultRotate = true;
					videoView.setVideoPath(fileList.get(play_index).getPath());
					if (screenScanType == SCREEN_STRETCH)
						screenScanType = SCREEN_FIT;
				}

				else {
					Toast.makeText(VideoPlayerActivity.this, "No pre video to play", Toast.LENGTH_SHORT).show();
				}

				hideControllerDelay();
			}
		});

		// 下一个视频
		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDelayHide();
				if (fileList != null) {
					if (adlayout != null && adlayout.getVisibility() == View.VISIBLE)
						adlayout.setVisibility(View.GONE);
					// A new file starts with the default rotation and with stretch mode reset to
					// fit; onPrepared then starts it.
					play_index += 1;
					if (play_index >= fileList.size())// 到头的时候
					{
						play_index = 0;
					}
					Log.d("size",fileList.size()+"==" + play_index); 
					fileNameTv.setText(fileList.get(play_index).getDisplayName());
					isDefaultRotate = true;
					videoView.setVideoPath(fileList.get(play_index).getPath());
					if (screenScanType == SCREEN_STRETCH)
						screenScanType = SCREEN_FIT;
				}

				else {
					Toast.makeText(VideoPlayerActivity.this, "No next video to play", Toast.LENGTH_SHORT).show();
				}
				
				hideControllerDelay();
			}
		});

		play_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 播放/暂停
				cancelDelayHide();
				// The static isPaused decides the action and is flipped afterwards; pausing also
				// shows the ad container when it exists.
				if (isPaused) {
					videoView.start();// 继续播放
					play_btn.setImageResource(R.drawable.control_pause_selector);
					hideControllerDelay();
					if (adlayout != null&& adlayout.getVisibility() == View.VISIBLE)
						adlayout.setVisibility(View.GONE);
				} else {
					videoView.pause();// 暂停播放
					play_btn.setImageResource(R.drawable.control_play_selector);
					// The flag is set from whether the container exists, not from the banner's
					// load callback.
					isAdLoad = adlayout != null;
					if (isAdLoad) {
						adlayout.setVisibility(View.VISIBLE);
					}

				}
				isPaused = !isPaused;

			}
		});

		seekBar = (SeekBar) findViewById(R.id.seekbar);// 进度条

		// 进度条的拖动
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
				// Auto-hide is held off while the thumb is dragged; on release, hiding is
				// scheduled after 3000 ms and playback seeks to the progress in ms.
				myHandler.removeMessages(HIDE_CONTROLLER);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {

				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, TIME);// 在指定时间后隐藏控制面板
				videoView.seekTo(seekbar.getProgress());

			}
		});

		// 得到屏幕的大小
		getScreenSize();

		mGestureDetector = new GestureDetector(this,
				new MyGestureListener());

		// 准备
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer player) {// 响应播放准备事件

				// When a new source is ready while the controls are showing, the pending hide is
				// cancelled, and in locked mode a visible lock bar is hidden.
				if (isControllerShow) {
					cancelDelayHide();
					if (islock) {
						if (lock_btn.getVisibility() == View.VISIBLE) {
							hideController(3);
						}

					}
				}

				// 获取媒体的信息
				int duration = videoView.getDuration();// 获取视频的长度
				// The bar's maximum is the duration in ms; the label is formatted like the
				// progress text, with hours only when the video is at least an hour long.
				seekBar.setMax(duration);
				duration /= 1000;
				int minute = duration / 60;
				int hour = minute / 60;
				int second = duration % 60;
				minute %= 60;
				if (hour > 0) {
					durationTextView.setText(String.format("%02d:%02d:%02d",
							hour, minute, second));
				} else {
					durationTextView.setText(String.format("%02d:%02d", minute,
							second));
				}

				// Every prepare starts playback, including after previous, next, completion and
				// the rotation reload, and marks the screen as not paused.
				videoView.start();// 开始播放
				isPaused = false;
				play_btn.setImageResource(R.drawable.control_pause_selector);

				hideControllerDelay();

				// Starts the 100 ms progress loop that updates the played-time label.
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);// 开始更新进度
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				try {
					// The effect panel is closed first, so it does not stay over the next video or
					// over the screen that follows.
					if (sound_effect_layout.getVisibility() == View.VISIBLE) {
						sound_effect_layout.setVisibility(View.GONE);
						if (presetPopupWindow != null) {
							if (presetPopupWindow.isShowing()) {
								presetPopupWindow.dismiss();
							}
						}
					}
					// A web video leaves to MainActivity through showAD and clears the online
					// flag; a playlist moves to the next item, wrapping to index 0; a single file
					// saves its position and then leaves.
					if (MainActivity.isOnline) {
						showAD();
						MainActivity.isOnline = false;
					} else {
						if (fileList != null) {
							play_index += 1;
							if (play_index >= fileList.size())// 到头的时候
								play_index = 0;

							isDefaultRotate = true;
							fileNameTv.setText(fileList.get(play_index).getDisplayName());
							videoView.setVideoPath(fileList.get(play_index).getPath());

							if (adlayout != null && adlayout.getVisibility() == View.VISIBLE)
								adlayout.setVisibility(View.GONE);

							if (screenScanType == SCREEN_STRETCH)
								screenScanType = SCREEN_FIT;

							if (sound_effect_layout.getVisibility() == View.VISIBLE) {
								sound_effect_layout.setVisibility(View.GONE);

								if (presetPopupWindow != null) {
									if (presetPopupWindow.isShowing()) {
										presetPopupWindow.dismiss();
									}
								}

							}
						} else {
							// Stores the end position as historySeek before leaving, as
							// onBackPressed does for playlist items.
							editor = sharedPreferences.edit();
							long seek = videoView.getCurrentPosition();
							editor.putLong("historySeek", seek);
							editor.commit();
							showAD();
						}
					}

				} catch (Exception e) {

				}
			}

		});
	}

	/**
	 * This marks playback to continue in the background with the shown item of the playlist, then
	 * leaves after one second. onPause hands playback over while that flag is set, and onResume
	 * stops it. Without a playlist there is nothing to hand over.
	 */
	private void playInBackground() {
		if (fileList == null)
			return;
		ServiceUtil.setPlayListIndex(play_index);
		ServiceUtil.setPlayBack(true);
		new Handler().postDelayed(new Runnable(){

		    @Override
		    public void run() {
		    	VideoPlayerActivity.this.onBackPressed();
		    }

		}, 1000);
		
	}

	private void AlertSystemWindow() {
		// Needs a non-empty playlist: it sets window mode, leaves through onBackPressed, then
		// hands the current item's path and name to the floating window.
		if (fileList != null && fileList.size() != 0) {
			ServiceUtil.setWindow(true);
			VideoPlayerActivity.this.onBackPressed();
			VideoInfoModel item = fileList.get(play_index);
			ServiceUtil.addWindow(item.getPath(), item.getDisplayName());
		}

	}

	// 显示音效弹出框
	private void showEQPopupWindow() {
		cancelDelayHide();

		// 各式设置的音效布局
		if (isLandscape) {
			// The panel is inflated again on each opening, from the landscape or the portrait
			// layout, and replaces what sound_effect_layout held before, so every field and
			// listener below is bound anew.
			effectlayout = (LinearLayout) mInflater.inflate(
					R.layout.video_effect_layout2, null);

		} else {
			effectlayout = (LinearLayout) mInflater.inflate(
					R.layout.video_effect_layout, null);
		}

		sound_effect_layout.removeAllViews();
		sound_effect_layout.addView(effectlayout);

		presetReverb = (TextView) effectlayout.findViewById(R.id.presetreverb);
		preset_tv = (TextView) effectlayout.findViewById(R.id.preset);
		arcBassView = (ArcProgressBar) effectlayout.findViewById(R.id.arc_bass_view);
		arc3dView = (ArcProgressBar) effectlayout.findViewById(R.id.arc_3d_view);

		arcBassValueTv = (TextView)effectlayout.findViewById(R.id.bass_value_tv);
		arc3dValueTv = (TextView)effectlayout.findViewById(R.id.the_3d_value_tv);

		// The knob image shows enabled or disabled by the view's own enabled state.
		arcBassView.setImageResource(R.drawable.eq_bg_circle_on_close,
				arcBassView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
		arc3dView.setImageResource(R.drawable.eq_bg_circle_on_close,
				arc3dView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);

		bar1 = (MySeekBar) effectlayout.findViewById(R.id.bar1);
		bar2 = (MySeekBar) effectlayout.findViewById(R.id.bar2);
		bar3 = (MySeekBar) effectlayout.findViewById(R.id.bar3);
		bar4 = (MySeekBar) effectlayout.findViewById(R.id.bar4);
		bar5 = (MySeekBar) effectlayout.findViewById(R.id.bar5);

		effect_button = (ImageView) effectlayout.findViewById(R.id.effect_button);
		barVolume = (MySeekBar) effectlayout.findViewById(R.id.barVulume);
		pan_seekbar = (SeekBar) effectlayout.findViewById(R.id.panseekBar);

		effect_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDelayHide();
				// Toggles the effect chain on the video view and then enables or disables every
				// control in the panel to match the new state.
				boolean isChecked = videoView.get_effect_on();

				if (videoView != null) {
					videoView.setSoundEffectEnabled(!isChecked);
					videoView.setEffect_on(!isChecked);
				}

				if (!isChecked) {
					effect_button.setImageResource(R.drawable.eq_on);
					pan_seekbar.setEnabled(true);
					arcBassView.setEnable(true);
					arc3dView.setEnable(true);
					arcBassView.setImageResource(R.drawable.eq_bg_circle_on_close,
							arcBassView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
					arc3dView.setImageResource(
							R.drawable.eq_bg_circle_on_close,
							arc3dView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
					barVolume.setEnabled(true);
					bar1.setEnabled(true);
					bar2.setEnabled(true);
					bar3.setEnabled(true);
					bar4.setEnabled(true);
					bar5.setEnabled(true);
					presetReverb.setEnabled(true);
					preset_tv.setEnabled(true);

				} else {
					effect_button.setImageResource(R.drawable.eq_off);
					presetReverb.setEnabled(false);
					preset_tv.setEnabled(false);
					pan_seekbar.setEnabled(false);
					arcBassView.setEnable(false);
					arc3dView.setEnable(false);
					arcBassView.setImageResource(R.drawable.eq_bg_circle_on_close,
							arcBassView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
					arc3dView.setImageResource(
							R.drawable.eq_bg_circle_on_close,
							arc3dView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
					barVolume.setEnabled(false);
					bar1.setEnabled(false);
					bar2.setEnabled(false);
					bar3.setEnabled(false);
					bar4.setEnabled(false);
					bar5.setEnabled(false);
				}

				hideControllerDelay(TIME * 8 / 3);
			}
		});

		pan_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				hideControllerDelay(TIME * 8 / 3);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The pan slider sends its progress as the pan and keeps the current volume.
				if (videoView != null) {
					videoView.setVolume(progress, videoView.getVolume());
				}
				cancelDelayHide();
				hideControllerDelay(TIME * 8 / 3);
			}
		});

		preset_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示或关闭预设列表
				cancelDelayHide();
				// The popup is rebuilt from the database before each toggle, so renames, deletions
				// and saves show up in the list.
				initPresetPopupWindow();
				if (presetPopupWindow.isShowing()) {
					presetPopupWindow.dismiss();
				} else {
					presetPopupWindow.showAsDropDown(v, 0, 0);
				}

				hideControllerDelay(TIME * 8 / 3);

			}
		});

		// 回声
		presetReverb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDelayHide();
				// Item positions 0 to 6 in the preset_valune array map, in order, to the reverb
				// presets from none to plate, and the label takes the text of the chosen item.
				final String[] ITEM = getResources().getStringArray(
						R.array.preset_valune);
				DialogInterface.OnClickListener OnClick = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideNavigationBar(true);
						switch (which) {

						case 0:
							videoView.setReverb(PresetReverb.PRESET_NONE);
							break;
						case 1:
							videoView.setReverb(PresetReverb.PRESET_SMALLROOM);
							break;
						case 2:
							videoView.setReverb(PresetReverb.PRESET_MEDIUMROOM);
							break;
						case 3:
							videoView.setReverb(PresetReverb.PRESET_LARGEROOM);
							break;
						case 4:
							videoView.setReverb(PresetReverb.PRESET_MEDIUMHALL);
							break;
						case 5:
							videoView.setReverb(PresetReverb.PRESET_LARGEHALL);
							break;
						case 6:
							videoView.setReverb(PresetReverb.PRESET_PLATE);
							break;
						}

						presetReverb.setText(ITEM[which]);
						hideControllerDelay(TIME * 8 / 3);

					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						VideoPlayerActivity.this);
				AlertDialog dialog;
				builder.setTitle(R.string.reverb);
				builder.setItems(ITEM, OnClick);

				dialog = builder.create();
				dialog.show();

				cancelDelayHide();
				hideControllerDelay(TIME * 8 / 3);

			}

		});

		// Bar n drives equalizer band n; progress is the band level minus the minimum level, so 0
		// is the lowest level.
		final MySeekBar[] bar = { bar1, bar2, bar3, bar4, bar5 };
		/**
		 * 均衡器各频段的滚动条
		 */
		for (int i = 0; i < 5; i++) {
			final int n = i;
			bar[n].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar,
						int progress, boolean fromUser) {

					// setMax reports progress 0 when the panel opens; only the user's drag
					// to the bottom sets the lowest level.
					if (videoView != null && (progress != 0 || fromUser)) {
						videoView.setBandLevel(n, videoView.get_minEQLevel()
								+ progress);
					}
					// Any band change made outside a preset pick relabels the setting as the user
					// one and marks it as unsaved.
					if (!choose) {
						preset_tv.setText(R.string.user);
						preset_name = getResources().getString(R.string.user);
						isUser = true;
					}

					cancelDelayHide();
					hideControllerDelay(TIME * 8 / 3);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					hideControllerDelay(TIME * 8 / 3);
				}

			});
		}

		arcBassView.setOnPercentChangeListener(new ArcProgressBar.OnPercentChangeListener() {
			@Override
			public void onChange(int percent) {
				if (videoView != null) {
					// The knob's percent is scaled by 10 for the effect level: 50% is sent as 500,
					// and the label reads the level back divided by 10.
					videoView.setBassLevel(percent * 10);
					arcBassValueTv.setText(String.valueOf(percent) + "%");
				}
				cancelDelayHide();
				hideControllerDelay(TIME * 8 / 3);
			}

		});

		arc3dView.setOnPercentChangeListener(new ArcProgressBar.OnPercentChangeListener() {
			@Override
			public void onChange(int percent) {
				if (videoView != null) {
					videoView.setVirtualizerLevel(percent * 10);
					arc3dValueTv.setText(String.valueOf(percent) + "%");
				}
				cancelDelayHide();
				hideControllerDelay(TIME * 8 / 3);
			}
		});

		/**
		 * 音量调节
		 */
		barVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// The volume bar sends its progress as the volume and keeps the current pan,
				// ignoring the 0 that setMax reports on opening unless the user drags to it.
				if (videoView != null && (progress != 0 || fromUser)) {
					videoView.setVolume(videoView.getPan(), progress);
				}

				cancelDelayHide();
				hideControllerDelay(TIME * 8 / 3);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				hideControllerDelay(TIME * 8 / 3);
			}

		});

		// Margins are set from the window size: landscape uses width / 8 and height / 10, so
		// 1920x1080 gives 240 and 108 px; portrait uses width / 10 and height / 6.
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) sound_effect_layout.getLayoutParams();

		if (isLandscape) {
			int h = getWindow().getDecorView().getWidth() / 8;
			int v = getWindow().getDecorView().getHeight() / 10;
			lps.setMargins(h, v, h, v);

		} else {
			int h = getWindow().getDecorView().getWidth() / 10;
			int v = getWindow().getDecorView().getHeight() / 6;
			lps.setMargins(h, v, h, v);
		}

		sound_effect_layout.setLayoutParams(lps);
		// The panel consumes every touch, so taps on it never reach the gesture detector
		// underneath.
		sound_effect_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;// 拦截触摸事件，不传给下层的视频区域
			}
		});

		// The knob and label start values are read back from the video view, so the panel reflects
		// the current effect state.
		arcBassView.setValue(videoView.getBassLevel());
		arc3dView.setValue(videoView.getVirtualizerLevel());

		arcBassValueTv.setText(String.valueOf(videoView.getBassLevel() / 10) + "%");
		arc3dValueTv.setText(String.valueOf(videoView.getVirtualizerLevel() / 10) + "%");

		// All five bars share one range: if the levels ran from -1500 to 1500, the maximum would
		// be 3000 and progress 1500 would mean level 0.
		int levelRange = videoView.get_maxEQLevel() - videoView.get_minEQLevel();

		bar1.setMax(levelRange);
		bar2.setMax(levelRange);
		bar3.setMax(levelRange);
		bar4.setMax(levelRange);
		bar5.setMax(levelRange);

		bar1.setProgress(videoView.getBandLevel(0) - videoView.get_minEQLevel());
		bar2.setProgress(videoView.getBandLevel(1) - videoView.get_minEQLevel());
		bar3.setProgress(videoView.getBandLevel(2) - videoView.get_minEQLevel());
		bar4.setProgress(videoView.getBandLevel(3) - videoView.get_minEQLevel());
		bar5.setProgress(videoView.getBandLevel(4) - videoView.get_minEQLevel());

		barVolume.setMax(100);
		pan_seekbar.setMax(100);
		barVolume.setProgress(videoView.getVolume());
		pan_seekbar.setProgress(videoView.getPan());

		final String[] ITEM = getResources().getStringArray(
				R.array.preset_valune);
		// A reverb level matching none of the seven presets leaves the label text unchanged.
		switch (videoView.getReverbLevel()) {

		case PresetReverb.PRESET_NONE:
			presetReverb.setText(ITEM[0]);
			break;
		case PresetReverb.PRESET_SMALLROOM:
			presetReverb.setText(ITEM[1]);
			break;
		case PresetReverb.PRESET_MEDIUMROOM:
			presetReverb.setText(ITEM[2]);
			break;
		case PresetReverb.PRESET_LARGEROOM:
			presetReverb.setText(ITEM[3]);
			break;
		case PresetReverb.PRESET_MEDIUMHALL:
			presetReverb.setText(ITEM[4]);
			break;
		case PresetReverb.PRESET_LARGEHALL:
			presetReverb.setText(ITEM[5]);
			break;
		case PresetReverb.PRESET_PLATE:
			presetReverb.setText(ITEM[6]);
			break;

		}

		// 根据数据库的数据，判断当前均衡器的处于哪个状态
		for (int i = 0; i < presetEqualizers.size(); i++) {

			if (videoView.getBandLevel(0) == presetEqualizers.get(i).getBand1()
					&& videoView.getBandLevel(1) == presetEqualizers.get(i)
							.getBand2()
					&& videoView.getBandLevel(2) == presetEqualizers.get(i)
							.getBand3()
					&& videoView.getBandLevel(3) == presetEqualizers.get(i)
							.getBand4()
					&& videoView.getBandLevel(4) == presetEqualizers.get(i)
							.getBand5()) {

				preset_tv.setText(presetEqualizers.get(i).getName());
				preset_name = presetEqualizers.get(i).getName();

				isUser = false;
				break;
			}

			else {
				preset_tv.setText(R.string.user);
				preset_name = getString(R.string.user);

				isUser = true;
			}

		}

		// Sets each control's enabled state to match whether the effect chain is on.
		boolean isChecked = videoView.get_effect_on();
		if (isChecked) {
			effect_button.setImageResource(R.drawable.eq_on);
			pan_seekbar.setEnabled(true);
			arcBassView.setEnable(true);
			arc3dView.setEnable(true);
			arcBassView.setImageResource(R.drawable.eq_bg_circle_on_close,
					arcBassView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
			arc3dView.setImageResource(
					R.drawable.eq_bg_circle_on_close,
					arc3dView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
			barVolume.setEnabled(true);
			bar1.setEnabled(true);
			bar2.setEnabled(true);
			bar3.setEnabled(true);
			bar4.setEnabled(true);
			bar5.setEnabled(true);
			presetReverb.setEnabled(true);
			preset_tv.setEnabled(true);

		} else {
			effect_button.setImageResource(R.drawable.eq_off);
			presetReverb.setEnabled(false);
			preset_tv.setEnabled(false);
			pan_seekbar.setEnabled(false);
			arcBassView.setEnable(false);
			arc3dView.setEnable(false);
			arcBassView.setImageResource(R.drawable.eq_bg_circle_on_close,
					arcBassView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
			arc3dView.setImageResource(
					R.drawable.eq_bg_circle_on_close,
					arc3dView.isEnabled() ? R.drawable.eq_button_adjust : R.drawable.eq_button_adjust_close);
			barVolume.setEnabled(false);
			bar1.setEnabled(false);
			bar2.setEnabled(false);
			bar3.setEnabled(false);
			bar4.setEnabled(false);
			bar5.setEnabled(false);
		}

		// isSoundShow is flipped here rather than set to true.
		sound_effect_layout.setVisibility(View.VISIBLE);
		isSoundShow = !isSoundShow;

		// If the controls are showing, they are hidden so the panel stands alone, and
		// isControllerShow is cleared to match.
		if (videocontrolLayout.getVisibility() == View.VISIBLE) {
			videocontrolLayout.setVisibility(View.GONE);
			navigation_bar.setVisibility(View.GONE);
			videoBarLayout.setVisibility(View.GONE);
			hideNavigationBar(true);
			isControllerShow = false;
		}

		hideControllerDelay(TIME * 8 / 3);

	}

	/**
	 * 滑动改变声音大小
	 * 
	 * @param percent
	 */
	private void onVolumeSlide(float percent) {
		// The base volume is read once per gesture; with a maximum of 15, a base of 7 and percent
		// 0.2, the index is 3 + 7 = 10, clamped to 0..15, and the bar shows 10 * 100 / 15 = 66.
		if (!isDoing) {
			isDoing = true;

			if (mVolume == -1) {
				mVolume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (mVolume < 0)
					mVolume = 0;

				mOperationBg.setImageResource(R.drawable.video_volumn_bg);
				mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
			}

			int index = (int) (percent * mMaxVolume) + mVolume;
			if (index > mMaxVolume)
				index = mMaxVolume;
			else if (index < 0)
				index = 0;

			// 变更声音
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

			// 变更进度条
			volume_bright_bar.setProgress(index * 100 / mMaxVolume);

		}

		isDoing = false;
	}

	public void onFastForwardSlide(float percent) {
		if (!isDoing) {
			isDoing = true;
			// The percent of screen width is truncated to hundredths and used as seconds: a swipe
			// of half the width gives 50 s, or 50000 ms.
			int temps = (int) (percent * 100) * 1000;
			int finalTime = mcurrenttime + temps;
			if (finalTime < 0) {
				finalTime = 0;
				temps = mcurrenttime;
			}

			// Clamped to the video's bounds, and the shown offset becomes the real jump: from 30 s
			// with -50000 ms, the target is 0 and the label reads [-00:30].
			if (finalTime > videoView.getDuration()) {
				finalTime = videoView.getDuration();

				temps = finalTime - mcurrenttime;
			}

			// 跳转视频指定位置
			videoView.seekTo(finalTime);

			String playtime;

			finalTime /= 1000;// 化为秒
			int minute = finalTime / 60;
			int hour = minute / 60;
			int second = finalTime % 60;

			minute %= 60;

			if (hour > 0)
				playtime = String.format("%02d:%02d:%02d", hour, minute,
						second);

			else
				playtime = String.format("%02d:%02d", minute, second);

			seedtime_layout.setVisibility(View.VISIBLE);
			seedtime.setText(playtime);

			// The offset label keeps only minutes and seconds, and the sign comes from the swipe
			// direction.
			temps = Math.abs(temps);
			temps /= 1000;
			minute = temps / 60;
			second = temps % 60;
			minute %= 60;
			playtime = String.format("%02d:%02d", minute, second);
			if (percent >= 0)
				addtime.setText("[+" + playtime + "]");
			else
				addtime.setText("[-" + playtime + "]");

			// With the controls hidden, only the seek bar row is shown and the flag is set so
			// endGesture hides it again; otherwise only the pending hide is cancelled.
			if (videocontrolLayout.getVisibility() == View.GONE) {
				videocontrolLayout.setVisibility(View.VISIBLE);
				showNavigate();
				controlLayout.setVisibility(View.GONE);
				isSeedShowControl = true;
			} else
				cancelDelayHide();
			
		}
		isDoing = false;
	}

	LinearLayout adlayout = null;

	/**
	 * Leaving always opens MainActivity first, shows the interstitial only when it has loaded and
	 * window mode is off, and then finishes this screen.
	 */
	private void showAD() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		
		if (mInterstitialAd != null && mInterstitialAd.isLoaded() && !ServiceUtil.isTypeWindow()) {
			mInterstitialAd.show();
		}

		this.finish();
	}
	
	/**
	 * The bottom navigation spacer shows only in portrait, unlocked, on devices with a navigation
	 * bar.
	 */
	private void showNavigate() {	
		
		if(hasNavigationBar && !isLandscape && !islock) {
			navigation_bar.setVisibility(View.VISIBLE);
		} else {
			navigation_bar.setVisibility(View.GONE);
		}
		
		
	}

	/**
	 * Formats a span in ms as HH:mm:ss in GMT, so the local time zone adds no offset: 3725000
	 * becomes 01:02:05, and spans of 24 h or more wrap around.
	 */
	public String getStandardTime(long timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		Date date = new Date(timestamp);

		return sdf.format(date);
	}

	/**
	 * 滑动改变亮度
	 * 
	 * @param percent
	 *            改变的百分比
	 */
	private void onBrightnessSlide(float percent) {

		if (!isDoing) {
			isDoing = true;

			// A negative screenBrightness means the window follows the system setting; the base
			// then becomes 0.01, the same floor that stops the slide from turning the screen fully
			// dark.
			if (mBrightness < 0) {
				mBrightness = getWindow().getAttributes().screenBrightness;
				if (mBrightness < 0.01f)
					mBrightness = 0.01f;

				mOperationBg.setImageResource(R.drawable.video_brightness_bg);
				mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
			}
			WindowManager.LayoutParams lpa = getWindow().getAttributes();
			// Each step adds the whole swipe fraction to the gesture's base: from 0.5, percent 0.3
			// gives 0.8 and the bar shows 80.
			lpa.screenBrightness = mBrightness + percent;
			if (lpa.screenBrightness > 1.0f)
				lpa.screenBrightness = 1.0f;
			else if (lpa.screenBrightness < 0.01f)
				lpa.screenBrightness = 0.01f;
			getWindow().setAttributes(lpa);

			volume_bright_bar.setProgress((int) (lpa.screenBrightness * 100));

		}
		isDoing = false;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		// 传递给手势检测类
		if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
			result = true;
		} else {
			// 处理手势结束
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				endGesture();
				break;
			}

			result = super.onTouchEvent(event);
		}

		return result;
	}

	// 手势结束
	private void endGesture() {
		// Clearing the bases makes the next volume or brightness gesture read the live level
		// again.
		mVolume = -1;
		mBrightness = -1f;

		// Restarts playback only when the seek swipe was the one that paused it.
		if (isSeedtime) {
			videoView.start();
			isSeedtime = false;
		}
		slideWhat = -1;

		mVolumeBrightnessLayout.setVisibility(View.GONE);
		seedtime_layout.setVisibility(View.GONE);

		// Controls that only the seek swipe revealed are hidden again and the main control row is
		// restored; otherwise the normal delayed hide is scheduled.
		if (isSeedShowControl) {

			videocontrolLayout.setVisibility(View.GONE);
			navigation_bar.setVisibility(View.GONE);
			controlLayout.setVisibility(View.VISIBLE);
			isSeedShowControl = false;
		} else {

			hideControllerDelay();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Orientation is read from the current resources, then the screen size and the video scale
		// are recomputed for the new shape.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLandscape = false;
		}

		getScreenSize();

		setVideoScale(screenScanType);

		// Controls that were showing are hidden and the delayed hide is scheduled again, so no
		// layout for the old orientation stays on screen.
		if (isControllerShow) {
			cancelDelayHide();
			hideController(0);
			cancelDelayHide();
		
			if (islock) {
				if (lock_btn.getVisibility() == View.VISIBLE) {
					hideController(3);
				}

			}
			hideControllerDelay();
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Saves the position unless isComplete is set, so onResume can seek back to it.
		if (!isComplete) {
			editor = sharedPreferences.edit();
			long seek = videoView.getCurrentPosition();
			editor.putLong("historySeek", seek);
			editor.commit();
		}

		// When background play was requested, playback is handed to the service as this screen
		// goes to the background.
		if (ServiceUtil.isPlayBack()) {
			ServiceUtil.playVideoBack();
		}

		videoView.pause();
		isPaused = true;
		// isOnPause tells onResume to take the start position from the preferences rather than
		// from the Intent.
		isOnPause = true;

		play_btn.setImageResource(R.drawable.control_play_selector);

		MobclickAgent.onPause(this);
	}
	private boolean isComplete = false;
	private boolean isOnPause = false;
	private boolean isSilent;


	@Override
	protected void onResume() {
		if (ServiceUtil.isPlayBack()) {
			ServiceUtil.stopPlayback();
		}

		long startTime = 0;

		// After a pause, the saved historySeek is used; on first start, the Intent's historySeek
		// extra is used, defaulting to 0.
		if (isOnPause) {
			startTime = sharedPreferences.getLong("historySeek", 0);
		} else
			startTime = getIntent().getLongExtra("historySeek", 0);

		videoView.seekTo((int) startTime);

		cancelDelayHide();

		if (islock) {
			if (lock_btn.getVisibility() == View.VISIBLE) {
				hideController(3);
			}

		}
		if (videoView.isPlaying()) {
			play_btn.setImageResource(R.drawable.control_pause_selector);
			hideControllerDelay();
		}
		super.onResume();
		MobclickAgent.onResume(this);
		isOnPause = false;
	}

	// 锁定状态下处理返回键
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		// While locked, the back key only shows or hides the lock bar, and the event is reported
		// as handled without reaching the default handler.
		if (islock) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				if (lock_btn.getVisibility() == View.VISIBLE) {
					cancelDelayHide();
					hideController(3);
				} else {
					showController(3);
					hideControllerDelay();
				}

			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Locked back presses do nothing; otherwise an open effect panel is closed, or the
		// playlist position is saved and the screen leaves through showAD without the default back
		// handling.
		if (!islock)// 非锁定状态
		{

			if (sound_effect_layout.getVisibility() == View.VISIBLE) {
				hideController(0);
			} else {
				if (fileList != null) {// 保存播放记录
					
					editor = sharedPreferences.edit();
					editor.putString("historyPath",fileList.get(play_index).getPath());
					editor.putString("fileName",fileList.get(play_index).getDisplayName());
					long seek = videoView.getCurrentPosition();
					editor.putLong("historySeek", seek);
					editor.commit();
					
				}

				showAD();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Release order: unbind, destroy the banner, drop pending messages so the progress loop
		// stops, stop playback, then clear the view reference.
		super.onDestroy();
		UnBindMediaService();
		if (mBannerView != null)
			mBannerView.destroy();
		// 释放播放器相关资源
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLLER);

		if (videoView.isPlaying())
			videoView.stopPlayback();

		videoView = null;

		// The static rotation flag goes back to the default so the next screen starts unrotated.
		isDefaultRotate = true;

	}

	// 屏幕分辨率
	private int screenHeight = 0;// y
	private int screenWidth = 0;// x
	private int screenScanType = SCREEN_FIT;

	/**
	 * 获取屏幕的大小
	 */
	private void getScreenSize() {
		// Cached pixel size of the default display, used only by stretch mode.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
	}

	/**
	 * 
	 * @param hideWhat
	 *            0:隐藏全部控制面板和音效面板 1:隐藏控制面板和控制按钮 2：隐藏音效面板 3:隐藏
	 *            锁按钮和控制栏
	 */

	private void hideController(int hideWhat) {
		// Case 1 hides the controls but leaves the effect panel and the lock button; case 3 hides
		// the lock button and the bars; the default also closes the effect panel and its popup.
		switch (hideWhat) {
		case 3:
			lock_btn.setVisibility(View.GONE);
			videoBarLayout.setVisibility(View.GONE);
			hideNavigationBar(true);
			videocontrolLayout.setVisibility(View.GONE);
			navigation_bar.setVisibility(View.GONE);
			break;
		case 2:
			if (sound_effect_layout.getVisibility() == View.VISIBLE) {
				sound_effect_layout.setVisibility(View.GONE);
				if (presetPopupWindow != null) {
					if (presetPopupWindow.isShowing()) {
						presetPopupWindow.dismiss();
					}
				}
				isSoundShow = false;

			}
			break;

		case 1:// 隐藏控制面板和控制按钮
			videocontrolLayout.setVisibility(View.GONE);
			navigation_bar.setVisibility(View.GONE);
			videoBarLayout.setVisibility(View.GONE);
			hideNavigationBar(true);
			control_imgs.setVisibility(View.GONE);
			isControllerShow = false;
			break;

		default:
			videocontrolLayout.setVisibility(View.GONE);
			navigation_bar.setVisibility(View.GONE);
			videoBarLayout.setVisibility(View.GONE);
			hideNavigationBar(true);
			control_imgs.setVisibility(View.GONE);
			isControllerShow = false;

			if (sound_effect_layout.getVisibility() == View.VISIBLE) {
				sound_effect_layout.setVisibility(View.GONE);
				if (presetPopupWindow != null) {
					if (presetPopupWindow.isShowing()) {
						presetPopupWindow.dismiss();
					}
				}
				isSoundShow = false;

			}

			lock_btn.setVisibility(View.GONE);
			break;

		}
	}

	/**
	 * 在指定时间后隐藏控制面板
	 */
	public void hideControllerDelay() {
		// Each call adds another pending hide, which is why callers usually call cancelDelayHide
		// first.
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, TIME);
	}

	public void hideControllerDelay(int time) {

		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, time);
	}

	/**
	 * Each branch sets right margins for the navigation bar: in landscape, unlocked, the margin
	 * equals navigationBarHeight; otherwise both margins are zero.
	 */
	private void showController(int showWhat) {
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoBarLayout.getLayoutParams();	
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) videocontrolLayout.getLayoutParams();
		
		boolean landscape = DeviceUtil.isLandscape(this);

		switch (showWhat) {
		case 1:// 正常控制面板显示

			// The right-hand spacer appears only when the device is landscape and has a navigation
			// bar.
			if(!islock && isLandscape) {
				lp.setMargins(0, 0, navigationBarHeight, 0);
				lp1.setMargins(0, 0, navigationBarHeight, 0);
				
				if(hasNavigationBar && landscape)
					right_navigate.setVisibility(View.VISIBLE);
				
			} else {
				lp.setMargins(0, 0, 0, 0);
				lp1.setMargins(0, 0, 0, 0);
				right_navigate.setVisibility(View.GONE);
			}
			videoBarLayout.setLayoutParams(lp);
			videocontrolLayout.setLayoutParams(lp1);
			
			videoBarLayout.setVisibility(View.VISIBLE);
			if(!islock)
			control_imgs.setVisibility(View.VISIBLE);
			hideNavigationBar(false);
			videocontrolLayout.setVisibility(View.VISIBLE);
			showNavigate();

			controlLayout.setVisibility(View.VISIBLE);
			isControllerShow = true;
			break;
		case 2:

			showEQPopupWindow();
			break;
		
		case 3:// 显示锁屏按钮，隐藏控制按钮区

			if(!islock && isLandscape) {
				lp.setMargins(0, 0, navigationBarHeight, 0);
				lp1.setMargins(0, 0, navigationBarHeight, 0);
				if(hasNavigationBar && landscape)
					right_navigate.setVisibility(View.VISIBLE); 
			} else {
				lp.setMargins(0, 0, 0, 0);
				lp1.setMargins(0, 0, 0, 0);
				right_navigate.setVisibility(View.GONE);
			}
			videoBarLayout.setLayoutParams(lp);
			videocontrolLayout.setLayoutParams(lp1);
			lock_btn.setVisibility(View.VISIBLE);
			videocontrolLayout.setVisibility(View.VISIBLE);
			showNavigate();
			controlLayout.setVisibility(View.GONE);
			videoBarLayout.setVisibility(View.VISIBLE);
			if(!islock)
			control_imgs.setVisibility(View.VISIBLE);
			hideNavigationBar(false);
			
			break;
			
		// Reached with 0: it shows the bars, the control images and the lock button, but leaves
		// the main control row as it is.
		default:
			if(!islock && isLandscape) {
				lp.setMargins(0, 0, navigationBarHeight, 0);
				lp1.setMargins(0, 0, navigationBarHeight, 0);
				if(hasNavigationBar && landscape)
				right_navigate.setVisibility(View.VISIBLE); 
			} else {
				lp.setMargins(0, 0, 0, 0);
				lp1.setMargins(0, 0, 0, 0);
				right_navigate.setVisibility(View.GONE);
			}
			videoBarLayout.setLayoutParams(lp);
			videocontrolLayout.setLayoutParams(lp1);
			videoBarLayout.setVisibility(View.VISIBLE); 
			
			if(!islock)
				control_imgs.setVisibility(View.VISIBLE);
				
			hideNavigationBar(false);
			videocontrolLayout.setVisibility(View.VISIBLE);	
			showNavigate();

			lock_btn.setVisibility(View.VISIBLE);
			isControllerShow = true;
			break;

		}
	}

	/**
	 * 取消待执行的隐藏控制面板
	 */
	public void cancelDelayHide() {
		myHandler.removeMessages(HIDE_CONTROLLER);
	}

	/**
	 * Stores the mode first, so the screen button and later rotations use it even when the video
	 * size is still unknown.
	 */
	private void setVideoScale(int flag) {
		screenScanType = flag;
		/*
		 * 四种屏幕模式 SCREEN_FIT=0: 适应屏幕 SCREEN_STRETCH=1: 拉伸到全屏
		 * SCREEN_ORIGINAL=2: 原始大小 SCREEN_CROP=3: 填满屏幕并裁剪
		 */

		int mVideoWidth = videoView.getVideoWidth();
		int mVideoHeight = videoView.getVideoHeight();

		switch (flag) {
		// 保持比例放到最大，不超出屏幕区域
		case SCREEN_FIT:

			// Fit keeps the aspect ratio inside the area: for a 2000x1080 area and a 1280x720
			// video, 1280*1080 is less than 2000*720, so the width becomes 1080*1280/720 = 1920.
			if (isLandscape) {

				int mWidth = DeviceUtil.getScreenWidth(this)+ navigationBarHeight;
				
				int mHeight = DeviceUtil.getScreenHeight(this);

				// When the video size is not known yet (0), the whole area is used unscaled.
				if (mVideoWidth > 0 && mVideoHeight > 0) {
					if (mVideoWidth * mHeight > mWidth * mVideoHeight) {
						mHeight = mWidth * mVideoHeight / mVideoWidth;
					} else if (mVideoWidth * mHeight < mWidth * mVideoHeight) {
						mWidth = mHeight * mVideoWidth / mVideoHeight;
					}
				}

				videoView.setVideoScale( mWidth, mHeight);

			} else {
				int mWidth = DeviceUtil.getScreenWidth(this);
				int mHeight = DeviceUtil.getScreenHeight(this) + DeviceUtil.getBottomStatusHeight(this);

				if (mVideoWidth > 0 && mVideoHeight > 0) {
					if (mVideoWidth * mHeight > mWidth * mVideoHeight) {
						mHeight = mWidth * mVideoHeight / mVideoWidth;
					} else if (mVideoWidth * mHeight < mWidth * mVideoHeight) {
						mWidth = mHeight * mVideoWidth / mVideoHeight;
					}
				}
				videoView.setVideoScale( mWidth, mHeight);

			}
			screen_btn.setImageResource(R.drawable.screen_fit);

			break;
		case SCREEN_STRETCH:
			if (isLandscape) {
				// Stretch fills the cached screen size plus the navigation bar width in landscape,
				// or plus the bottom bar height in portrait, ignoring the aspect ratio.
				int mWidth = screenWidth + navigationBarHeight;
				int mHeight = screenHeight;
				videoView.setVideoScale( mWidth, mHeight);

			} else {
				int mWidth = screenWidth;
				int mHeight = screenHeight +  DeviceUtil.getBottomStatusHeight(this);
				videoView.setVideoScale(mWidth, mHeight);
			}
			screen_btn.setImageResource(R.drawable.screen_stetch);
			break;

		// 原始大小
		case SCREEN_ORIGINAL:
			// Original size passes the video's own pixel size to the view.
			videoView.setVideoScale(mVideoWidth, mVideoHeight);
			screen_btn.setImageResource(R.drawable.screen_original);
			break;

		// 保持比例填满屏幕，超出部分被裁剪
		case SCREEN_CROP:
			// Crop fills the area and lets one side overflow: the same 2000x1080 area and 1280x720
			// video give a height of 2000*720/1280 = 1125.
			if (isLandscape) {
				int mWidth = DeviceUtil.getScreenWidth(this)+ navigationBarHeight;
				int mHeight = DeviceUtil.getScreenHeight(this);

				if (mVideoWidth > 0 && mVideoHeight > 0) {
					if (mVideoWidth * mHeight < mWidth * mVideoHeight) {
						mHeight = mWidth * mVideoHeight / mVideoWidth;
					} else if (mVideoWidth * mHeight > mWidth * mVideoHeight) {
						mWidth = mHeight * mVideoWidth / mVideoHeight;
					}
				}

				
				videoView.setVideoScale(mWidth, mHeight);

			} else {
				int mWidth = DeviceUtil.getScreenWidth(this);
				int mHeight = DeviceUtil.getScreenHeight(this)+  DeviceUtil.getBottomStatusHeight(this);

				if (mVideoWidth > 0 && mVideoHeight > 0) {
					if (mVideoWidth * mHeight < mWidth * mVideoHeight) {
						mHeight = mWidth * mVideoHeight / mVideoWidth;
					} else if (mVideoWidth * mHeight > mWidth * mVideoHeight) {
						mWidth = mHeight * mVideoWidth / mVideoHeight;
					}
				}
				videoView.setVideoScale( mWidth, mHeight);
			}
			screen_btn.setImageResource(R.drawable.screen_crop);
			break;

		default:
			break;
		}
	}

	/**
	 * Rebuilds the preset popup from the database each time; the "save user" row appears only
	 * while the current levels are unsaved.
	 */
	public void initPresetPopupWindow() {

		presetPopupWindow = null;
		presetEqualizers = DbMgr.query();

		View presetWindowView = getLayoutInflater().inflate(
				R.layout.preset_list_layout, null);
		preset_list = (ListView) presetWindowView
				.findViewById(R.id.preset_list);
		preset_save_user = (TextView) presetWindowView
				.findViewById(R.id.save_user);

		if (isUser)
			preset_save_user.setVisibility(View.VISIBLE);
		else
			preset_save_user.setVisibility(View.GONE);

		preset_save_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (presetPopupWindow != null) {
					if (presetPopupWindow.isShowing()) {
						presetPopupWindow.dismiss();
					}
				}

				final EditText etv = new EditText(VideoPlayerActivity.this);

				DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideNavigationBar(true);
						PresetEqualizer p;
						switch (which) {
						case AlertDialog.BUTTON_POSITIVE:

							// An empty name only shows a hint; nothing is saved.
							if (etv.getText().toString().equals("")) {
								Toast.makeText(
										VideoPlayerActivity.this,
										getString(R.string.enter_preset_name_hint),
										Toast.LENGTH_SHORT).show();
							} else {
								p = new PresetEqualizer();
								p.setName(etv.getText().toString());
								// Each band level is the bar progress plus the minimum level, the
								// inverse of the mapping used in setProgress.
								p.setBand1(bar1.getProgress()
										+ videoView.get_minEQLevel());
								p.setBand2(bar2.getProgress()
										+ videoView.get_minEQLevel());
								p.setBand3(bar3.getProgress()
										+ videoView.get_minEQLevel());
								p.setBand4(bar4.getProgress()
										+ videoView.get_minEQLevel());
								p.setBand5(bar5.getProgress()
										+ videoView.get_minEQLevel());

								try {
									DbMgr.add(p);

									preset_tv.setText(etv.getText().toString());
									preset_name = etv.getText().toString();
									isUser = false;

									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									if (imm.isActive()) {
										imm.hideSoftInputFromWindow(
												etv.getWindowToken(), 0); // 强制隐藏键盘
									}

								} catch (Exception e) {
									// 同名预设已存在时询问是否替换
									if (e.getMessage().startsWith("UNIQUE")) {

										DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {

												case AlertDialog.BUTTON_POSITIVE:
													PresetEqualizer p = new PresetEqualizer();
													p.setName(etv.getText()
															.toString());
													p.setBand1(bar1.getProgress()
															+ videoView.get_minEQLevel());
													p.setBand2(bar2.getProgress()
															+ videoView.get_minEQLevel());
													p.setBand3(bar3.getProgress()
															+ videoView.get_minEQLevel());
													p.setBand4(bar4.getProgress()
															+ videoView.get_minEQLevel());
													p.setBand5(bar5.getProgress()
															+ videoView.get_minEQLevel());

													// Replacing overwrites the existing preset of that
													// name with the current five levels and shows that
													// name.
													DbMgr.update(p, etv
															.getText()
															.toString());
													preset_tv.setText(etv
															.getText()
															.toString());
													preset_name = etv.getText()
															.toString();
													isUser = false;
													break;
												}
											}

										};

										AlertDialog.Builder builder = new AlertDialog.Builder(
												VideoPlayerActivity.this);
										builder.setTitle(getString(R.string.replace));
										builder.setPositiveButton(
												R.string.replace,
												dialogOnClickListener);
										builder.setNegativeButton(
												R.string.cancel,
												dialogOnClickListener);
										builder.setMessage(R.string.isHavePreset);
										builder.create().show();

									}
								}
							}
							break;
						}

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(etv.getWindowToken(), 0); // 强制隐藏键盘
						}

					}
				};

				// 保存用户预设对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VideoPlayerActivity.this);
				builder.setTitle(getString(R.string.save_user));
				builder.setPositiveButton(R.string.save, dialogOnClickListener);
				builder.setNegativeButton(R.string.cancel, dialogOnClickListener);
				builder.setView(etv);
				AlertDialog dialog = builder.create();

				dialog.show();

				etv.requestFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etv, InputMethodManager.SHOW_FORCED); // 显示键盘
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY); // 显示输入键盘
			}

		});

		adapter = new presetListAdapter(VideoPlayerActivity.this,
				presetEqualizers);

		preset_list.setAdapter(adapter);
		preset_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hideNavigationBar(true);
				presetPopupWindow.dismiss();
				// choose stays true while setProgress fires the band listeners, so they apply the
				// levels without switching the label to the user one.
				choose = true;
				preset_tv.setText(presetEqualizers.get(position).getName());
				preset_name = presetEqualizers.get(position).getName();
				isUser = false;

				// Each bar is set from the preset's level minus the minimum, and the band is then
				// set directly to the stored level.
				bar1.setProgress(presetEqualizers.get(position).getBand1()
						- videoView.get_minEQLevel());
				videoView.setBandLevel(0, presetEqualizers.get(position)
						.getBand1());
				bar2.setProgress(presetEqualizers.get(position).getBand2()
						- videoView.get_minEQLevel());
				videoView.setBandLevel(1, presetEqualizers.get(position)
						.getBand2());
				bar3.setProgress(presetEqualizers.get(position).getBand3()
						- videoView.get_minEQLevel());
				videoView.setBandLevel(2, presetEqualizers.get(position)
						.getBand3());
				bar4.setProgress(presetEqualizers.get(position).getBand4()
						- videoView.get_minEQLevel());
				videoView.setBandLevel(3, presetEqualizers.get(position)
						.getBand4());
				bar5.setProgress(presetEqualizers.get(position).getBand5()
						- videoView.get_minEQLevel());
				videoView.setBandLevel(4, presetEqualizers.get(position)
						.getBand5());

				adapter.notifyDataSetChanged();
				preset_list.invalidate();
				// Cleared after all five bars are set, so later drags relabel the setting as the
				// user one again.
				choose = false;

				if (preset_save_user.getVisibility() == View.VISIBLE)
					preset_save_user.setVisibility(View.GONE);
			}
		});

		preset_list
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						if (presetPopupWindow != null) {
							if (presetPopupWindow.isShowing()) {
								presetPopupWindow.dismiss();
							}
						}

						final EditText etv = new EditText(VideoPlayerActivity.this);
						etv.setHint(R.string.enter_preset_name_hint);
						etv.setText(presetEqualizers.get(position).getName());
						etv.selectAll();

						DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) 
							{
								hideNavigationBar(true);
								switch (which) {
								case AlertDialog.BUTTON_POSITIVE:
									// Renaming goes through the database first; a name that is
									// already taken raises an error whose message starts with
									// UNIQUE, and a toast reports it.
									if (etv.getText().toString().equals("")) {
										Toast.makeText(VideoPlayerActivity.this,
												getString(R.string.enter_preset_name_hint),Toast.LENGTH_SHORT).show();
									} else {
										try {
											DbMgr.update(
													presetEqualizers.get(position),
													etv.getText().toString());
											// Renaming the preset currently shown also updates the
											// label, once the database took the name.
											if (preset_tv.getText().equals(
													presetEqualizers.get(position)
															.getName())) {
												preset_tv.setText(etv.getText()
														.toString());
												preset_name = etv.getText()
														.toString();
												isUser = false;
											}
										} catch (Exception e) {
											if (e.getMessage().startsWith(
													"UNIQUE")) {
												Toast.makeText(
														VideoPlayerActivity.this,
														getString(R.string.isHavePreset),
														Toast.LENGTH_SHORT)
														.show();
											}
										}

									}

									break;
								case AlertDialog.BUTTON_NEGATIVE:

									break;
								case AlertDialog.BUTTON_NEUTRAL:
									// Deleting the preset currently shown switches the label back
									// to the user one and marks it unsaved.
									DbMgr.delete(presetEqualizers.get(position));
									if (preset_tv.getText().equals(
											presetEqualizers.get(position).getName())) {
										preset_tv.setText(R.string.user);
										preset_name = getResources().getString(
												R.string.user);
										isUser = true;
									}

									break;

								}

								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								if (imm.isActive()) {
									imm.hideSoftInputFromWindow(
											etv.getWindowToken(), 0);
								}

							}
						};

						// 编辑预设对话框
						AlertDialog.Builder builder = new AlertDialog.Builder(
								VideoPlayerActivity.this);
						builder.setTitle(getString(R.string.edit));
						builder.setPositiveButton(R.string.save,
								dialogOnClickListener);
						builder.setNeutralButton(R.string.delete,
								dialogOnClickListener);
						builder.setNegativeButton(R.string.cancel,
								dialogOnClickListener);
						builder.setView(etv);
						AlertDialog dialog = builder.create();

						dialog.show();

						etv.requestFocus();

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(etv, InputMethodManager.SHOW_FORCED); // 显示键盘
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
								InputMethodManager.HIDE_IMPLICIT_ONLY); // 显示输入键盘

						return false;
					}
				});

		// The popup is 120 dp wide and wraps its height; being focusable and touchable outside
		// lets a tap outside close it.
		presetPopupWindow = new PopupWindow(presetWindowView,
				DeviceUtil.dip2px(this, 120), LinearLayout.LayoutParams.WRAP_CONTENT);
		presetPopupWindow.setOutsideTouchable(true);
		presetPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		presetPopupWindow.setFocusable(true); // 此处设置PopuWindow的焦点是否可以获取
	}

	/**
	 * dim true hides the bars; the status spacer also stays hidden while locked, and the right
	 * spacer shows only when showing, unlocked, in landscape, with a navigation bar.
	 */
	private void hideNavigationBar(boolean dim) {
		
		status_bar.setVisibility((dim || islock) ? View.GONE : View.VISIBLE);
		
		if(hasNavigationBar && !dim && !islock && DeviceUtil.isLandscape(this)) {
			right_navigate.setVisibility(View.VISIBLE);
		} else {
			right_navigate.setVisibility(View.GONE);
		}

		if (hasNavigationBar && dim) {
			navigation_bar.setVisibility(View.GONE);
		} 

		// On KitKat and later, the flags are built up step by step: hiding on such a device ORs
		// layout-stable, layout-hide-navigation, layout-fullscreen, low-profile, hide-navigation,
		// immersive and fullscreen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (AndroidUtil.isHoneycombOrLater()) {
				int visibility = 0;
				int navbar = 0;

				if (!AndroidDevices.hasCombBar() && AndroidUtil.isJellyBeanOrLater()) {
					visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
					navbar = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
				}
				visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

				// Hidden or locked mode dims the navigation bar and, on devices without a combined
				// bar, also hides it and the status bar.
				if (dim || islock) {
					navbar |= View.SYSTEM_UI_FLAG_LOW_PROFILE;

					if (!AndroidDevices.hasCombBar()) {
						navbar |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

						if (AndroidUtil.isKitKatOrLater())
							visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
						visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
					}
				}
				// Showing clears the window full-screen flag and makes both system bars
				// translucent.
				if (!dim) {
					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					visibility |= View.SYSTEM_UI_FLAG_VISIBLE;
					getWindow()
							.addFlags(
									WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					getWindow()
							.addFlags(
									WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				}
				// 导航栏相关的标志只在有导航栏时生效
				if (AndroidDevices.hasNavBar()) {
					visibility |= navbar;
				}

				final View v = getWindow().getDecorView();

				v.setSystemUiVisibility(visibility);

			}
		} 
		
	}

	/**
	 * 手势事件监听类，处理单击和滑动事件
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * A tap closes an open effect panel; otherwise it toggles the controls, and while locked
		 * it only toggles the lock bar.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (sound_effect_layout.getVisibility() == View.VISIBLE) {
				sound_effect_layout.setVisibility(View.GONE);
				if (presetPopupWindow != null) {
					if (presetPopupWindow.isShowing()) {
						presetPopupWindow.dismiss();
					}
				}
				isSoundShow = false;

			} else {
				// Unlocked, the controls are shown, and the delayed hide is scheduled only while
				// playing, so paused controls stay up.
				if (!isControllerShow) {
					cancelDelayHide();
					if (islock) {
						if (lock_btn.getVisibility() == View.VISIBLE) {
							hideController(3);
						} else {
							showController(3);
							hideControllerDelay();
						}

					} else {
						showController(0);
						if (!isPaused) {
							hideControllerDelay();
						}
					}
				} else {
					cancelDelayHide();
					hideController(0);

				}

			}

			return true;

		}

		// 滑动事件
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (!islock) {
				float xDown = e1.getX();
				float yDown = e1.getY();

				int xMove = (int) e2.getX();
				int yMove = (int) e2.getY();

				Display disp = getWindowManager().getDefaultDisplay();
				int windowWidth = disp.getWidth();
				int windowHeight = disp.getHeight();

				// The gesture type is fixed on the first step and kept until the finger lifts:
				// right-half vertical moves over 80 px (horizontal under 40) change volume,
				// left-half ones change brightness, and horizontal moves over 80 px (vertical
				// under 40) seek.
				if (slideWhat == -1) {
					if (xDown > windowWidth / 2
							&& Math.abs(yDown - yMove) > 80
							&& Math.abs(xDown - xMove) < 40) {
						slideWhat = 0;// 改变声音大小 点在右侧的向上向下滑动

					} else if (xDown < windowWidth / 2
							&& Math.abs(yDown - yMove) > 80
							&& Math.abs(xDown - xMove) < 40) {
						slideWhat = 1;// 改变背光的亮度 点在左侧向上向下滑动

					} else if (Math.abs(xDown - xMove) > 80
							&& Math.abs(yDown - yMove) < 40) {
						slideWhat = 2;// 改变播放进度 左右滑动
						mcurrenttime = videoView.getCurrentPosition();// 记录原有时间
					}

				} else if (slideWhat == 0) {
					// Distances are measured from the down point, so a 540 px upward swipe on a
					// 1080 px tall display gives 540 * 2 / 1080 = 1.0, the full range.
					onVolumeSlide((yDown - yMove) * 2f / windowHeight);
					slideWhat = 0;
				} else if (slideWhat == 1) {
					onBrightnessSlide((yDown - yMove) * 2f / windowHeight);
				} else if (slideWhat == 2) {
					// Playback is paused while seeking, and isSeedtime records that it must start
					// again on release.
					if (videoView.isPlaying()) {
						videoView.pause();
						isSeedtime = true;
					}
					// The horizontal travel as a fraction of the width: 540 px on a 1080 px wide
					// display is 0.5, a 50 s jump.
					onFastForwardSlide((xMove - xDown) / windowWidth);
				}

			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}
}
