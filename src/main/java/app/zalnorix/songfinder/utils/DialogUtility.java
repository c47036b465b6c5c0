package app.zalnorix.songfinder.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows two-button dialogs and reports which button was pressed.
 */
public class DialogUtility {

    private DialogUtility() {
    }

    /**
     * Button values passed to onButtonClick: 1 for the positive button, 0 for the negative one.
     * data is null for both.
     */
    public interface IDialogButtonClickListener {
        void onButtonClick(int buttonClicked, String data);
    }

    /**
     * The context needs an AppCompat theme, as an Activity of this app has. Closing the dialog
     * with back or a touch outside it reports nothing.
     */
    public static void showInteractiveAlertDialog(Context context, String message, String title, String positive, String negative, IDialogButtonClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> listener.onButtonClick(1, null))
                .setNegativeButton(negative, (dialog, which) -> listener.onButtonClick(0, null))
                .show();
    }
}
