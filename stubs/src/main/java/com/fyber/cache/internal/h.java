// Stand-in for the Fyber SDK (obfuscated cached item: url a).
package com.fyber.cache.internal;

public class h {
    public String a;
}
