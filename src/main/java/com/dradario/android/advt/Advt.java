/*
 * Base for an ad unit whose subclasses supply the loading and showing; it tracks the loaded,
 * active and default state, holds the activity weakly, and forwards events to one optional
 * AdvtListener. Callers go through load, which checks isActive before handing off to the
 * subclass's loadAd. Subclasses report outcomes through the protected on* methods, each of which
 * does nothing while no listener is set. The deprecated no-argument show and resume use the last
 * activity stored by the constructor or by resume(Activity).
 */
package com.dradario.android.advt;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class Advt<T> {

    protected static final String TAG = "Ads";

    /**
     * Chainable key/value holder passed to loadAd. A supplied map is kept as is, so later changes
     * to it are seen here. Null gives a new empty map.
     */
    public static class AdvtParams {
        private final HashMap<Object, Object> params;

        public AdvtParams() {
            this(null);
        }

        public AdvtParams(HashMap<Object, Object> params) {
            this.params = params == null ? new HashMap<Object, Object>(4) : params;
        }

        public AdvtParams add(Object key, Object value) {
            params.put(key, value);
            return this;
        }

        public HashMap<Object, Object> getParams() {
            return params;
        }
    }

    private AdvtListener listener = null;
    /**
     * Held weakly so the ad does not keep the activity from being collected, which means
     * getActivity and the deprecated methods can get null.
     */
    private WeakReference<Activity> activityRef;
    protected boolean isLoaded = false;
    protected boolean isActive = true;
    protected boolean isDefault = false;
    protected boolean testingEnabled = false;
    protected int priority = Integer.MAX_VALUE;
    protected T view;

    public Advt(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public abstract void setPublisherId(String publisherId);

    public abstract void show(Activity activity);

    public final void load() {
        load(null);
    }

    /**
     * An inactive ad never reaches loadAd; the listener gets NOT_ACTIVE instead.
     */
    public final void load(AdvtParams params) {
        if (isActive)
            loadAd(params);
        else
            onFailedToLoad(AdvtError.NOT_ACTIVE);
    }

    public abstract void loadAd(AdvtParams params);

    /**
     * @deprecated Now you should use the {@link #show(Activity)} going forward
     */
    @Deprecated
    public void show() {
        show(activityRef.get());
    }

    /**
     * @deprecated Now you should use the {@link #resume(Activity)} going forward
     */
    @Deprecated
    public void resume() {
        resume(activityRef.get());
    }

    /**
     * Null is ignored, so the previously stored activity stays in place.
     */
    public void resume(Activity activity) {
        if (activity != null)
            activityRef = new WeakReference<>(activity);
    }

    public void pause() {}

    public void destroy() {}

    protected void onLoaded() {
        if (listener != null)
            listener.onAdLoaded(this);
    }

    protected void onFailedToLoad(AdvtError error) {
        if (listener != null)
            listener.onAdFailedToLoad(this, error);
    }

    protected void onFailedToShow(AdvtError error) {
        if (listener != null)
            listener.onAdFailedToShow(this, error);
    }

    protected void onOpened() {
        if (listener != null)
            listener.onAdOpened(this);
    }

    protected void onClosed() {
        if (listener != null)
            listener.onAdClosed(this);
    }

    /**
     * True only when there is an active network that reports itself both connected and available.
     * The system service is looked up through the application context.
     */
    protected boolean isNetworkAvailable(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }

    public void enableTesting() {
        testingEnabled = true;
    }

    public T getView() {
        return view;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setAdvtListener(AdvtListener listener) {
        this.listener = listener;
    }

    public void setActive(boolean active) {
        // Evaluates to active || isDefault: with isDefault true, setActive(false) still leaves
        // isActive true.
        isActive = isDefault && !active || active;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public Activity getActivity() {
        return activityRef.get();
    }
}
