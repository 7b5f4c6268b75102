// Stand-in for the Fyber SDK's ad event types (obfuscated com.fyber.ads.a.a).
package com.fyber.ads.a;

public enum a {
    ShowImpression, ShowClose, ShowError, ShowClick
}
