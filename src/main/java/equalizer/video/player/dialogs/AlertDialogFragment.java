/*
 * Wraps an AlertDialog in a support DialogFragment. newInstance stores the title, content view and
 * listener in fields. onCreateDialog builds a dialog from them that has only a negative button,
 * labelled with R.string.cancel, whose press is forwarded to the listener.
 */
package equalizer.video.player.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import equalizer.video.player.R;

/**
 * A dialog with a title, a content view and a cancel button that is handed to the listener.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * The single callback, for the cancel button; it receives the DialogInterface so the caller
     * can act on that dialog.
     */
    public interface DialogOnClickListener {
        void onNegativeClick(DialogInterface dialog);
    }

    private String title;
    private View contentView;
    private DialogOnClickListener listener;

    public static AlertDialogFragment newInstance(String title, View contentView, DialogOnClickListener listener) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.title = title;
        fragment.contentView = contentView;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(contentView)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called without a null check, so newInstance must be
                        // given a non-null listener.
                        listener.onNegativeClick(dialog);
                    }
                })
                .create();
    }
}
