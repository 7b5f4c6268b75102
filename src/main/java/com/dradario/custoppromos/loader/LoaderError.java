package com.dradario.custoppromos.loader;

/**
 * An HTTP answer the loader cannot use; the message is the response body.
 */
public class LoaderError extends Exception {
    private final int mCode;

    public LoaderError(String message, int code) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
