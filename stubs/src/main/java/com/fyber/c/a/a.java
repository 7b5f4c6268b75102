// Stand-in for the Fyber SDK (obfuscated ad session).
package com.fyber.c.a;

public abstract class a {
    public abstract void invalidate();
}
