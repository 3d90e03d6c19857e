// Replacement for the video trimmer library (life.knowledge4.videotrimmer), which no registry
// here serves: two seek bars choose the part of the video to keep, and Save cuts that part of the
// MP4 into a new file of the destination folder with isoparser.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Unlike the library's view, which plays the video in a preview above a thumbnail timeline, this
 * one shows no picture of the video at all.
 */
public class K4LVideoTrimmer extends LinearLayout {
    private Uri mSrc;
    private String mFinalPath;
    /** In ms, as the seek bars. */
    private int mMaxDuration = Integer.MAX_VALUE;
    private int mDuration;
    private OnTrimVideoListener mOnTrimVideoListener;
    private TextView mTextTime;
    private SeekBar mStartBar;
    private SeekBar mEndBar;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTextTime = new TextView(context);
        mStartBar = new SeekBar(context);
        mEndBar = new SeekBar(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        Button save = new Button(context);
        save.setText("Save");
        addView(mTextTime);
        addView(mStartBar);
        addView(mEndBar);
        addView(cancel);
        addView(save);

        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                keepRange(seekBar == mStartBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mStartBar.setOnSeekBarChangeListener(rangeListener);
        mEndBar.setOnSeekBarChangeListener(rangeListener);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTrimVideoListener.cancelAction();
            }
        });
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int start = mStartBar.getProgress();
                final int end = mEndBar.getProgress();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            mOnTrimVideoListener.getResult(Uri.fromFile(trim(start, end)));
                        } catch (IOException e) {
                            Log.e("K4LVideoTrimmer", "trim failed", e);
                        }
                    }
                }.start();
            }
        });
    }

    public void setVideoURI(Uri uri) {
        mSrc = uri;
        mDuration = 0;
        try {
            for (Track track : MovieCreator.build(uri.getPath()).getTracks()) {
                mDuration = Math.max(mDuration, (int) (track.getDuration() * 1000 / track.getTrackMetaData().getTimescale()));
            }
        } catch (IOException e) {
            Log.e("K4LVideoTrimmer", "unreadable video " + uri, e);
        }
        mStartBar.setMax(mDuration);
        mEndBar.setMax(mDuration);
        mEndBar.setProgress(mDuration);
    }

    public void setDestinationPath(String finalPath) {
        mFinalPath = finalPath;
    }

    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration * 1000;
        keepRange(true);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    /**
     * Keeps the end after the start and the part no longer than the max duration, moving the bar
     * that was not moved.
     */
    private void keepRange(boolean startMoved) {
        int start = mStartBar.getProgress();
        int end = mEndBar.getProgress();
        if (startMoved) {
            mEndBar.setProgress(Math.max(start, Math.min(end, start + mMaxDuration)));
        } else {
            mStartBar.setProgress(Math.min(end, Math.max(start, end - mMaxDuration)));
        }
        mTextTime.setText("Length " + format(mDuration) + ", keep " + format(mStartBar.getProgress()) + " - " + format(mEndBar.getProgress()));
    }

    private static String format(int ms) {
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /**
     * Cuts start..end ms into a new MP4. The video can only begin at a sync sample, so the start
     * moves back to the sync sample at or before it, for every track alike.
     */
    private File trim(int start, int end) throws IOException {
        Movie movie = MovieCreator.build(mSrc.getPath());
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new ArrayList<Track>());
        double startTime = start / 1000.0;
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                double[] times = sampleTimes(track);
                double syncTime = 0;
                for (long sample : track.getSyncSamples()) {
                    if (times[(int) sample - 1] <= startTime)
                        syncTime = times[(int) sample - 1];
                }
                startTime = syncTime;
                break;
            }
        }
        for (Track track : tracks) {
            double[] times = sampleTimes(track);
            movie.addTrack(new CroppedTrack(track, firstSampleFrom(times, startTime), firstSampleFrom(times, end / 1000.0)));
        }
        File folder = new File(mFinalPath);
        folder.mkdirs();
        File file = new File(folder, "trim_" + System.currentTimeMillis() + ".mp4");
        FileOutputStream out = new FileOutputStream(file);
        try {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        } finally {
            out.close();
        }
        return file;
    }

    /** The start of each sample, in s. */
    private static double[] sampleTimes(Track track) {
        long[] durations = track.getSampleDurations();
        double[] times = new double[durations.length];
        double time = 0;
        for (int i = 0; i < durations.length; i++) {
            times[i] = time;
            time += (double) durations[i] / track.getTrackMetaData().getTimescale();
        }
        return times;
    }

    private static long firstSampleFrom(double[] times, double time) {
        int i = 0;
        while (i < times.length && times[i] < time)
            i++;
        return i;
    }
}
