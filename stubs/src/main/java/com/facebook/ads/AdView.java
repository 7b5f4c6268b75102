// Stand-in for the Facebook Audience Network SDK (AdView): no ad to show.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd() {
        if (listener != null) listener.onError(this, AdError.NO_FILL);
    }
}
