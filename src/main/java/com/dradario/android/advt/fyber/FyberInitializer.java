/*
 * Runs the Fyber setup chain and records success in a static flag shared by every Fyber ad, then
 * applies fixed values to the returned settings. Until the flag is set, loadAd on any Fyber ad
 * reports NOT_ACTIVE.
 */
package com.dradario.android.advt.fyber;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fyber.Fyber;

import java.util.concurrent.atomic.AtomicBoolean;

class FyberInitializer {

  private static final String TAG = FyberInitializer.class.getSimpleName();

  private static AtomicBoolean sIsInited = new AtomicBoolean();

  private FyberInitializer() { }

  static boolean isInited() {
    return sIsInited.get();
  }

  static void init(Activity activity, String appId, String securityToken) {
    // Does nothing when the activity is null, when either id is null or empty, or when setup
    // already succeeded.
    if (activity != null
            && !TextUtils.isEmpty(appId)
            && !TextUtils.isEmpty(securityToken)
            && !isInited()) {

      try {
        // The flag is set before the call and cleared again if the call throws, so a later init
        // call retries.
        sIsInited.set(true);
        customiseFyberSettings(Fyber.a(appId, activity).a(securityToken).a());
      } catch (IllegalArgumentException e) {
        sIsInited.set(false);
        Log.d(TAG, e.getLocalizedMessage());
      }
    }
  }

  private static void customiseFyberSettings(Fyber.Settings settings) {
    settings.c = false;
    settings.d = true;
    settings.b = false;
  }

}
