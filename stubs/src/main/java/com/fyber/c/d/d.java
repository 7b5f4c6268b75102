// Stand-in for the Fyber SDK (obfuscated web view host of a clickthrough).
package com.fyber.c.d;

import android.content.Context;

public abstract class d {
    public abstract Context getContext();

    /** closes the host */
    public abstract void e();
}
