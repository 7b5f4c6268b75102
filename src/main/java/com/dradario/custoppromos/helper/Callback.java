package com.dradario.custoppromos.helper;

import rx.Subscriber;

/**
 * Receives one config feature each time a config comes in; the stream does not complete.
 */
public abstract class Callback extends Subscriber<Object> {
    @Override
    public void onCompleted() {
    }
}
