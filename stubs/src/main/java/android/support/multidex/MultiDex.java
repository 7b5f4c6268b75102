// Stand-in for the support library's MultiDex: the framework's runtime (Android 5 and later) loads every dex file itself.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
