// Stand-in for the Fyber SDK's interstitial close reason (com.fyber.ads.interstitials.InterstitialAdCloseReason).
package com.fyber.ads.interstitials;

public enum InterstitialAdCloseReason {
    ReasonUserClickedOnAd, ReasonUserClosedAd, ReasonUnknown
}
