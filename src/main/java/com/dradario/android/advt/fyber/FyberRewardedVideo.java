/*
 * Fyber rewarded video with request code 667 that reports itself as rewarded and can act as its
 * own virtual currency callback. A VirtualCurrencyCallback passed to the constructor takes
 * precedence. Otherwise this class's three callback methods receive the results, and each only
 * passes a message to FyberLogger under TAG.
 */
package com.dradario.android.advt.fyber;

import android.app.Activity;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.Requester;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.fyber.utils.FyberLogger;

import unnamed.RewardedVideoRequesterFactory;

public class FyberRewardedVideo extends FyberFullscreenAd implements VirtualCurrencyCallback {

  private VirtualCurrencyCallback mVirtualCurrencyCallback;

  public FyberRewardedVideo(Activity activity, String securityToken) {
    super(activity, securityToken);
  }

  public FyberRewardedVideo(Activity activity, String securityToken, VirtualCurrencyCallback virtualCurrencyCallback) {
    this(activity, securityToken);
    mVirtualCurrencyCallback = virtualCurrencyCallback;
  }

  @Override
  int getRequestCode() {
    return 667;
  }

  @Override
  Requester createRequester(RequestCallback requestCallback) {
    return RewardedVideoRequesterFactory.create(requestCallback);
  }

  @Override
  public boolean isRewardedVideo() {
    return true;
  }

  private VirtualCurrencyRequester getVirtualCurrencyRequester() {
    // Falls back to this object when no callback was passed to the constructor.
    VirtualCurrencyCallback callback = mVirtualCurrencyCallback != null ? mVirtualCurrencyCallback : this;
    return VirtualCurrencyRequester.a(callback).a(false);
  }

  @Override
  public void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse) {
    // A null error text becomes an empty string, so the message never contains "null".
    FyberLogger.b(TAG, "VCS error received - "
            + (virtualCurrencyErrorResponse.a != null ? virtualCurrencyErrorResponse.a : ""));
  }

  @Override
  public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {
    FyberLogger.b(TAG, "VCS coins received - " + virtualCurrencyResponse.a);
  }

  /**
   * This is the currency callback's error, separate from the ad request callback, so it changes
   * neither isLoaded nor the listener.
   */
  @Override
  public void onRequestError(RequestError requestError) {
    FyberLogger.b(TAG, "error requesting vcs: " + requestError.j);
  }
}
