// Stand-in for the support library's ViewCompat: passes on to the framework's View.
package android.support.v4.view;

import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static ViewPropertyAnimator animate(View view) {
        return view.animate();
    }
}
