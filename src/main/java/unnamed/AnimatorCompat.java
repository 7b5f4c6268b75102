/*
 * Bridges a View's property animator to a support-library ViewPropertyAnimatorListener. It
 * forwards start, end and cancel events and passes the view instead of the Animator. View.animate
 * needs API 14.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

@TargetApi(14)
public final class AnimatorCompat {
    public static void setListener2(View view, final ViewPropertyAnimatorListener listener) {
        // Setting this listener replaces any listener already set on the view's animator.
        view.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationCancel(Animator animator) {
                listener.onAnimationCancel(view);
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                listener.onAnimationEnd(view);
            }

            @Override
            public final void onAnimationStart(Animator animator) {
                listener.onAnimationStart(view);
            }
        });
    }
}
