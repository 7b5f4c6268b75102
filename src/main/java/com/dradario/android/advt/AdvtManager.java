/*
 * Keeps one list of Interstitial networks and passes each lifecycle call (load, pause, resume,
 * destroy) on to every network in it. Showing a video picks the first network that is both active
 * and loaded, and only the log records which one was shown.
 */
package com.dradario.android.advt;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the rewarded-video networks in priority order (lower priority value first) and shows the first
 * loaded one. With none loaded, the default network is asked to show, so the caller still hears an
 * outcome (no fill).
 */
public class AdvtManager {

    private final List<Interstitial<?>> rewardedVideos = new ArrayList<>();
    private boolean loggable;

    public void setLoggable(boolean loggable) {
        this.loggable = loggable;
    }

    public void setRewardedVideos(Interstitial<?>... ads) {
        rewardedVideos.clear();
        rewardedVideos.addAll(Arrays.asList(ads));
        // Collections.sort is stable, so networks with equal priority keep the order they were
        // given in; for example, priorities 2, 1, 2 become 1 first, then the two 2s in argument
        // order.
        Collections.sort(rewardedVideos, new Comparator<Interstitial<?>>() {
            @Override
            public int compare(Interstitial<?> a, Interstitial<?> b) {
                return Integer.compare(a.priority, b.priority);
            }
        });
    }

    /**
     * An inactive network counts as not loaded here even if its ad is ready.
     */
    public boolean isRewardedVideoLoaded() {
        for (Interstitial<?> ad : rewardedVideos)
            if (ad.isActive && ad.isLoaded())
                return true;
        return false;
    }

    /**
     * Loading does not check isActive, so inactive networks load too.
     */
    public void loadRewardedVideo() {
        for (Interstitial<?> ad : rewardedVideos)
            if (!ad.isLoaded())
                ad.load();
    }

    public void showRewardedVideo(Activity activity) {
        Interstitial<?> fallback = null;
        for (Interstitial<?> ad : rewardedVideos) {
            if (ad.isActive && ad.isLoaded()) {
                log("showing " + ad.getClass().getSimpleName());
                ad.show(activity);
                return;
            }
            // Only the first default network in priority order is kept. It need not be active or
            // loaded.
            if (fallback == null && ad.isDefault())
                fallback = ad;
        }
        log("no rewarded video loaded");
        // With no default network in the list, nothing is shown and only the log line remains.
        if (fallback != null)
            fallback.show(activity);
    }

    public void pause() {
        for (Interstitial<?> ad : rewardedVideos)
            ad.pause();
    }

    public void resume(Activity activity) {
        for (Interstitial<?> ad : rewardedVideos)
            ad.resume(activity);
    }

    public void destroy() {
        for (Interstitial<?> ad : rewardedVideos)
            ad.destroy();
        // After destroy the list is empty, so every later call does nothing until
        // setRewardedVideos is called again.
        rewardedVideos.clear();
    }

    private void log(String message) {
        if (loggable)
            Log.d(Advt.TAG, message);
    }
}
