/*
 * Fyber interstitial that is always a default ad, so by the base setActive rule it stays active.
 * It uses request code 668 and the interstitial requester factory.
 */
package com.dradario.android.advt.fyber;

import android.app.Activity;

import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.Requester;

import unnamed.InterstitialRequesterFactory;

public class FyberInterstitial extends FyberFullscreenAd {

  public FyberInterstitial(Activity activity, String securityToken) {
    super(activity, securityToken);
    isDefault = true;
  }

  @Override
  Requester createRequester(RequestCallback requestCallback) {
    return InterstitialRequesterFactory.create(requestCallback);
  }

  @Override
  int getRequestCode() {
    return 668;
  }

  @Override
  public void setDefault(boolean aDefault) {
    if (!aDefault) {
      throw new IllegalArgumentException("isDefault cannot be false at the moment. Might be fixed in future");
    }
  }
}
