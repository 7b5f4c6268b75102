// Stand-in for the Fyber SDK's ad requester (com.fyber.requesters.Requester): this device has no ad to show.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.ads.AdFormat;

public class Requester {
    /** Only test code sets this: the network then has an ad (an Intent for its player). */
    public static boolean fill;

    private final RequestCallback callback;
    private final AdFormat format;

    public Requester(RequestCallback callback, AdFormat format) {
        this.callback = callback;
        this.format = format;
    }

    /** request(context) */
    public void a(Context context) {
        if (fill)
            callback.onAdAvailable(new Intent().setClassName(context, "com.fyber.ads.AdActivity")
                    .putExtra(AdFormat.EXTRA, format.name()));
        else
            callback.onAdNotAvailable(format);
    }
}
