/*
 * Builds a loading indicator view: a rounded translucent square behind a spinner image, plus an
 * endless rotation. The constructor creates the background view, configures the animation, sizes
 * both pieces and sets the content description.
 */
package com.fyber.c.e;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fyber.c.a_2;

import unnamed.BackgroundArcDrawable;

public final class b extends a_2 {

    /*
     * Rounded translucent box drawn behind the spinner
     */
    private View d;

    /*
     * The actual spinner image
     */
    public ImageView c;

    /*
     * Endless rotation meant for the spinner image
     */
    public Animation b;

    public b(Context context) {
        super(context);

        d   = new View(context);
        // The pivot is half the view's own width and height, so the image turns about its centre
        // from 0 to 360 degrees.
        b = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        // Repeats forever at one full turn per 1000 ms with constant speed. Fill-after keeps the
        // last frame if it ever stops.
        b.setRepeatCount(Animation.INFINITE);

        /* Set up the animation */
        b.setDuration(1000);
        b.setInterpolator(new LinearInterpolator());
        b.setFillAfter(true);

        final int container_size    = a(100);
        final int spinner_size      = a(90);

        d.setLayoutParams(new FrameLayout.LayoutParams(container_size, container_size));
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0xB23E3E3E);
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setUseLevel(false);
        gd.setCornerRadius(8.0f);
        d.setBackgroundDrawable(gd);

        addView(d);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(spinner_size, spinner_size);
        // Centres the smaller spinner inside its parent.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        c = a(new BackgroundArcDrawable());
        c.setLayoutParams(layoutParams);

        setContentDescription("loadingSpinner");
    }
}
