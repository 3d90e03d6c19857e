/*
 * Robolectric tests of how VideoPlayerActivity hands its video to MediaPlayService for background
 * playback or for a floating window. Setup records every MediaPlayer the shadow creates in
 * `players`, writes two 60 s videos and gives the service a two-item play list. Helpers open the
 * player at an index and seek, call its VideoView's prepared listener with a ready MediaPlayer,
 * and press the background or window button. Background tests then drive the service with the
 * "pi_play_2", "pi_next_2" and "pi_exit_2" broadcasts and read notification 12. Window tests find
 * the overlay view that holds R.id.window_video among the window manager's views.
 */
package equalizer.video.player;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import equalizer.video.player.datas.VideoInfoModel;
import equalizer.video.player.views.VideoView;
import equalizer.video.player.views.WindowVideoView;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class MediaPlayServiceTest extends PhoneTest {
    /**
     * Players in creation order, so the last one is the newest; after a hand-over that is the
     * player the service made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Paths that addVideo returned for the two files, in play-list order.
     */
    private String a, b;

    @Before
    public void setUpPlayList() throws IOException {
        // The listener is static on ShadowMediaPlayer, so it also catches players the service
        // creates internally, which the test could not reach otherwise.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Both files are 1000 bytes with a 60000 ms duration, matching the values item() puts in
        // each VideoInfoModel.
        a = addVideo("Movies", "a.mp4", 1000, 60000);
        b = addVideo("Movies", "b.mp4", 1000, 60000);
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before it is
        // handed over.
        service.setPlayList(new ArrayList<>(Arrays.asList(item(a), item(b))));
    }

    private VideoInfoModel item(String path) {
        // Registers a 60000 ms duration with a preparation delay of 0 for this path, so a shadow
        // MediaPlayer given the path can be set up and prepared straight away.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        String name = new File(path).getName();
        // Id 0, with the file name used as both title and display name; size 1000 and duration
        // 60000 match addVideo.
        return new VideoInfoModel(0, name, null, null, name, "video/mp4", path, "640x480", 1000, 60000);
    }

    /**
     * Returns a player already prepared on the path, for the tests to pass to prepared and
     * completion listeners.
     */
    private MediaPlayer prepared(String path) throws IOException {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        return player;
    }

    /** The player showing the list's item at index, playing from seek ms. */
    private VideoPlayerActivity play(int index, long seek) throws IOException {
        // The index is set before the activity starts, so the service's list position matches the
        // item shown.
        service.setPlayIndex(index);
        // playList is static on MediaPlayService, so it reads the list that setUpPlayList gave the
        // service.
        String path = MediaPlayService.playList.get(index).getPath();
        VideoPlayerActivity player = start(VideoPlayerActivity.class, new Intent().putExtra("videoPath", path)
                .putExtra("fileName", new File(path).getName()).putExtra("historySeek", seek));
        // The shadowed VideoView does not prepare by itself, so the test calls its stored
        // listener; the activity's prepared handling, including the historySeek position, runs
        // only then.
        shadowOf((VideoView) player.findViewById(R.id.vv)).getOnPreparedListener().onPrepared(prepared(path));
        return player;
    }

    private MediaPlayer playInBackground(int index, long seek) throws IOException {
        return toBackground(play(index, seek));
    }

    /** Its background button pressed: the player leaves a second later and, paused, hands over. */
    private MediaPlayer toBackground(VideoPlayerActivity player) {
        player.findViewById(R.id.btn_background).performClick();
        // Advances the main looper's clock 1000 ms so delayed work posted by the click has run
        // before isFinishing is checked.
        idleMainLooper(1000, MILLISECONDS);
        assertTrue(player.isFinishing());
        // Finishing does not drive the lifecycle under Robolectric, so the test delivers the pause
        // that the system would send.
        pause(player);
        idle();
        return players.get(players.size() - 1);
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 12 is the id the service posts under; this is null when no notification is showing,
        // which the tests use to check it was removed.
        return shadowOf(manager).getNotification(12);
    }

    private String shown(int id) {
        // Inflates the notification's RemoteViews against the app so the text actually shown in a
        // view can be read.
        return ((TextView) notification().contentView.apply(app, null).findViewById(id)).getText().toString();
    }

    private View window() {
        WindowManager manager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // Returns the first view added through the window manager that holds window_video, or null
        // when no floating window is open.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (view.findViewById(R.id.window_video) != null) return view;
        }
        return null;
    }

    @Test
    public void backgroundButtonPlaysTheVideoOnInTheServiceWithANotificationUntilThePlayerIsBack() throws Exception {
        // Background playback starts at historySeek 5000, so the service's player is expected at
        // position 5000 and playing.
        MediaPlayer background = playInBackground(0, 5000);
        assertEquals(Uri.parse(a), shadowOf(background).getSourceUri());
        assertEquals(5000, background.getCurrentPosition());
        assertTrue(background.isPlaying());
        // Gives the service 50 ms of looper time to post the background-play notification.
        idleMainLooper(50, MILLISECONDS);
        assertEquals(R.layout.notify_backplay, notification().contentView.getLayoutId());
        assertEquals("a.mp4", shown(R.id.tv_title));

        // Reopening the player on the same path, without historySeek, must stop the service's
        // player and remove its notification within 100 ms.
        start(VideoPlayerActivity.class, new Intent().putExtra("videoPath", a).putExtra("fileName", "a.mp4"));
        idleMainLooper(100, MILLISECONDS);
        assertFalse(background.isPlaying());
        assertNull(notification());
    }

    @Test
    public void backgroundGoesOnWithTheVideoThePlayerSteppedTo() throws Exception {
        VideoPlayerActivity player = play(0, 0);
        // button2 steps the player to the next item, so the hand-over must carry b, not the a the
        // player started with.
        player.findViewById(R.id.button2).performClick();
        assertEquals(Uri.parse(b), shadowOf(toBackground(player)).getSourceUri());
    }

    @Test
    public void aBackgroundVideoThatFailsShowsTheErrorOverOtherAppsAndTheNextPlays() throws Exception {
        // With the overlay permission granted, the error dialog can use the system alert window
        // type checked below.
        ShadowSettings.setCanDrawOverlays(true);
        MediaPlayer background = playInBackground(0, 0);
        // The error is raised on the service's own player, as if playing a had failed in the
        // background.
        shadowOf(background).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, dialog.getWindow().getAttributes().type);
        // Confirming the dialog moves on to the next item, so the newest player must be playing b.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse(b), shadowOf(players.get(players.size() - 1)).getSourceUri());
    }

    @Test
    public void aMissingNextFileEndsBackgroundPlay() throws Exception {
        playInBackground(0, 0);
        idleMainLooper(50, MILLISECONDS);
        // From now on, setting b as a data source throws, so stepping to it fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(b)), new IOException("gone"));
        app.sendBroadcast(new Intent("pi_next_2"));
        idleMainLooper(100, MILLISECONDS);
        assertFalse(service.isPlayBack());
        assertNull(notification());
    }

    @Test
    public void playBroadcastPausesAndResumesTheServicesPlayerAndItsProgress() throws Exception {
        MediaPlayer background = playInBackground(0, 5000);
        // The first play broadcast pauses; during 3000 ms of pause the notification stays at
        // 00:05, the 5000 ms start position.
        app.sendBroadcast(new Intent("pi_play_2"));
        idleMainLooper(3000, MILLISECONDS);
        assertFalse(background.isPlaying());
        assertEquals("00:05", shown(R.id.tv_duration));

        // The second broadcast resumes; 2000 ms later the notification shows 00:07, that is 5000 +
        // 2000 ms, so its progress follows the player.
        app.sendBroadcast(new Intent("pi_play_2"));
        idleMainLooper(2000, MILLISECONDS);
        assertTrue(background.isPlaying());
        assertEquals("00:07", shown(R.id.tv_duration));
    }

    @Test
    public void nextBroadcastPlaysTheFollowingItemFromItsStartAndPastTheLastStopsForGood() throws Exception {
        playInBackground(0, 5000);
        // Going from a at 5000 ms to b must start b at 0 rather than carry a's position over.
        app.sendBroadcast(new Intent("pi_next_2"));
        idle();
        MediaPlayer next = players.get(players.size() - 1);
        assertEquals(Uri.parse(b), shadowOf(next).getSourceUri());
        assertEquals(0, next.getCurrentPosition());
        assertTrue(next.isPlaying());

        // A next broadcast on the last item (index 1) stops playback, keeps the index at 1 instead
        // of wrapping, and removes the notification.
        app.sendBroadcast(new Intent("pi_next_2"));
        idleMainLooper(1000, MILLISECONDS);
        assertFalse(next.isPlaying());
        assertEquals(1, service.getPlayListIndex());
        assertNull(notification());
    }

    @Test
    public void exitBroadcastStopsTheServicesPlayerRemovesTheNotificationAndSavesThePosition() throws Exception {
        MediaPlayer background = playInBackground(0, 5000);
        // Two seconds of playback from 5000 ms, so the position reached is at least 7000, as
        // checked below.
        idleMainLooper(2000, MILLISECONDS);
        int reached = background.getCurrentPosition();
        app.sendBroadcast(new Intent("pi_exit_2"));
        idleMainLooper(1000, MILLISECONDS);
        assertFalse(background.isPlaying());
        assertNull(notification());
        assertTrue(reached >= 7000);
        // Exit must store the position reached under "historySeek" in the "video_player"
        // preferences.
        assertEquals(reached, app.getSharedPreferences("video_player", Context.MODE_PRIVATE).getLong("historySeek", 0));
    }

    @Test
    public void windowButtonHandsTheVideoToAFloatingWindowThatItsCloseButtonRemoves() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Index 1 is chosen so the window must show b and its name, not the first item.
        VideoPlayerActivity player = play(1, 0);
        player.findViewById(R.id.btn_window).performClick();
        assertTrue(player.isFinishing());
        View window = window();
        assertEquals(Uri.parse(b), ((WindowVideoView) window.findViewById(R.id.window_video)).getVideoURI());
        assertEquals("b.mp4", ((TextView) window.findViewById(R.id.mediacontroller_file_name)).getText().toString());

        // back_img closes the window; afterwards no view with window_video remains.
        window.findViewById(R.id.back_img).performClick();
        assertNull(window());
    }

    @Test
    public void windowGoesOnFromThePlayersPositionAndFullScreenReopensThePlayerThere() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // The player starts at 7000 ms, and the window is expected to go on from there.
        play(0, 7000).findViewById(R.id.btn_window).performClick();
        View window = window();
        WindowVideoView video = window.findViewById(R.id.window_video);
        // The window's video is prepared by hand as well; the prepared handling is what applies
        // the 7000 ms position.
        shadowOf(video).getOnPreparedListener().onPrepared(prepared(a));
        idle();
        assertEquals(7000, video.getCurrentPosition());
        // Moving to 9000 shows that full screen passes the window's current position, not the 7000
        // it started from.
        video.seekTo(9000);

        // Earlier started activities are cleared, so the next one read is the intent sent by
        // full_img.
        shadowOf(app).clearNextStartedActivities();
        window.findViewById(R.id.full_img).performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(a, full.getStringExtra("videoPath"));
        assertEquals(9000, full.getLongExtra("historySeek", 0));
        assertNull(window());
    }

    @Test
    public void windowClosesWhenItsVideoEnds() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        play(0, 0).findViewById(R.id.btn_window).performClick();
        WindowVideoView video = window().findViewById(R.id.window_video);
        MediaPlayer player = prepared(a);
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        // Completion of the window's video must close the window.
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        assertNull(window());
    }

    @Test
    public void destroyingTheServiceRemovesItsWindow() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        play(0, 0).findViewById(R.id.btn_window).performClick();
        service.onDestroy();
        assertNull(window());
        // A fresh service replaces the destroyed one, because tearDownPhone calls onDestroy on
        // `service` again.
        service = Robolectric.setupService(MediaPlayService.class);
    }

    @Test
    public void withoutOverlayPermissionTheWindowButtonAsksForItAndOpensNoWindow() throws Exception {
        VideoPlayerActivity player = play(0, 0);
        player.findViewById(R.id.btn_window).performClick();
        // Without setCanDrawOverlays, the click asks for overlay permission for this package
        // through startActivityForResult; the player stays open and no window is added.
        Intent asked = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), asked.getData());
        assertFalse(player.isFinishing());
        assertNull(window());
    }
}
