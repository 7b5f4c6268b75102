/*
 * Builds and shows the exit confirmation dialog on the UI thread, using the Material alert theme
 * on API 21 and above and the default theme below.
 */
package com.dradario.tiles.android;

import android.view.Window;
import android.os.Build;

import android.app.AlertDialog;

final class ShowExitDialog implements Runnable {
    final AndroidLauncher launcher;

    ShowExitDialog(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder;
        if(Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(this.launcher, android.R.style.Theme_Material_Dialog_Alert);
        }
        else {
            builder = new AlertDialog.Builder(this.launcher);
        }

        // Yes exits the app through ExitDialogConfirmListener; No only closes the dialog.
        builder.setMessage(R.string.exit_dialog_title).setPositiveButton(android.R.string.yes, new ExitDialogConfirmListener(this.launcher)).setNegativeButton(android.R.string.no, new ExitDialogCancelListener(this.launcher)).setIcon(android.R.drawable.ic_dialog_alert);
        AlertDialog ad = builder.create();
        // The window title is removed, and touches outside do not dismiss the dialog, so the user
        // must pick a button or press back.
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad.setCanceledOnTouchOutside(false);
        ad.show();
    }
}
