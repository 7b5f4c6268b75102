/*
 * Adapts Android Animator callbacks to a support ViewPropertyAnimatorListener. ListenerBridge
 * forwards start, end and cancel to the listener with the stored view instead of the animator.
 * Repeat events are not forwarded.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.annotation.TargetApi;

/**
 * Holds only the nested ListenerBridge.
 */
@TargetApi(16)
public final class ViewAnimationCompat {

    public static final class ListenerBridge extends AnimatorListenerAdapter {
        final ViewPropertyAnimatorListener listener;
        final View view;

        /**
         * The view is fixed at construction, so each bridge reports events for exactly one view.
         */
        public ListenerBridge(ViewPropertyAnimatorListener listener, View view) {
            super();
            this.listener = listener;
            this.view = view;
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
            this.listener.onAnimationCancel(this.view);
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            this.listener.onAnimationEnd(this.view);
        }

        @Override
        public final void onAnimationStart(Animator animator) {
            this.listener.onAnimationStart(this.view);
        }
    }
}
