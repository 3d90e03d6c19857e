/*
 * Robolectric tests that drive VideoPlayerActivity as a user would: clicks on its buttons,
 * MotionEvents passed to onTouchEvent, and the prepared and completion listeners fired through the
 * VideoView's shadow. open() puts a playlist and index on service and starts the activity with
 * path, name and 10 s history-seek extras. prepare() then plays the part of the media framework
 * with a MediaPlayer of a chosen size. Most tests call open, then prepare, then act and check the
 * view, the visible texts and drawables, the saved preferences and the next started activity. The
 * effect-panel tests stop before prepare.
 */
package equalizer.video.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import equalizer.video.player.datas.DBManager;
import equalizer.video.player.datas.PresetEqualizer;
import equalizer.video.player.datas.VideoInfoModel;
import equalizer.video.player.views.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoPlayerActivityTest extends PhoneTest {
    private VideoPlayerActivity activity;
    /**
     * The activity's own VideoView, looked up again by each open and by the tests that start the
     * activity directly; its shadow holds the listeners the tests fire and the URI last set on it.
     */
    private VideoView view;

    /** The player on item index of a.mp4, b.mp4, c.mp4, at 10 s of 10 min, not yet prepared. */
    private void open(int index) {
        // Three entries that differ only by name, each with the path /sdcard/<name>.mp4, so the
        // navigation tests can tell which one is loaded from the view's URI alone.
        List<VideoInfoModel> list = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            list.add(new VideoInfoModel(0, name, "", "", name + ".mp4", "video/mp4", "/sdcard/" + name + ".mp4", "640x480", 1000, 600000));
        }
        open(list, index);
    }

    private void open(List<VideoInfoModel> list, int index) {
        service.setPlayList(list);
        service.setPlayIndex(index);
        // A static flag that outlives a test, and the stream test sets it to true; resetting it
        // here makes every test that uses open start from the offline case.
        MainActivity.isOnline = false;
        // The file name comes from the index, not from the list, so open(null, 0) still starts
        // a.mp4; an index above 2 throws StringIndexOutOfBoundsException.
        String name = "abc".charAt(index) + ".mp4";
        activity = start(VideoPlayerActivity.class, new Intent().putExtra("videoPath", "/sdcard/" + name)
                .putExtra("fileName", name).putExtra("historySeek", 10000L));
        view = (VideoView) activity.findViewById(R.id.vv);
        // Gives the view the 10-minute length that the list entries carry.
        shadowOf(view).setDuration(600000);
    }

    /** The video, 640x480, is ready to play (ShadowMediaPlayer always reports 0x0). */
    private MediaPlayer prepare() {
        return prepare(640, 480);
    }

    private MediaPlayer prepare(final int width, final int height) {
        // An anonymous subclass only to override the two size getters; every other call goes to
        // the plain MediaPlayer, which the lock test inspects for its volumes.
        MediaPlayer player = new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return width;
            }

            @Override
            public int getVideoHeight() {
                return height;
            }
        };
        // Fires the listener the activity registered on the view, as the platform would once the
        // file is ready, so the activity's preparation code (starting playback, sizing the view
        // from the reported width and height) runs here; idle() lets any work it posted run before
        // the test asserts.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        idle();
        return player;
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        find(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private int image(int id) {
        // The resource id the ImageView's drawable was built from, so tests compare against
        // R.drawable constants rather than Drawable objects.
        return shadowOf(((ImageView) find(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertLeftForTheListHaving(String path, String name, long seek) {
        SharedPreferences prefs = activity.getSharedPreferences("video_player", Context.MODE_PRIVATE);
        // Joining the three stored values into one string makes a failure show all of them at
        // once; an absent or null string prints as "null", which is how the no-playlist test
        // expects "null null 10000".
        assertEquals(path + " " + name + " " + seek, prefs.getString("historyPath", null) + " " + prefs.getString("fileName", null) + " " + prefs.getLong("historySeek", 0));
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call in the
        // same test would see the following start, not this one.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private void assertSize(int width, int height) {
        assertEquals(width + "x" + height, view.getMeasuredWidth() + "x" + view.getMeasuredHeight());
    }

    /**
     * Starts at index 2 so that next goes from the last entry to a.mp4 and previous goes from the
     * first back to c.mp4; the pause/play toggle is checked on both the player state and the
     * button's drawable.
     */
    @Test
    public void playPausesAndStepsThroughThePlaylistWrappingAtBothEnds() {
        open(2);
        prepare();
        assertTrue(view.isPlaying());
        assertEquals(R.drawable.control_pause_selector, image(R.id.button3));

        click(R.id.button3);
        assertFalse(view.isPlaying());
        assertEquals(R.drawable.control_play_selector, image(R.id.button3));
        click(R.id.button3);
        assertTrue(view.isPlaying());
        assertEquals(R.drawable.control_pause_selector, image(R.id.button3));

        click(R.id.button2);
        assertEquals("a.mp4", text(R.id.mediacontroller_file_name));
        assertEquals("/sdcard/a.mp4", shadowOf(view).getVideoURIString());
        click(R.id.pre_btn);
        assertEquals("c.mp4", text(R.id.mediacontroller_file_name));
        assertEquals("/sdcard/c.mp4", shadowOf(view).getVideoURIString());
    }

    /**
     * A 640x480 video on the 320x470 screen: fit scales by 320/640 to 320x240; stretch fills
     * 320x470; original keeps 640x480; crop scales by 470/480 to 626.67 wide, truncated to 626; a
     * fifth click returns to fit.
     */
    @Test
    public void screenButtonCyclesFitStretchOriginalCropOnA320x470Screen() {
        open(0);
        prepare();
        assertSize(320, 240);
        click(R.id.button1);
        assertSize(320, 470);
        click(R.id.button1);
        assertSize(640, 480);
        click(R.id.button1);
        assertSize(626, 470);
        click(R.id.button1);
        assertSize(320, 240);
    }

    @Test
    public void playsADataUriFromAnotherAppAndAStreamThatReturnsToTheListWhenItEnds() {
        service.setPlayList(null);
        // With the playlist set to null, the content URI of the ACTION_VIEW intent becomes the
        // view's video.
        activity = start(VideoPlayerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/video/media/7")));
        assertEquals("content://media/external/video/media/7", shadowOf((VideoView) find(R.id.vv)).getVideoURIString());
        // With no playlist there is nothing to hand to the background or a window.
        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.btn_window);
        click(R.id.btn_background);
        // Runs the main looper one second ahead, so anything the two clicks scheduled with a delay
        // has happened before the check that the activity stayed open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        finishAll();

        MainActivity.isOnline = true;
        activity = start(VideoPlayerActivity.class, new Intent().putExtra("videoWebPath", "http://localhost/live.mp4"));
        view = (VideoView) find(R.id.vv);
        assertEquals("http://localhost/live.mp4", shadowOf(view).getVideoURIString());
        assertEquals("Network stream", text(R.id.mediacontroller_file_name));
        // The listener gets null for the player here, so the completion handling this test reaches
        // does not use its argument; it clears the online flag and opens MainActivity.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertFalse(MainActivity.isOnline);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockLeavesOnlyTheLockButtonAndMuteSilences() {
        open(0);
        MediaPlayer player = prepare();
        // While locked, the back button, the control row and the content layout are gone and the
        // seek bar is disabled; only the lock button stays usable, with its drawable switched.
        click(R.id.lock_btn);
        assertEquals(View.GONE, find(R.id.back).getVisibility());
        assertEquals(View.GONE, find(R.id.control_imgs).getVisibility());
        assertEquals(View.GONE, find(R.id.content_layout).getVisibility());
        assertFalse(find(R.id.seekbar).isEnabled());
        assertEquals(R.drawable.mediacontroller_unlock_on, image(R.id.lock_btn));
        click(R.id.lock_btn);
        assertEquals(View.VISIBLE, find(R.id.back).getVisibility());
        assertTrue(find(R.id.seekbar).isEnabled());
        assertEquals(R.drawable.mediacontroller_unlock, image(R.id.lock_btn));

        // Mute is checked on the MediaPlayer handed to the prepared listener, which is why
        // prepare's return value is kept here.
        click(R.id.btn_voice);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(R.drawable.icon_voice_no, image(R.id.btn_voice));
        click(R.id.btn_voice);
        assertEquals(1f, shadowOf(player).getRightVolume(), 0f);
    }

    @Test
    public void rotateReloadsAtThePositionTurnedAQuarterAndBack() {
        open(0);
        prepare(1280, 720);
        // 1280x720 fitted to the 320 px width gives 320x180.
        assertSize(320, 180);
        view.seekTo(20000);
        click(R.id.btn_rotate);
        // Rotating reloads the same file and keeps the 20 s position; the test prepares again
        // after each rotation before it checks sizes.
        assertEquals("/sdcard/a.mp4", shadowOf(view).getVideoURIString());
        assertEquals(20000, view.getCurrentPosition());
        prepare(1280, 720);
        assertEquals("720x1280", view.getVideoWidth() + "x" + view.getVideoHeight());
        // Turned a quarter, the video reports 720x1280 and the view is laid out as 470x264 (470 x
        // 720/1280 = 264.4, truncated), which the 90° rotation shows as 264 wide by 470 tall on
        // the 320x470 screen.
        assertSize(470, 264);
        assertEquals(90f, view.getRotation(), 0f);

        click(R.id.btn_rotate);
        prepare(1280, 720);
        assertEquals("1280x720", view.getVideoWidth() + "x" + view.getVideoHeight());
        assertSize(320, 180);
        assertEquals(0f, view.getRotation(), 0f);
    }

    @Test
    public void completionOfTheLastVideoPlaysTheFirstAndShowsItsName() {
        open(2);
        prepare();
        // Completion of the last entry wraps to the first, as the next button does.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals("/sdcard/a.mp4", shadowOf(view).getVideoURIString());
        assertEquals("a.mp4", text(R.id.mediacontroller_file_name));
    }

    @Test
    public void backClosesTheEffectPanelFirstThenSavesTheVideoAndPositionAndReturnsToTheList() {
        open(1);
        prepare();
        click(R.id.effect_button);
        // The first back press only hides the open effect panel; the second saves b.mp4 with the
        // 10 s the intent carried and returns to MainActivity.
        click(R.id.back);
        assertEquals(View.GONE, find(R.id.sound_effect_layout).getVisibility());
        assertFalse(activity.isFinishing());

        click(R.id.back);
        assertLeftForTheListHaving("/sdcard/b.mp4", "b.mp4", 10000);
    }

    @Test
    public void withoutAPlaylistNextOnlySaysSoAndCompletionSavesThePositionAndLeaves() {
        open(null, 0);
        prepare();
        // Next with no playlist shows a toast and leaves a.mp4 loaded, and completion then saves
        // and leaves rather than wrapping.
        click(R.id.button2);
        assertEquals("No next video to play", ShadowToast.getTextOfLatestToast());
        assertEquals("/sdcard/a.mp4", shadowOf(view).getVideoURIString());

        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertLeftForTheListHaving("null", "null", 10000);
    }

    /** DOWN at the first point, a MOVE to each further point, UP at the last. */
    private void drag(int... p) {
        // Every event shares the down time 1000, and coordinate pairs are 40 ms apart: drag(250,
        // 400, 250, 300, 250, 212) sends DOWN (250,400) at 1000, MOVE (250,300) at 1040, MOVE
        // (250,212) at 1080 and UP (250,212) at 1120. p needs at least one x,y pair, or p[p.length
        // - 2] throws.
        long t = 1000;
        for (int i = 0; i < p.length; i += 2) {
            activity.onTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p[i], p[i + 1], 0));
        }
        activity.onTouchEvent(MotionEvent.obtain(t, t + p.length * 20, MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1], 0));
    }

    @Test
    public void verticalDragsSetVolumeOnTheRightAndBrightnessOnTheLeftFromTheLevelAtTheirStart() {
        open(0);
        prepare();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // 100 px classify; the next move is 188 px of the 470 px height from the start: 0.8 of the range.
        drag(250, 400, 250, 300, 250, 212);
        // The rise is added to the level of 2 that the drag began from, giving 14, not to the
        // level reached at the first move.
        assertEquals(2 + 12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(250, 100, 250, 200, 250, 400);
        // Dragging down 300 px on the right takes away more than the whole level of 14, and the
        // volume ends at 0.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // 60 px across is no vertical drag.
        drag(250, 400, 310, 300, 310, 212);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        drag(50, 400, 50, 300, 50, 212);
        // The left side sets brightness; the expected 0.01 + 0.8 means this drag starts from 0.01
        // and adds the same 0.8 share that the volume drag did.
        assertEquals(0.01f + 0.8f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        drag(50, 400, 50, 300, 50, 212);
        // The same drag again from 0.81 would reach 1.61; the level stops at 1.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void horizontalDragSeeksFromThePositionAtItsStartWithinTheVideoAndPlaysOnAfterwards() {
        open(0);
        prepare();
        // A quarter of the 320 px width is 25 s.
        drag(40, 200, 140, 200, 120, 200);
        // Only the net 80 px from the start counts, not the 100 px of the first move: 80 px is 25
        // s, added to the 10 s start.
        assertEquals(35000, view.getCurrentPosition());
        assertEquals("[+00:25]", text(R.id.addtime));
        assertTrue(view.isPlaying());
        // The shadow recorded a pause during the drag, and playback went on once the finger
        // lifted.
        assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getPrevVideoState());

        drag(300, 200, 200, 200, 140, 200);
        // The net −160 px is −50 s from 35 s; the position stops at 0, and the label shows the −35
        // s that was actually moved.
        assertEquals(0, view.getCurrentPosition());
        assertEquals("[-00:35]", text(R.id.addtime));
    }

    private SeekBar bar(int id) {
        return (SeekBar) find(id);
    }

    /**
     * The effect tests leave the video unprepared: once prepared, the view takes its band range
     * from the Equalizer, and ShadowEqualizer reports 0..0.
     */
    @Test
    public void effectPanelShowsTheViewsValuesAndABandBarSetsItsBandAsUser() {
        open(0);
        int[] classical = {500, 300, -200, 400, 400};
        for (int i = 0; i < 5; i++) {
            view.setBandLevel(i, classical[i]);
        }
        view.setBassLevel(450);
        view.setReverb(PresetReverb.PRESET_LARGEHALL);
        click(R.id.effect_button);
        assertEquals(View.VISIBLE, find(R.id.sound_effect_layout).getVisibility());
        // The preset label is worked out from the five levels set above.
        assertEquals("Classical", text(R.id.preset));
        assertEquals(3000, bar(R.id.bar3).getMax());
        // Band bars run from 0 to 3000 with progress equal to level + 1500, so band 3's −200 shows
        // as 1300, and progress 2000 below sets a level of 500.
        assertEquals(1300, bar(R.id.bar3).getProgress());
        // A bass level of 450 shows as 45%, a tenth of the level.
        assertEquals("45%", text(R.id.bass_value_tv));
        assertEquals("Large Hall", text(R.id.presetreverb));

        bar(R.id.bar3).setProgress(2000);
        assertEquals(500, view.getBandLevel(2));
        assertEquals("User", text(R.id.preset));
    }

    private ListView presetList() {
        // The preset label opens a popup window, and the list is taken from the latest popup, so
        // call this only after the effect panel is open.
        click(R.id.preset);
        return (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.preset_list);
    }

    @Test
    public void pickingAPresetSetsAllFiveBandsToItsRow() {
        open(0);
        click(R.id.effect_button);
        ListView list = presetList();
        DBManager db = new DBManager(activity);
        // Row 9 of the stored presets is read before the click, so the bands can be compared
        // without writing its values into the test; picking a row also closes the popup.
        PresetEqualizer rock = db.query().get(9);
        db.closeDB();
        list.performItemClick(list.getAdapter().getView(9, null, list), 9, 9);
        assertEquals("Rock", text(R.id.preset));
        assertEquals(rock.getBand1() + " " + rock.getBand2() + " " + rock.getBand3() + " " + rock.getBand4() + " " + rock.getBand5(),
                view.getBandLevel(0) + " " + view.getBandLevel(1) + " " + view.getBandLevel(2) + " " + view.getBandLevel(3) + " " + view.getBandLevel(4));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    private AlertDialog saveAs(String name) {
        // save_user sits in the popup's layout and is found through the list's root view; the
        // dialog returned is the latest one after OK, which is a second dialog when the name
        // already exists, as the Rock case uses.
        presetList().getRootView().findViewById(R.id.save_user).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void userBandsAreSavedUnderANewNameNotUnderAnEmptyOneAndReplaceAnExistingOneOnRequest() {
        open(0);
        click(R.id.effect_button);
        // Progress 1600 is a band level of 100 (1600 − 1500).
        bar(R.id.bar1).setProgress(1600);
        DBManager db = new DBManager(activity);
        int presets = db.query().size();

        saveAs("");
        assertEquals("Enter a preset name", ShadowToast.getTextOfLatestToast());
        assertEquals(presets, db.query().size());

        saveAs("Mine");
        // A new name is appended after the existing rows, so it sits at index presets.
        PresetEqualizer mine = db.query().get(presets);
        assertEquals("Mine", mine.getName());
        assertEquals(100, mine.getBand1());
        assertEquals("Mine", text(R.id.preset));

        bar(R.id.bar1).setProgress(1700);
        // 1700 is a level of 200; saving under Rock, the name of row 9, opens a confirmation whose
        // OK overwrites that row instead of adding one, so the count stays at presets + 1.
        saveAs("Rock").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(200, db.query().get(9).getBand1());
        assertEquals(presets + 1, db.query().size());
        db.closeDB();
    }

    @Test
    public void longPressRenamesOrDeletesAPreset() {
        open(0);
        click(R.id.effect_button);
        ListView list = presetList();
        // Long-pressing row 9 opens a dialog whose positive button renames the row and whose
        // neutral button deletes it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 9, 9);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Loud");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        DBManager db = new DBManager(activity);
        assertEquals("Loud", db.query().get(9).getName());

        list = presetList();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 9, 9);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // After the deletion 16 rows remain, and the row that followed, Bass Boost, moves up to
        // index 9.
        assertEquals(16, db.query().size());
        assertEquals("Bass Boost", db.query().get(9).getName());
        db.closeDB();
    }

    @Test
    public void reverbListSetsTheReverbOnTheView() {
        open(0);
        click(R.id.effect_button);
        click(R.id.presetreverb);
        // Item 3 gives PRESET_LARGEROOM, whose PresetReverb value is also 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(PresetReverb.PRESET_LARGEROOM, view.getReverbLevel());
        assertEquals("Large Room", text(R.id.presetreverb));
    }
}
