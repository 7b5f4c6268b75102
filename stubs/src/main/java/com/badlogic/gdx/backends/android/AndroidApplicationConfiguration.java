// Stand-in for libGDX gdx-backend-android's AndroidApplicationConfiguration (only the members the code sets).
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    /** Hides the system bars on a device; a desktop window has none, so it changes nothing here. */
    public boolean useImmersiveMode = false;
}
