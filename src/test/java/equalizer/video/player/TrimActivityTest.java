/*
 * Robolectric tests of TrimActivity on MP4 files built in the test with mp4parser. The tests reach
 * the trimmer by index inside the timeLine view group: child 1 is the start SeekBar and child 2
 * the end SeekBar, both in ms, child 3 cancels and child 4 saves. A saved cut is expected as the
 * only file in the VideoTrimmer folder on external storage. The save test holds Android's
 * BackgroundThread looper so it can see the wait dialog before the scan completes.
 */
package equalizer.video.player;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.android.internal.os.BackgroundThread;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrimActivityTest extends PhoneTest {
    /**
     * Folder where cuts are expected; cancel must not create it at all.
     */
    private final File cuts = new File(Environment.getExternalStorageDirectory(), "VideoTrimmer");

    @Test
    public void saveCutsTheRangeShowsWaitAndAfterTheScanBroadcastsRefreshAndFinishes() throws Exception {
        // 10 samples of 1 s each make a 10 s video; the range set below is 2000 to 6000 ms.
        TrimActivity activity = trim(video(10, 1));
        ViewGroup trimmer = (ViewGroup) activity.findViewById(R.id.timeLine);
        ((SeekBar) trimmer.getChildAt(1)).setProgress(2000);
        ((SeekBar) trimmer.getChildAt(2)).setProgress(6000);
        // The scan runs on Android's background thread: held until the wait dialog is seen.
        ShadowLooper scanner = shadowOf(BackgroundThread.getHandler().getLooper());
        // While paused, work posted to the background looper stays queued until idle is called
        // below.
        scanner.pause();

        // Child 4 saves. The loop idles the main looper every 10 ms until the fragment tagged
        // "wait" appears, giving up after 5 s.
        trimmer.getChildAt(4).performClick();
        long deadline = System.currentTimeMillis() + 5000;
        while (activity.getSupportFragmentManager().findFragmentByTag("wait") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            idle();
        }

        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Duration over timescale gives seconds: the 2000 to 6000 ms range must give a 4 s track.
        Track cut = MovieCreator.build(cuts.listFiles()[0].getPath()).getTracks().get(0);
        assertEquals(4, cut.getDuration() / cut.getTrackMetaData().getTimescale());
        assertEquals(1, cuts.list().length);
        // With the scan held, no broadcast has gone out and the activity has not finished yet.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertFalse(activity.isFinishing());

        // Runs the held scan work, releases the looper, then idles the main looper so the results
        // reach the activity.
        scanner.idle();
        scanner.unPause();
        idle();
        assertFalse(wait.isShowing());
        assertEquals("refresh", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelFinishesWithoutAFile() throws Exception {
        TrimActivity activity = trim(video(10, 1));

        ((ViewGroup) activity.findViewById(R.id.timeLine)).getChildAt(3).performClick();

        assertTrue(activity.isFinishing());
        // Child 3 cancels; since nothing is written, the folder itself must not exist.
        assertFalse(cuts.exists());
    }

    @Test
    public void rangeIsKeptWithinTheMaxDurationOf100s() throws Exception {
        // 6 samples of 50 s make a 300 s video, so the end starts at the 100000 ms maximum, not at
        // the full length.
        ViewGroup trimmer = (ViewGroup) trim(video(6, 50)).findViewById(R.id.timeLine);
        SeekBar start = (SeekBar) trimmer.getChildAt(1);
        SeekBar end = (SeekBar) trimmer.getChildAt(2);
        assertEquals(100000, end.getProgress());

        // End at 250000 pulls the start to 250000 - 100000 = 150000.
        end.setProgress(250000);
        assertEquals(150000, start.getProgress());

        // Start at 20000 pulls the end to 20000 + 100000 = 120000.
        start.setProgress(20000);
        assertEquals(120000, end.getProgress());
    }

    private TrimActivity trim(String path) {
        return start(TrimActivity.class, new Intent().putExtra(TrimActivity.MEDIA_ITEM_PATH, path));
    }

    /**
     * An MP4 with one video track of the given number of samples, each the given seconds long.
     */
    private static String video(int samples, long seconds) throws Exception {
        // Durations are in timescale units; with the timescale set to 1 below, each unit is one
        // second.
        final long[] durations = new long[samples];
        Arrays.fill(durations, seconds);
        final List<Sample> data = new ArrayList<>();
        for (int i = 0; i < samples; i++) {
            // Each sample is a single byte holding its index.
            data.add(new SampleImpl(ByteBuffer.wrap(new byte[]{(byte) i})));
        }
        final SampleDescriptionBox stsd = new SampleDescriptionBox();
        // The avc1 sample entry and the "vide" handler make the track a video track.
        stsd.addBox(new VisualSampleEntry("avc1"));
        final TrackMetaData meta = new TrackMetaData();
        meta.setTimescale(1);
        Movie movie = new Movie();
        movie.addTrack(new AbstractTrack("video") {
            public SampleDescriptionBox getSampleDescriptionBox() {
                return stsd;
            }

            public long[] getSampleDurations() {
                return durations;
            }

            public TrackMetaData getTrackMetaData() {
                return meta;
            }

            public String getHandler() {
                return "vide";
            }

            public List<Sample> getSamples() {
                return data;
            }

            public void close() {
            }
        });
        // Every call writes the same v.mp4, replacing the previous one.
        File file = new File(Environment.getExternalStorageDirectory(), "v.mp4");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // DefaultMp4Builder builds the container from the movie, and it is written through the
        // file's channel.
        new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        out.close();
        return file.getPath();
    }
}
