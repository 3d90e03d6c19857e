package equalizer.video.player.dialogs;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class DialogUtil {

    /**
     * Shows the dialog in the activity that the content view was inflated with.
     */
    public static AlertDialogFragment showAlertDialog(String title, View contentView, AlertDialogFragment.DialogOnClickListener listener) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, contentView, listener);
        dialog.show(((FragmentActivity) contentView.getContext()).getSupportFragmentManager(), title);
        return dialog;
    }
}
