package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Dialogs for the Play Games sign-in errors.
 */
public final class GameDialogs {
    private GameDialogs() {
    }

    // A plain message with an OK button that only closes it.
    public static Dialog makeSimpleDialog(Activity activity, String text) {
        return new AlertDialog.Builder(activity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }
}
