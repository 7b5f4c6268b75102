/*
 * Sends debug messages to the libGDX log under one fixed tag, but only while enabled is true.
 */
package unnamed;

import com.badlogic.gdx.Gdx;

public final class DebugLog {
   public static boolean enabled = false;
   private static final String TAG = "LOG_TAG";

   public static void log(String str) {
      if(enabled) {
         Gdx.app.debug(TAG, str);
      }

   }
}
