/*
 * Fades the splash image from full to zero opacity over 500 ms with an accelerating curve. When
 * the animation ends, it posts SplashBitmapRelease to free the bitmap. Nothing happens if
 * loadingImage is null.
 */
package com.dradario.tiles.android;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class SplashFadeOut implements Runnable {
    final AndroidLauncher launcher;

    SplashFadeOut(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        if(this.launcher.loadingImage != null) {
            Animation outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setInterpolator(new AccelerateInterpolator());
            outAnimation.setDuration(500);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The release is posted rather than run inline, so it happens after this
                    // animation callback returns.
                    AndroidLauncher launcher = SplashFadeOut.this.launcher;
                    launcher.runOnUiThread(new SplashBitmapRelease(launcher));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            this.launcher.loadingImage.startAnimation(outAnimation);
        }
    }
}
