// Stand-in for the Fyber SDK's offer-check state (obfuscated com.fyber.ads.a.b).
package com.fyber.ads.a;

public enum b {
    READY_TO_CHECK_OFFERS, REQUESTING_OFFERS, READY_TO_SHOW_OFFERS, SHOWING_OFFERS
}
