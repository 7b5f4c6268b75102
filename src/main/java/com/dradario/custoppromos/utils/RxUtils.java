package com.dradario.custoppromos.utils;

import rx.Observer;

public final class RxUtils {
    private RxUtils() {
    }

    /**
     * Passes values and errors on to the target, but not the completion, so a subject fed from
     * several sources stays open.
     */
    public static <T> Observer<T> withoutCompletion(final Observer<T> target) {
        return new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                target.onError(e);
            }

            @Override
            public void onNext(T t) {
                target.onNext(t);
            }
        };
    }
}
