/*
 * Plays local videos two ways: in the background through the service's own MediaPlayer, driven
 * from an ongoing notification whose buttons return as broadcasts, and in a floating overlay
 * WindowVideoView that can be dragged, resized or handed to VideoPlayerActivity full screen. Bound
 * clients get the service through ServiceBinder, set playList and play_index, then call
 * playVideoBack or addWindow. The static list and index and the historyPath and historySeek
 * preferences carry the position between the modes. mHandler shows and hides the window's control
 * bar and rescales the video after each resize, while mUpdateProgress redraws the notification
 * every 50 ms during playback.
 */
package equalizer.video.player;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import equalizer.video.player.datas.VideoInfoModel;
import equalizer.video.player.utils.DeviceUtil;
import equalizer.video.player.utils.SyncThumbnailExtractor;
import equalizer.video.player.views.WindowVideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaPlayService extends Service {
    //当前窗口模式播放的视频
    private View currentView;
    // 获得屏幕的宽
    private int ScreenWidth;
    // 获得屏幕的高
    private int ScreenHeight;
    // 窗口的初始大小
    private int DEFAULT_WIDTH;
    /**
     * With DEFAULT_WIDTH, in dp: removeView resets both to 300x250 and onVideoSizeChanged narrows
     * one side to the video's aspect. updateWindowSize and OrientationWindow use only their ratio,
     * to tie the window's height to its width.
     */
    private int DEFAULT_HEIGHT;
    /**
     * Window size in dp before the video's size is known; dpTopx turns both into pixels.
     */
    private int DEFAULT_WINDOW_WIDTH = 300;
    private int DEFAULT_WINDOW_HEIGHT = 250;
    // 窗口播放视频的视图
    private WindowVideoView videoView;
    // 判断当前是否处于窗口模式
    private boolean isWindow = false;
    // 窗口大小的设置
    private WindowManager.LayoutParams params;
    // 窗口的控制类
    private WindowManager windowmanager;
    // 窗口播放时候上面部分的控制条
    private RelativeLayout videoBar;
    // 窗口标题的显示
    private TextView videoTitle;
    // 暂停与播放按钮
    private ImageView play_img;
    // 设置窗口模式视频的缩放
    private ImageView zoom;
    // 全屏播放的按钮
    private ImageView full;
    // 获得视频第一帧
    private SyncThumbnailExtractor syncThumbExtractor;
    /**
     * Written by the thread in listenProgress and read by buildNotification; cleared when a video
     * is prepared or completes, so a stale frame is never shown for the next one.
     */
    private Bitmap mThumbnail = null;
    // x y rawx rawy 用来记录手指滑动的坐标
    private float mStartX, mStartY, mRawX, mRawY;
    /**
     * The background player's current video, set by openVideo; mPath feeds the thumbnail thread
     * and the notification's content intent.
     */
    private String mPath;
    private String mName;
    private MediaPlayer mediaPlayer;
    /**
     * Set by openVideo and cleared by stopPlayback, the notification's exit action, or PlayNext
     * running past the end of the list.
     */
    private boolean isPlayBack = false;
    // 记录上次
    private String historyPath;
    /**
     * The floating window's position in ms: loaded by initVideoPath, refreshed by removeView and
     * passed to the full-screen activity.
     */
    private long historyPosition = 0;
    /**
     * Touch-down time of the window; with endTime it tells a tap (100 ms or less) from a drag.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * True from buildNotification until cancelNotification.
     */
    private boolean isNotify = false;
    // 判断是否是点击事件
    private boolean click = false;
    /**
     * True while the zoom handle is pressed; the window's root touch listener returns false then.
     */
    private boolean isScaling = false;
    // 设置是否是横屏
    private boolean isLandscape = false;

    //用来记录上次处理缩放移动的时间戳，限制缩放频率
    private long lastClickTime = 0;
    // 设备像素密度
    private float dp;
    /**
     * Minimum gap in ms between two resize steps during a zoom drag; moves that come sooner are
     * dropped, so a drag resizes at most about 15 times a second.
     */
    public static final int MIN_CLICK_DELAY_TIME = 65;
    /**
     * Set when PlayNext runs past the last video; Stop then saves 0 rather than the player's
     * position.
     */
    private boolean lastComplete = false;
    /**
     * Message codes for mHandler; each value must stay distinct from the others.
     */
    private static final int HIDE_CONTROLBAR = 1;
    private static final int SHOW_CONTROLBAR = 3;
    private static final int HIDE_CONTROLBARALL = 4;
    private static final int VIDEO_SCALE = 2;
    /**
     * One of the SCREEN_ constants; every VIDEO_SCALE message reapplies it through setVideoScale.
     */
    private int screenScanType = SCREEN_ORIGINAL;//默认为窗口自适应模式
    private SharedPreferences sharedPreferences;
    private static final int SCREEN_FIT = 0;//默认屏幕视频自适应
    private static final int SCREEN_STRETCH = 1;//视频拉伸模式
    private static final int SCREEN_ORIGINAL = 2;//视频原始模式
    private static final int SCREEN_CROP = 3; //视频裁剪模式
    /**
     * Returned by onBind.
     */
    public ServiceBinder serviceBinder = new ServiceBinder();
    /**
     * Actions for the notification's three buttons; Init registers mreceiver for exactly these.
     */
    private final String NOTIFY_PLAY_OR_PAUSE = "pi_play_2";
    private final String NOTIFY_PLAY_NEXT = "pi_next_2";
    private final String NOTIFY_EXIT = "pi_exit_2";
    /**
     * Static, so the same list and index are seen through any instance and by code reading the
     * fields directly. play_index is clamped to size minus 1, which is -1 for an empty list;
     * playVideoBack and Stop skip the lookup then.
     */
    public static List<VideoInfoModel> playList;
    public static int play_index;
    /**
     * 更新进度通知栏
     */
    private Runnable mUpdateProgress = new Runnable() {
        // Converts the position to whole seconds, rebuilds the notification and re-posts itself
        // only while playing, so a pause ends the loop and PlayOrPause must start it again.
        // Example: 125400 ms gives 125 s and the text "02:05".
        public void run() {
            int pos = mediaPlayer.getCurrentPosition() / 1000;
            String currentTime = getPosition(pos);
            buildNotification(mPath, mName, currentTime);
            if (mediaPlayer.isPlaying()) {
                mHandler.postDelayed(this, 50);
            }
        }
    };

    /**
     * 接受通知栏广播
     */
    private BroadcastReceiver mreceiver = new BroadcastReceiver() {
        // The actions arrive from the PendingIntents made in buildNotification. Exit saves the
        // position and pauses through Stop, then clears isPlayBack; the player object stays until
        // openVideo or onDestroy releases it.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case NOTIFY_PLAY_OR_PAUSE:
                    PlayOrPause();
                    break;
                case NOTIFY_PLAY_NEXT:

                    PlayNext();
                    break;
                case NOTIFY_EXIT:
                    Stop();
                    setPlayBack(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ends the thumbnail loop: cleared on prepare, set once the thumbnail is read, on completion
     * and in onDestroy.
     */
    private boolean isClose = false;
    MediaPlayer.OnPreparedListener mPreparelistener = new MediaPlayer.OnPreparedListener() {
        // Every video this player opens resumes at the saved historySeek; PlayNext writes 0 first,
        // so a next video starts from the beginning. The first progress update runs 50 ms after
        // start and keeps going while playing.
        public void onPrepared(MediaPlayer mp) {
            mThumbnail = null;
            isClose = false;
            listenProgress();
            mHandler.postDelayed(mUpdateProgress, 50);
            long historySeek = sharedPreferences.getLong("historySeek", 0);
            mp.seekTo((int) historySeek);
            mp.start();

        }
    };

    /**
     * 在后台线程中获取当前视频的缩略图
     */
    private void listenProgress() {
        // The loop body sets isClose, so each thread extracts at most one thumbnail; if the video
        // already completed (isClose set) it extracts none. The thread then sleeps 200 ms and
        // ends.
        Thread mTh = new Thread() {
            public void run() {
                while (!isClose) {
                    // Until this returns, mThumbnail is null and the notification shows no image.
                    mThumbnail = getVideoThumb2(mPath, MediaStore.Video.Thumbnails.MINI_KIND);
                    isClose = true;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        mTh.start();
    }

    /**
     * 获取视频的第一帧
     *
     * @param videoPath 视频路劲
     * @param kind      压缩级别
     */
    public static Bitmap getVideoThumb2(String videoPath, int kind) {
        // ThumbnailUtils may return null when no frame can be made; buildNotification then shows
        // no image.
        return ThumbnailUtils.createVideoThumbnail(videoPath, kind);
    }


    public boolean isNotify() {
        return isNotify;
    }

    public boolean isPlayBack() {
        return isPlayBack;
    }

    public void setPlayBack(boolean playState) {
        isPlayBack = playState;
    }

    /**
     * Clamps an index past the end to the last video, e.g. index 5 in a list of 3 plays index 2.
     * Opening is asynchronous; mPreparelistener starts playback.
     */
    public void playVideoBack() {
        if (play_index >= playList.size()) {
            play_index = playList.size() - 1;
        }
        // 获取前台页播放信息
        if (play_index != -1) {
            VideoInfoModel model = playList.get(play_index);
            openVideo(model.getPath(), model.getDisplayName());
        }
    }

    public void stopPlayback() {
        isPlayBack = false;
        Stop();
    }

    /**
     * 将窗口参数添加进视图
     *
     * @param path
     * @param name
     */
    public void addView(String path, String name) {
        // Order matters. removeView stores the old window's position in historyPosition, and
        // initVideoPath then replaces it with the saved value for this path. Only one floating
        // window exists at a time.
        removeView();
        initVideoPath(path);
        currentView = LayoutInflater.from(this).inflate(R.layout.window_player, null);
        initVideoView(path); //初始化窗口视图
        initWindowView(path, name);
        setWindowParam(); //设置窗口属性
        windowmanager.addView(currentView, params);
        setWindow(true);
    }

    /**
     * 设置窗口属性
     */
    private void setWindowParam() {
        // Anchored top-right at 300x250 dp. FLAG_NOT_FOCUSABLE lets key input go to the app behind
        // the window. Moves and resizes later switch gravity to TOP.
        params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0以上权限
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        params.width = dpTopx(DEFAULT_WINDOW_WIDTH);
        params.height = dpTopx(DEFAULT_WINDOW_HEIGHT);
    }

    /**
     * 初始化窗口
     *
     * @param name
     */
    private void initWindowView(final String path, final String name) {
        videoBar = (RelativeLayout) currentView.findViewById(R.id.videoview_bar);
        play_img = (ImageView) currentView.findViewById(R.id.play_img);
        videoTitle = (TextView) currentView.findViewById(R.id.mediacontroller_file_name);
        ImageView back = (ImageView) currentView.findViewById(R.id.back_img);
        full = (ImageView) currentView.findViewById(R.id.full_img);
        zoom = (ImageView) currentView.findViewById(R.id.zoom_img);
        videoTitle.setText(name);
        // Toggles window playback; the icon shows the state just entered, screen_play after
        // starting and screen_stop after pausing.
        play_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!videoView.isPlaying()) {
                    videoView.start();
                    play_img.setImageResource(R.drawable.screen_play);
                } else {
                    videoView.pause();
                    play_img.setImageResource(R.drawable.screen_stop);
                }
            }
        });
        // Dragging the zoom handle resizes. While isScaling is set, the root listener ignores
        // events, so resizing does not also move the window.
        zoom.setOnTouchListener(new View.OnTouchListener() {
            // Returning click, set true on ACTION_DOWN, keeps the gesture with the handle so its
            // MOVE and UP events arrive here. The bar is hidden while resizing, shown on release,
            // and fully hidden 3 s later.
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isScaling = true;
                        if (mHandler.hasMessages(HIDE_CONTROLBARALL)) {
                            mHandler.removeMessages(HIDE_CONTROLBARALL);
                        }
                        // HIDE_CONTROLBAR hides the bar but keeps the zoom handle, which is being
                        // dragged.
                        mHandler.sendEmptyMessage(HIDE_CONTROLBAR);
                        // A tap without a move then resizes by nothing.
                        mRawX = mStartX = event.getRawX();
                        click = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        isScaling = false;
                        // One last resize from the final finger position, then the bar returns.
                        updateWindowSize(params);
                        mHandler.sendEmptyMessage(SHOW_CONTROLBAR);
                        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLBARALL, 3000);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Throttles MOVE events to one resize step per MIN_CLICK_DELAY_TIME ms.
                        long now = Calendar.getInstance().getTimeInMillis();
                        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            lastClickTime = now;
                            onNoDoubleMove(event);
                        }
                        break;
                    default:
                        break;
                }
                return click;
            }

        });
        // Stops window playback, then closes the window.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                videoView.stopPlayback();
                removeView();
            }
        });
        full.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeView();
                Intent intent = new Intent(MediaPlayService.this, VideoPlayerActivity.class);
                intent.putExtra("videoPath", path);
                intent.putExtra("historySeek", historyPosition);
                intent.putExtra("fileName", name);
                // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // A drag adds the finger's movement since the last event to the window's offset, and
        // resets the start point after each move so every step adds only new movement. Example:
        // rawX going from 500 to 512 adds 12 to params.x.
        currentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (!isScaling) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startTime = System.currentTimeMillis();
                            mStartX = event.getRawX();
                            mStartY = event.getRawY();
                            click = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mRawX = event.getRawX();
                            mRawY = event.getRawY();
                            updateWindowPosition(params);
                            mStartX = event.getRawX();
                            mStartY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            endTime = System.currentTimeMillis();
                            // Any touch held past 100 ms counts as a drag, however short the
                            // distance; a shorter one is a tap that toggles the control bar.
                            if ((endTime - startTime) > 100.0) {
                                click = false;
                                updateWindowPosition(params);
                            } else {
                                click = true;
                                // A tap on a visible bar hides it all, zoom included; otherwise it
                                // shows the bar and re-arms a single hide 3 s later, removing any
                                // pending hide first so timers don't stack.
                                if (videoBar.getVisibility() == View.VISIBLE) {
                                    mHandler.sendEmptyMessage(HIDE_CONTROLBARALL);
                                } else {
                                    if (mHandler.hasMessages(HIDE_CONTROLBARALL)) {
                                        mHandler.removeMessages(HIDE_CONTROLBARALL);
                                    }
                                    mHandler.sendEmptyMessage(SHOW_CONTROLBAR);
                                    mHandler.sendEmptyMessageDelayed(HIDE_CONTROLBARALL, 3000);
                                }
                            }

                            break;
                    }
                    return click;
                }
                return false;
            }
        });
    }

    /**
     * hide governs the bar, full and play buttons; hidescale governs only the zoom handle, so
     * HIDE_CONTROLBAR leaves resizing possible.
     */
    private void hideControl(boolean hide, boolean hidescale) {
        videoBar.setVisibility(hide ? (View.GONE) : View.VISIBLE);
        full.setVisibility(hide ? (View.GONE) : View.VISIBLE);
        play_img.setVisibility(hide ? (View.GONE) : View.VISIBLE);
        zoom.setVisibility(hidescale ? (View.GONE) : View.VISIBLE);
    }


    /**
     * 初始化窗口视频播放器
     *
     * @param path
     */
    private void initVideoView(final String path) {
        videoView = (WindowVideoView) currentView.findViewById(R.id.window_video);
        videoView.setMySizeChangeListener(new WindowVideoView.MySizeChangeListener() {
            // Fits the video inside 300x250 dp with its aspect kept. Example 1920x1080: 250*1920 >
            // 300*1080, so height = 300*1080/1920 = 168 (integer division) and width 300. A
            // 1080x1920 video gives width 250*1080/1920 = 140 and height 250. An exact 6:5 video
            // or an unknown size keeps the current defaults.
            public void onVideoSizeChanged() {
                if (currentView != null) {
                    params.gravity = Gravity.TOP;
                    int videoWidth = videoView.getVideoWidth();
                    int videoHeight = videoView.getVideoHeight();
                    if (videoWidth > 0 && videoHeight > 0) {
                        if (DEFAULT_WINDOW_HEIGHT * videoWidth > DEFAULT_WINDOW_WIDTH * videoHeight) {
                            DEFAULT_HEIGHT = DEFAULT_WINDOW_WIDTH * videoHeight / videoWidth;
                            DEFAULT_WIDTH = DEFAULT_WINDOW_WIDTH;
                        } else if (DEFAULT_WINDOW_HEIGHT * videoWidth < DEFAULT_WINDOW_WIDTH * videoHeight) {
                            DEFAULT_WIDTH = DEFAULT_WINDOW_HEIGHT * videoWidth / videoHeight;
                            DEFAULT_HEIGHT = DEFAULT_WINDOW_HEIGHT;
                        }
                    }
                    videoView.setDefaultSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
                    params.width = dpTopx(DEFAULT_WIDTH);
                    params.height = dpTopx(DEFAULT_HEIGHT);
                    changeWindow(params);
                }
            }
        });
        videoView.setVideoURI(Uri.parse(path));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts, then seeks to historyPosition, so a window reopened on the last saved
                // path resumes and any other path starts at 0.
                mp.start();
                videoView.seekTo((int) historyPosition);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                historyPosition = 0;
                mp.stop();
                removeView();
            }
        });
    }


    /**
     * historyPath is written by Stop from the background list, so the window resumes only when it
     * opens the same path the background player last saved. Example: saved path /a.mp4 with
     * historySeek 42000 resumes /a.mp4 at 42 s; any other path starts at 0.
     */
    private void initVideoPath(String path) {
        historyPath = sharedPreferences.getString("historyPath", "");
        if (!historyPath.equals(path)) {
            historyPosition = 0; // 记录上次
        } else {
            historyPosition = sharedPreferences.getLong("historySeek", 0); // 记录上次
        }
    }

    /**
     * One resize step from the last recorded x to the current one; moving the start point
     * afterwards makes the next step count only new movement.
     */
    private void onNoDoubleMove(MotionEvent event) {
        mRawX = event.getRawX();
        updateWindowSize(params);
        mStartX = event.getRawX();
    }

    /**
     * With a list, advances one video; past the end it clamps to the last, stops the player, ends
     * playback, stops the progress loop and removes the notification. Without a list it saves the
     * position and stops the player.
     */
    private void PlayNext() {
        if (playList != null) {
            play_index++;
            if (play_index >= playList.size()) {
                play_index = playList.size() - 1;
                mediaPlayer.stop();
                lastComplete = true;
                setPlayBack(false);
                mHandler.removeCallbacks(mUpdateProgress);
                cancelNotification();
            } else {
                lastComplete = false;
                VideoInfoModel model = playList.get(play_index);
                String path = model.getPath();
                String name = model.getDisplayName();
                // Zeroed before openVideo so mPreparelistener starts the next video at the
                // beginning; commit writes at once, before preparation can finish.
                sharedPreferences.edit().putLong("historySeek", 0).commit();
                openVideo(path, name);
            }
        } else {
            // The posted update redraws the notification once: the player is stopped, so the
            // runnable does not post again.
            lastComplete = false;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            long position = mediaPlayer.getCurrentPosition();
            editor.putLong("historySeek", position);
            editor.commit();
            mediaPlayer.stop();
            mHandler.postDelayed(mUpdateProgress, 50);
        }
    }

    /**
     * Resuming must restart mUpdateProgress, which stops posting itself once the player is paused.
     */
    private void PlayOrPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
                mHandler.postDelayed(mUpdateProgress, 50);
            }
        }
    }

    /**
     * Ends the progress loop and the notification first, then persists where playback stopped.
     */
    private void Stop() {
        mHandler.removeCallbacks(mUpdateProgress);
        cancelNotification();
        // 停止播放时候将播放的视频记录
        if (mediaPlayer != null) {
            if (play_index >= playList.size()) {
                play_index = playList.size() - 1;
            }
            // 获取前台页播放信息
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // After the list ran out the saved seek is 0, so the next open starts at the beginning
            // rather than the end.
            if (lastComplete) {
                editor.putLong("historySeek", 0);
            } else {
                long position = mediaPlayer.getCurrentPosition();
                editor.putLong("historySeek", position);
            }
            // The editor is committed only for a valid index; with -1 nothing, the seek included,
            // is written.
            if (play_index != -1) {
                editor.putString("historyPath", playList.get(play_index).getPath());
                editor.putString("fileName", playList.get(play_index).getDisplayName());
                editor.commit();
            }
            // Pauses rather than releases; the player is released only in onDestroy or when
            // openVideo replaces it. A stopped or unprepared player can't be paused.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Marks background playback on and records the video before preparing. Any previous player is
     * released and replaced; listeners are set before prepareAsync, and playback starts in
     * mPreparelistener.
     */
    private void openVideo(String path, String name) {
        isPlayBack = true;
        mPath = path;
        mName = name;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mPreparelistener);
            mediaPlayer.setOnCompletionListener(mCompletelistener);
            mediaPlayer.setDataSource(this, Uri.parse(path));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //监听异常事件，注意必须在prepareAsync之前设置
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer also call the completion listener, so
                    // after an error mCompletelistener runs and PlayNext moves on.
                    Log.d("error", "==");
                    // In background play no floating window, and so no videoView, exists.
                    if (videoView != null)
                        videoView.stopPlayback();
                    String title = getResources().getString(R.string.errortitle);
                    String text = getResources().getString(R.string.errorcontext);
                    String ok = getResources().getString(R.string.ok);
                    AlertDialog dialog = new AlertDialog.Builder(MediaPlayService.this).setTitle(title)
                            .setMessage(text).
                            setPositiveButton(ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (videoView != null)
                                        videoView.stopPlayback();
                                }
                            }).setCancelable(false).create();
                    // A service has no window token: the dialog shows over other apps, as the
                    // floating window does, where that is allowed.
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    // Below Android 6.0 the dialog is always shown; from 6.0 only with the overlay
                    // permission granted, otherwise the error is only logged.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(MediaPlayService.this)) {
                        dialog.show();
                    }
                    return false;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // An unreadable or missing file ends background play.
            stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a representative frame, or null when none can be taken; the retriever is released
     * before returning.
     */
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        Bitmap frame = media.getFrameAtTime();
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return frame;
    }


    /**
     * 显示通知栏
     */
    private void buildNotification(String path, String name, String currentPosition) {
        // Called every 50 ms while playing; the fixed id 12 makes each call replace the previous
        // notification rather than add one.
        isNotify = true;
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notify_backplay);
        if (mThumbnail != null) {
            views.setImageViewBitmap(R.id.play_back_img, mThumbnail);
        }
        views.setTextViewText(R.id.tv_title, name);
        views.setTextViewText(R.id.tv_duration, currentPosition);
        views.setImageViewResource(R.id.notify_play, mediaPlayer.isPlaying() ? R.drawable.mediacontroller_pause_on : R.drawable.mediacontroller_play_on);
        Intent intent = new Intent();
        intent.setAction(NOTIFY_PLAY_OR_PAUSE);
        // The three broadcast PendingIntents share request code 0 but differ in action, so each
        // button keeps its own intent.
        PendingIntent pi_play = PendingIntent.getBroadcast(this, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.notify_play, pi_play);
        Intent nextIntent = new Intent();
        nextIntent.setAction(NOTIFY_PLAY_NEXT);
        PendingIntent pi_next = PendingIntent.getBroadcast(this, 0, nextIntent, 0);
        views.setOnClickPendingIntent(R.id.notify_next, pi_next);
        Intent exitIntent = new Intent();
        exitIntent.setAction(NOTIFY_EXIT);
        PendingIntent pi_exit = PendingIntent.getBroadcast(this, 0, exitIntent, 0);
        views.setOnClickPendingIntent(R.id.notify_exit, pi_exit);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // FLAG_UPDATE_CURRENT refreshes the extras on each rebuild, so a tap opens the activity at
        // the latest position.
        PendingIntent pi = PendingIntent.getActivity(this, 0, getContentIntent(path, name), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.notify_content, pi);
        builder.setSmallIcon(R.drawable.icon_white);
        builder.setContent(views);
        // Ongoing, so it cannot be swiped away and goes only through cancelNotification.
        builder.setOngoing(true);
        Notification notification = builder.build();
        manager.notify(12, notification);
    }


    private Intent getContentIntent(String path, String name) {
        Intent intent = new Intent(MediaPlayService.this, VideoPlayerActivity.class);
        // Uses mPath, mName and the live player position in ms; these are the extras the
        // full-screen button sends.
        long seek = mediaPlayer.getCurrentPosition();
        intent.putExtra("videoPath", mPath);
        intent.putExtra("historySeek", seek);
        intent.putExtra("fileName", mName);
        return intent;
    }


    /**
     * 取消通知栏
     */
    private void cancelNotification() {
        // Cancels the id 12 used by buildNotification.
        isNotify = false;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(12);
    }


    //显示媒体播放时间
    private String getPosition(int currentTime) {
        // Splits whole seconds into h:mm:ss, dropping the hour when it is 0. Example: 3725 gives
        // second 5 and minute 62, then hour 1 and minute 2, so "01:02:05"; 125 gives "02:05".
        String gmt = "";
        int second = currentTime % 60;
        int minute = currentTime / 60;
        int hour = minute / 60;
        minute = minute % 60;
        if (hour > 0) {
            gmt = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            gmt = String.format("%02d:%02d", minute, second);
        }
        return gmt;
    }


    /**
     * 处理窗口控制条的显示隐藏与视频缩放
     */
    private Handler mHandler = new Handler() {
        // Runs on the thread that created the service; bar messages come from the touch listeners,
        // and VIDEO_SCALE from changeWindow 60 ms after each layout update, so the video is
        // rescaled once the window has its new size.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_CONTROLBAR:
                    hideControl(true, false);
                    break;
                case SHOW_CONTROLBAR:
                    hideControl(false, false);
                    break;
                case HIDE_CONTROLBARALL:
                    hideControl(true, true);
                    break;
                case VIDEO_SCALE: //设置视频缩放模式
                    Log.d("Nheight", DeviceUtil.getRightStatusHeight(MediaPlayService.this) * 2 + "==" + DeviceUtil.getBottomStatusHeight(MediaPlayService.this));
                    setVideoScale(screenScanType);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /*****
     * MediaPlayer.OnCompletionListener 播放完毕事件
     */
    MediaPlayer.OnCompletionListener mCompletelistener = new MediaPlayer.OnCompletionListener() {
        // Setting isClose lets a thumbnail thread that has not yet run skip extraction; PlayNext
        // then opens the next video or ends playback.
        public void onCompletion(MediaPlayer mp) {
            mThumbnail = null;
            isClose = true;
            PlayNext();
        }
    };

    /**
     * Sizes the video inside the window by mode: FIT keeps the aspect inside a box, STRETCH fills
     * the box, ORIGINAL uses the window's own size and CROP covers the box with one side
     * overflowing. The box adds a status bar height to the width in landscape or to the height in
     * portrait. Does nothing without a window.
     */
    private void setVideoScale(int flag) {
        if (videoView != null) {
            screenScanType = flag;
            int videoWidth = videoView.getVideoWidth();
            int videoHeight = videoView.getVideoHeight();
            switch (flag) {
                // Example with a 600x400 px box and a 1920x1080 video: 1920*400 > 600*1080, so
                // height becomes 600*1080/1920 = 337 and width stays 600.
                case SCREEN_FIT:
                    int mWidth;
                    int mHeight;
                    if (isLandscape) {
                        mWidth = dpTopx(DEFAULT_WIDTH) + DeviceUtil.getRightStatusHeight(this);
                        mHeight = dpTopx(DEFAULT_HEIGHT);
                        if (videoWidth > 0 && videoHeight > 0) {
                            if (videoWidth * mHeight > mWidth * videoHeight) {
                                mHeight = mWidth * videoHeight / videoWidth;
                            } else if (videoWidth * mHeight < mWidth * videoHeight) {
                                mWidth = mHeight * videoWidth / videoHeight;
                            }
                        }
                        videoView.setVideoScale(mWidth, mHeight);
                    } else {
                        mWidth = dpTopx(DEFAULT_WIDTH);
                        mHeight = dpTopx(DEFAULT_HEIGHT) + DeviceUtil.getBottomStatusHeight(this);
                        if (videoWidth > 0 && videoHeight > 0) {
                            if (videoWidth * mHeight > mWidth * videoHeight) {
                                mHeight = mWidth * videoHeight / videoWidth;
                            } else if (videoWidth * mHeight < mWidth * videoHeight) {
                                mWidth = mHeight * videoWidth / videoHeight;
                            }
                        }
                        videoView.setVideoScale(mWidth, mHeight);
                    }
                    break;
                case SCREEN_STRETCH:
                    if (isLandscape) {
                        mWidth = dpTopx(DEFAULT_WIDTH) + DeviceUtil.getRightStatusHeight(this);
                        mHeight = dpTopx(DEFAULT_HEIGHT);
                        videoView.setVideoScale(mWidth, mHeight);
                    } else {
                        mWidth = dpTopx(DEFAULT_WIDTH);
                        mHeight = dpTopx(DEFAULT_HEIGHT) + DeviceUtil.getBottomStatusHeight(this);
                        videoView.setVideoScale(mWidth, mHeight);
                    }
                    break;
                case SCREEN_ORIGINAL:
                    videoView.setVideoScale(params.width, params.height);
                    break;
                // Example with a 600x400 box and a 1920x1080 video: the video is wider than the
                // box, so height stays 400 and width becomes 400*1920/1080 = 711.
                case SCREEN_CROP:
                    if (isLandscape) {
                        mWidth = dpTopx(DEFAULT_WIDTH) + DeviceUtil.getRightStatusHeight(this);
                        mHeight = DEFAULT_HEIGHT;
                        if (videoWidth > 0 && videoHeight > 0) {
                            if (videoWidth * mHeight < mWidth * videoHeight) {
                                mHeight = mWidth * videoHeight / videoWidth;
                            } else if (videoWidth * mHeight > mWidth * videoHeight) {
                                mWidth = mHeight * videoWidth / videoHeight;
                            }
                        }
                        videoView.setVideoScale(mWidth, mHeight);
                    } else {
                        mWidth = dpTopx(DEFAULT_WIDTH);
                        mHeight = DEFAULT_HEIGHT + DeviceUtil.getBottomStatusHeight(this);
                        if (videoWidth > 0 && videoHeight > 0) {
                            if (videoWidth * mHeight < mWidth * videoHeight) {
                                mHeight = mWidth * videoHeight / videoWidth;
                            } else if (videoWidth * mHeight > mWidth * videoHeight) {
                                mWidth = mHeight * videoWidth / videoHeight;
                            }
                        }
                        videoView.setVideoScale(mWidth, mHeight);
                    }
                    break;
            }

        }
    }
    // 判断窗口更新的位置

    private void updateWindowPosition(WindowManager.LayoutParams params) {
        // Adds the finger's movement since the last event to the window offset.
        if (currentView != null) {
            params.gravity = Gravity.TOP;
            params.x += (int) (mRawX - mStartX);
            params.y += (int) (mRawY - mStartY);
            windowmanager.updateViewLayout(currentView, params);
        }
    }

    // 按手指的横向移动更新窗口的大小
    private void updateWindowSize(WindowManager.LayoutParams params) {
        // New width is the current width plus the horizontal finger movement; height follows the
        // DEFAULT aspect. The change applies only within the screen and not below the default size
        // in pixels, else the window is left as it was.
        if (currentView != null) {
            params.gravity = Gravity.TOP;
            int width = params.width;
            int height = params.height;
            videoView.setDefaultSize(width, height);
            int maxw = getScreenWidth();
            int maxh = getMaxHeight();
            // Example: defaults 300x168 dp at density 2 give a 600x336 px window; a 40 px move
            // makes width 640 and height 168*640/300 = 358. Both pass the minimum of 600x336.
            int mWidth = (int) (width + (mRawX - mStartX));
            // DEFAULT_WIDTH is non-zero here because addView always calls removeView first, which
            // sets it to 300.
            int mHeight = DEFAULT_HEIGHT * mWidth / DEFAULT_WIDTH;
            if (mHeight <= maxh && mWidth <= maxw && mHeight >= dpTopx(DEFAULT_HEIGHT) && mWidth >= dpTopx(DEFAULT_WIDTH)) {
                params.width = mWidth;
                params.height = mHeight;
                changeWindow(params);
            }
        }
    }

    // 设置横竖屏切换时窗口的大小
    private void OrientationChange(boolean flag) {
        // Refreshes the screen size before refitting, since the limits swap with orientation.
        isLandscape = flag;
        InitScreenSize();
        OrientationWindow(params);
    }

    private void OrientationWindow(WindowManager.LayoutParams params) {
        if (currentView != null) {
            params.gravity = Gravity.TOP;
            int width = params.width;
            int height = params.height;
            int maxw = getScreenWidth();
            int maxh = getMaxHeight();

            // Portrait and too wide: width clamps to the screen and height follows the aspect.
            // Landscape and too tall: height clamps and width follows. Otherwise width stays and
            // height is refit, capped at the maximum.
            if (!isLandscape && width > maxw) {
                params.width = maxw;
                params.height = DEFAULT_HEIGHT * maxw / DEFAULT_WIDTH;
            } else if (isLandscape && height > maxh) {
                params.width = DEFAULT_WIDTH * maxh / DEFAULT_HEIGHT;
                params.height = maxh;
            } else {
                params.width = width;
                int fitHeight = DEFAULT_HEIGHT * width / DEFAULT_WIDTH;
                params.height = fitHeight <= maxh ? fitHeight : maxh;
            }
            // Passes the result through updateWindowSize, which applies it under the same bounds
            // as a resize.
            updateWindowSize(params);
        }


    }


    // 获得屏幕的宽度
    private int getScreenWidth() {
        // ScreenWidth and ScreenHeight are refreshed by InitScreenSize on creation and on each
        // orientation change.
        return ScreenWidth;
    }

    // 获得屏幕的高度
    private int getMaxHeight() {
        return ScreenHeight - DeviceUtil.getRightStatusHeight(this);
    }

    /**
     * 更改窗口大小
     */
    private void changeWindow(WindowManager.LayoutParams params) {
        // Each call posts its own VIDEO_SCALE; quick changes are not merged, so the scale is
        // applied once per change.
        windowmanager.updateViewLayout(currentView, params);
        mHandler.sendEmptyMessageDelayed(VIDEO_SCALE, 60);
    }

    public void setWindow(boolean window) {
        isWindow = window;
    }

    public void removeView() {
        // Reset even with no window, so each new window starts at 300x250 dp until its video size
        // is known.
        DEFAULT_WIDTH = DEFAULT_WINDOW_WIDTH;
        DEFAULT_HEIGHT = DEFAULT_WINDOW_HEIGHT;
        if (currentView != null) {
            // Keeps the window's position so the full-screen button can pass it on. That is why
            // the full button calls removeView before it reads historyPosition.
            historyPosition = videoView.getCurrentPosition();
            windowmanager.removeView(currentView);
            setWindow(false);
            // Clearing videoView makes onError and setVideoScale skip the window until addView
            // creates a new one.
            videoView = null;
            currentView = null;
            // Cleared so a window removed mid-resize does not leave the next window ignoring
            // touches.
            isScaling = false;
        }
    }

    public void addWindow(String path, String name) {
        addView(path, name);
    }

    public boolean isTypeWindow() {
        return isWindow;
    }

    /**
     * Seeks only while playing; a paused or unprepared player ignores the request. The long
     * position in ms is cast to int.
     */
    public void SeekTo(long pos) {
        if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo((int) pos);
        }
    }





    public void setLandscape(boolean isLandscape) {
        OrientationChange(isLandscape);
    }


    public void setPlayList(List<VideoInfoModel> list) {
        playList = list;
    }

    public void setPlayIndex(int index) {
        play_index = index;
    }


    /**
     * Picks the first entry with an equal path; with no match, an empty list or no list, the index
     * stays 0.
     */
    public void setPlayIndex(String path) {
        play_index = 0;
        if (playList != null && playList.size() > 0) {
            for (int i = 0; i < playList.size(); i++) {
                if (playList.get(i).getPath().equals(path)) {
                    play_index = i;
                    break;
                }
            }
        }

    }

    public List<VideoInfoModel> getPlayList() {
        return playList;
    }

    public int getPlayListIndex() {
        return play_index;
    }

    /**
     * Reads every video in MediaStore ordered by title and replaces the shared playList; a null
     * cursor gives an empty list.
     */
    public List<VideoInfoModel> getVideoListModels() {
        List<VideoInfoModel> lists = new ArrayList<VideoInfoModel>();
        ContentResolver cr = getContentResolver();
        // A null projection returns all columns, which getColumnIndexOrThrow then looks up by
        // name.
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // 视频ID:MediaStore.Video.Media._ID
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                // 视频名称：
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                // 专辑名：MediaStore.Video.Media.ALBUM
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                // 歌手名：MediaStore.Video.Media.ARTIST
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                // 视频文件名：
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                // 视频的类型:MediaStore.Video.Media.MIME_TYPE
                String mime_type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                // 视频文件路径：
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // 视频时长：
                long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                String resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));

                VideoInfoModel video = new VideoInfoModel(id, title, album, artist, displayName, mime_type, path, resolution, size, duration);
                lists.add(video);
            }
            cursor.close();
        }
        // play_index is not adjusted, so it may now name a different video until setPlayIndex
        // runs.
        playList = lists;
        return lists;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Init();
    }

    /**
     * Preferences and the window manager must exist before any playback or window call; the
     * receiver is registered here so notification buttons work from the first notification.
     */
    private void Init() {
        sharedPreferences = getSharedPreferences("video_player", MODE_PRIVATE);
        windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        syncThumbExtractor = new SyncThumbnailExtractor(this);
        InitScreenSize();
        IntentFilter intent = new IntentFilter();
        intent.addAction(NOTIFY_PLAY_OR_PAUSE);
        intent.addAction(NOTIFY_PLAY_NEXT);
        intent.addAction(NOTIFY_EXIT);
        registerReceiver(mreceiver, intent);
        dp = DeviceUtil.getDensity(this);
    }

    private void InitScreenSize() {
        ScreenWidth = DeviceUtil.getScreenWidth(this);
        ScreenHeight = DeviceUtil.getScreenHeight(this);
    }

    /**
     * Rounds to the nearest pixel. Example at density 2.625: 300 dp gives 787.5 + 0.5 = 788 px.
     */
    private int dpTopx(float dp1) {
        return (int) ((dp1 * dp) + 0.5);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    /**
     * Local binder: clients in the same process get the service object itself and call its public
     * methods directly.
     */
    public class ServiceBinder extends Binder {
        public MediaPlayService getService() {
            return MediaPlayService.this;
        }
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    /**
     * Sorts the shared list in place; play_index is not moved, so it may then name another video.
     * Size, length and date sort ascending when isAsc is true.
     */
    public void sortDatas(int sort_func, final boolean isAsc) {
        switch (sort_func) {
            case MainActivity.SORT_BY_SIZE: //按照大小排序
                Collections.sort(playList, new Comparator<VideoInfoModel>() {
                    public int compare(VideoInfoModel s1, VideoInfoModel s2) {
                        int r = 1;
                        if (s1.getSize() > s2.getSize()) {
                            r = isAsc ? 1 : -1;
                        } else if (s1.getSize() == s2.getSize()) {
                            r = 0;
                        } else {
                            r = isAsc ? -1 : 1;
                        }
                        return r;
                    }
                });
                break;
            case MainActivity.SORT_BY_LENGTH: //按照播放时间排序
                Collections.sort(playList, new Comparator<VideoInfoModel>() {
                    public int compare(VideoInfoModel s1, VideoInfoModel s2) {
                        int r = 1;
                        if (s1.getDuration() > s2.getDuration()) {
                            r = isAsc ? 1 : -1;
                        } else if (s1.getDuration() == s2.getDuration()) {
                            r = 0;
                        } else {
                            r = isAsc ? -1 : 1;
                        }
                        return r;
                    }
                });
                break;
            case MainActivity.SORT_BY_NAME://按照名称排序
                Collections.sort(playList, new Comparator<VideoInfoModel>() {
                    public int compare(VideoInfoModel s1, VideoInfoModel s2) {
                        // String.compareTo is case-sensitive, so names starting with capitals come
                        // before lowercase ones.
                        return (isAsc) ? s1.getDisplayName().compareTo(s2.getDisplayName()) : s2.getDisplayName().compareTo(s1.getDisplayName());
                    }
                });
                break;

            case MainActivity.SORT_BY_DATE: //按照文件最后修改时间排序
                Collections.sort(playList, new Comparator<VideoInfoModel>() {
                    public int compare(VideoInfoModel s1, VideoInfoModel s2) {
                        // File.lastModified returns 0 for a missing file, so such entries sort as
                        // the oldest.
                        int r = 1;
                        //获得文件的最后修改时间
                        if (new File(s1.getPath()).lastModified() > new File(s2.getPath()).lastModified()) {
                            r = isAsc ? 1 : -1;
                        } else if (new File(s1.getPath()).lastModified() == new File(s2.getPath()).lastModified()) {
                            r = 0;
                        } else {
                            r = isAsc ? -1 : 1;
                        }
                        return r;
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The receiver is unregistered and the floating window removed before Stop saves and pauses;
     * the player is released last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first so a thumbnail thread that has not yet entered its loop skips extraction.
        isClose = true;
        unregisterReceiver(mreceiver);
        removeView();
        Stop();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }
}
