// Stand-in for the Fyber SDK (obfuscated base layout of its overlay views: a RelativeLayout with dp and image helpers).
package com.fyber.c;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class a_2 extends RelativeLayout {
    public a_2(Context context) {
        super(context);
    }

    /** dp to pixels */
    public int a(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** adds an image view showing the drawable */
    public ImageView a(Drawable drawable) {
        ImageView view = new ImageView(getContext());
        view.setImageDrawable(drawable);
        addView(view);
        return view;
    }
}
