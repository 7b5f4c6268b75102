/*
 * Shared base for Fyber full-screen ads. setPublisherId stores the app id and starts the shared
 * Fyber setup, and loadAd then uses the requester built by the subclass around the inner callback.
 * That callback stores the returned intent and reports to the listener. show launches the stored
 * intent with the subclass's request code and then clears it, so each loaded ad is shown once.
 */
package com.dradario.android.advt.fyber;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.Requester;
import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.Interstitial;

abstract class FyberFullscreenAd extends Interstitial<Activity> {

  private String mAppId;

  private String mSecurityToken;

  private Intent mCurrentAdIntent;

  /**
   * createRequester runs from this initializer during construction, before any subclass
   * constructor body, so subclass fields are still unset when it is called.
   */
  private Requester mRequester = createRequester(new FyberRequestCallback());

  FyberFullscreenAd(Activity activity, String securityToken) {
    super(activity);
    mSecurityToken = securityToken;
  }

  @Override
  public void setPublisherId(String appId) {
    mAppId = appId;
    initFyber(getActivity());
  }

  @Override
  public void loadAd(Advt.AdvtParams params) {
    if (FyberInitializer.isInited()) {
      if (testingEnabled) {
        Log.d(TAG, getClass().getSimpleName() + " load(params) is not implemented. Loading without params... load(null)");
      }

      if (getActivity() != null) {
        if (!isNetworkAvailable(getActivity())) {
          onFailedToLoad(AdvtError.NETWORK_ERROR);
        } else {
          mRequester.a(getActivity());
        }
      }
    } else {
      Log.d(TAG, getClass().getSimpleName() + " tried to load interstitial before Fyber is inited");
      onFailedToLoad(AdvtError.NOT_ACTIVE);
    }
  }

  @Override
  public void show(Activity activity) {
    if (activity == null) {
      onFailedToShow(AdvtError.INTERNAL_ERROR);
    } else if (!isNetworkAvailable(activity)) {
      onFailedToShow(AdvtError.NETWORK_ERROR);
    } else if (mCurrentAdIntent != null) {
      activity.startActivityForResult(mCurrentAdIntent, getRequestCode());
      mCurrentAdIntent = null;
      isLoaded = false;
      onOpened();
    } else {
      onFailedToShow(AdvtError.NO_FILL);
    }
  }

  private void initFyber(Activity activity) {
    if (!FyberInitializer.isInited()) {
      FyberInitializer.init(activity, mAppId, mSecurityToken);
    }
  }

  abstract int getRequestCode();

  abstract Requester createRequester(RequestCallback requestCallback);

  class FyberRequestCallback implements RequestCallback {

    private FyberRequestCallback() {}

    @Override
    public void onAdAvailable(Intent intent) {
      mCurrentAdIntent = intent;
      Log.d(TAG, "Ads available for the ad format: " + AdFormat.a(intent));
      isLoaded = true;
      onLoaded();
    }

    @Override
    public void onAdNotAvailable(AdFormat adFormat) {
      Log.d(TAG, "No ads available for the ad format: " + adFormat);
      isLoaded = false;
      onFailedToLoad(AdvtError.NO_FILL);
    }

    @Override
    public void onRequestError(RequestError requestError) {
      Log.d(TAG, "something went wrong with the request: " + requestError.j);
      isLoaded = false;
      // CONNECTION_ERROR maps to NETWORK_ERROR, and every other request error maps to
      // REQUEST_ERROR.
      switch (requestError) {
        case CONNECTION_ERROR:
          onFailedToLoad(AdvtError.NETWORK_ERROR);
          break;
        default:
          onFailedToLoad(AdvtError.REQUEST_ERROR);
      }
    }
  }
}
