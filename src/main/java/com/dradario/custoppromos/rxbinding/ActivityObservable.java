/*
 * Turns the application's activity lifecycle callbacks into an RxJava Observable of ActivityState
 * values. Each subscription registers its own callbacks object on the Application, logs and emits
 * one state per callback for any activity, and unregisters that object when the subscriber
 * unsubscribes. States from every activity share one stream, and the emitted values carry no
 * reference to which activity changed.
 */
package com.dradario.custoppromos.rxbinding;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dradario.custoppromos.compat.EmptyActivityLifecycleCallbacks;
import com.dradario.custoppromos.logger.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * The application's activity lifecycle as a stream of states, one per callback, for as long as
 * it is subscribed.
 */
public final class ActivityObservable {
    private static final String TAG = "ActivityObservable";

    private ActivityObservable() {
    }

    /**
     * Nothing is registered until someone subscribes, and the stream never calls onCompleted or
     * onError itself, so it ends only by unsubscribing.
     */
    public static Observable<ActivityState> create(final Application application, final Logger logger) {
        return Observable.create(new Observable.OnSubscribe<ActivityState>() {
            @Override
            public void call(final Subscriber<? super ActivityState> subscriber) {
                // Only the six state callbacks are overridden; onActivitySaveInstanceState is not
                // overridden here, so it emits nothing from this code.
                final Application.ActivityLifecycleCallbacks callbacks = new EmptyActivityLifecycleCallbacks() {
                    // Logs the activity's simple class name with the state before emitting, e.g.
                    // "MainActivity RESUMED"; the framework delivers these callbacks on the main
                    // thread, so onNext runs there.
                    private void emit(Activity activity, ActivityState state) {
                        logger.v(TAG, activity.getClass().getSimpleName() + " " + state);
                        subscriber.onNext(state);
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        emit(activity, ActivityState.CREATED);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        emit(activity, ActivityState.STARTED);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        emit(activity, ActivityState.RESUMED);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        emit(activity, ActivityState.PAUSED);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        emit(activity, ActivityState.STOPPED);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        emit(activity, ActivityState.DESTROYED);
                    }
                };
                application.registerActivityLifecycleCallbacks(callbacks);
                // Tying unregistration to the subscriber means each unsubscribe removes exactly
                // the callbacks this subscription added; without it the Application would keep
                // calling onNext on a finished subscriber and keep it reachable.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        application.unregisterActivityLifecycleCallbacks(callbacks);
                    }
                }));
            }
        });
    }
}
