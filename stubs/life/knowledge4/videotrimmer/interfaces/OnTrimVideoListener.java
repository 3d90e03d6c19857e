// Replacement for the video trimmer library (life.knowledge4.videotrimmer), which no registry
// here serves.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void getResult(Uri uri);

    void cancelAction();
}
