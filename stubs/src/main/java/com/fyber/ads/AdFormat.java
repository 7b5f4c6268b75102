// Stand-in for the Fyber SDK's ad format (com.fyber.ads.AdFormat).
package com.fyber.ads;

import android.content.Intent;

public enum AdFormat {
    REWARDED_VIDEO, INTERSTITIAL;

    public static final String EXTRA = "AD_FORMAT";

    /** fromIntent */
    public static AdFormat a(Intent intent) {
        String name = intent == null ? null : intent.getStringExtra(EXTRA);
        return name == null ? null : valueOf(name);
    }
}
