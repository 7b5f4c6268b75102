// Stand-in for the Fyber SDK's ad requester (com.fyber.requesters.Requester): this device has no ad to show.
package com.fyber.requesters;

import android.content.Context;

import com.fyber.ads.AdFormat;

public class Requester {
    private final RequestCallback callback;
    private final AdFormat format;

    public Requester(RequestCallback callback, AdFormat format) {
        this.callback = callback;
        this.format = format;
    }

    /** request(context) */
    public void a(Context context) {
        callback.onAdNotAvailable(format);
    }
}
