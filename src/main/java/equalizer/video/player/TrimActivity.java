/*
 * Lets the user trim a video whose path arrives in the MEDIA_ITEM_PATH extra, then registers the
 * trimmed output with the media scanner before closing. onCreate configures the trimmer view. When
 * the trimmer reports a result, a MediaScannerConnection is opened with a ScannerClient and a wait
 * dialog is shown on the UI thread. Once connected, the client scans the file. On completion it
 * posts finishTrim through mHandler, which dismisses the dialog, broadcasts a "refresh" action and
 * finishes the activity. mConn is shared by the activity and the client and is cleared after the
 * scan.
 */
package equalizer.video.player;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import equalizer.video.player.dialogs.AlertDialogFragment;
import equalizer.video.player.dialogs.DialogUtil;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class TrimActivity extends AppCompatActivity {
    public static final String MEDIA_ITEM_PATH = "media_item_path";
    private AlertDialogFragment dialogFrag;
    private Handler mHandler;
    private MediaScannerConnection mConn;
    private MediaPlayer mMediaPlayer;
       /**
        * Folder under the external storage root for trimmed files; the destination built from it
        * ends with a separator, so the trimmer receives a directory path.
        */
       private static final String PATH = "VideoTrimmer";

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_trim);
        String video_path = getIntent().getStringExtra(MEDIA_ITEM_PATH);
        // Created on the main thread here, so runnables posted from the scanner callback run
        // finishTrim on the main thread.
        mHandler = new Handler();
        K4LVideoTrimmer videoView = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        // If the layout lacks the timeline view, nothing is set up and the activity stays open
        // with no trim callbacks.
        if (videoView != null) {
            videoView.setVideoURI(Uri.parse(video_path));
            videoView.setDestinationPath(Environment.getExternalStorageDirectory().getPath() + File.separator + PATH + File.separator);
            videoView.setMaxDuration(100);
            videoView.setOnTrimVideoListener(new OnTrimVideoListener() {
                public void getResult(Uri uri) {
                    // Scan the trimmed file so it shows up in the media store
                    TrimActivity.this.mConn = new MediaScannerConnection(TrimActivity.this.getApplicationContext(), new ScannerClient(uri.getPath()));
                    // mConn must be assigned before connect(), because onMediaScannerConnected
                    // reads this field to call scanFile.
                    TrimActivity.this.mConn.connect();
                    TrimActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            View contentView = LayoutInflater.from(TrimActivity.this).inflate(R.layout.dialog_cut, null);
                            // The wait dialog stays up until the scan finishes and finishTrim
                            // dismisses it. The negative button leaves early.
                            TrimActivity.this.dialogFrag = DialogUtil.showAlertDialog("wait", contentView, new AlertDialogFragment.DialogOnClickListener() {
                                public void onNegativeClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                    TrimActivity.this.finish();
                                }
                            });
                        }
                    });
                }

                // Cancelling closes the activity without scanning or broadcasting anything.
                public void cancelAction() {
                    TrimActivity.this.finish();
                }
            });
        }
    }

    private void finishTrim(Uri uri) {
        // Guards against the dialog field not yet having been assigned when this runs.
        if (this.dialogFrag != null) {
            this.dialogFrag.dismiss();
        }
        // Implicit broadcast with the action "refresh"; receivers registered for that action can
        // reload their media lists.
        sendBroadcast(new Intent().setAction("refresh"));
        finish();
    }

    class ScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private String path;

        public ScannerClient() {
        }

        public ScannerClient(String _path) {
            this.path = _path;
        }

        public void onMediaScannerConnected() {
            Log.d("ScannerClient", "scanfile");
            // A null MIME type leaves the scanner to work out the file type from the path.
            TrimActivity.this.mConn.scanFile(this.path, null);
        }

        public void onScanCompleted(String path, final Uri uri) {
            Log.d("ScannerClient", "scancomplete");
            // finishTrim is posted rather than called directly, so the dialog dismissal and finish
            // run on the main thread.
            TrimActivity.this.mHandler.post(new Runnable() {
                public void run() {
                    TrimActivity.this.finishTrim(uri);
                }
            });
            // The connection serves this one file only, so it is disconnected and the shared field
            // cleared once the scan completes.
            TrimActivity.this.mConn.disconnect();
            TrimActivity.this.mConn = null;
        }
    }

}
