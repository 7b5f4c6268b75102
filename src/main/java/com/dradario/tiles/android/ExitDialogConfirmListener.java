/*
 * Click handler for the exit dialog's positive button; it calls the launcher's exit, which
 * disposes the game and ends the process.
 */
package com.dradario.tiles.android;

import android.content.DialogInterface;

final class ExitDialogConfirmListener implements DialogInterface.OnClickListener {
    final AndroidLauncher launcher;

    ExitDialogConfirmListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.launcher.exit();
    }
}
