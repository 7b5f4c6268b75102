/*
 * Shows the given text as a short toast with the launcher as context; handleMessage posts it for
 * the no-ads message.
 */
package com.dradario.tiles.android;

import android.widget.Toast;

final class ShowToast implements Runnable {
    final AndroidLauncher launcher;
    final String text;

    ShowToast(AndroidLauncher launcher, String text) {
        this.launcher = launcher;
        this.text = text;
    }

    @Override
    public final void run() {
        Toast.makeText(this.launcher, this.text, Toast.LENGTH_SHORT).show();
    }
}
