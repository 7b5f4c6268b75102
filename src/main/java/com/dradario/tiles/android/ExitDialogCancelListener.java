/*
 * Click handler for the exit dialog's negative button; dismissing the dialog is its only action,
 * so the game keeps running.
 */
package com.dradario.tiles.android;

import android.content.DialogInterface;

final class ExitDialogCancelListener implements DialogInterface.OnClickListener {
    final AndroidLauncher launcher;

    ExitDialogCancelListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
