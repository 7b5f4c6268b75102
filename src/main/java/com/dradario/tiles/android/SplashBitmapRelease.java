/*
 * After the splash fade ends, detaches the drawable from the loading image and recycles its bitmap
 * to free its memory.
 */
package com.dradario.tiles.android;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

final class SplashBitmapRelease implements Runnable {
    final AndroidLauncher launcher;

    SplashBitmapRelease(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        if(this.launcher.loadingImage != null) {
            Drawable drawable = this.launcher.loadingImage.getDrawable();
            this.launcher.loadingImage.setImageDrawable(null);
            if(drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmap = (BitmapDrawable)drawable;
                // isRecycled is checked first, so a second run does no harm; drawables that are
                // not bitmaps are only detached.
                if(!bitmap.getBitmap().isRecycled()) {
                    bitmap.getBitmap().recycle();
                }
            }
        }
    }
}
