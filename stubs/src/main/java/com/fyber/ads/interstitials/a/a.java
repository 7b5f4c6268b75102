// Stand-in for the Fyber SDK's interstitial creative type (obfuscated com.fyber.ads.interstitials.a.a).
package com.fyber.ads.interstitials.a;

public enum a {
    UNDEFINED, STATIC, VIDEO
}
