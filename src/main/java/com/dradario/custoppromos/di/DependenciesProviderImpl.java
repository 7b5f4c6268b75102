/*
 * Holds the services given at construction and builds a package resolver and a disk cache from the
 * context. The supplied activity stream is subscribed into a BehaviorSubject through
 * RxUtils.withoutCompletion, and the getter hands that subject out read-only.
 */
package com.dradario.custoppromos.di;

import android.content.Context;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.PackageResolver;
import com.dradario.custoppromos.logger.Analytics;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.AndroidPackageResolver;
import com.dradario.custoppromos.promos.cache.Cache;
import com.dradario.custoppromos.promos.cache.GsonDiskCache;
import com.dradario.custoppromos.rxbinding.ActivityState;
import com.dradario.custoppromos.utils.RxUtils;

import java.util.Set;

import rx.subjects.BehaviorSubject;
import rx.functions.Func1;
import rx.Observable;

public class DependenciesProviderImpl implements DependenciesProvider {

    private final Context mContext;
    private final Analytics mAnalytics;
    private final Logger mLogger;
    private final PackageResolver mPackageResolver;
    private final Cache mCache;
    /**
     * A BehaviorSubject replays its most recent item to each new subscriber, so a module that
     * subscribes late still gets the current activity state.
     */
    private final BehaviorSubject<ActivityState> mActivityListener = BehaviorSubject.create();
    private final Func1<Set<String>, Observable<Set<String>>> mPurchaseProvider;
    private final ConfigManager.PlatformType mPlatformType;

    public DependenciesProviderImpl(Context context,
                                    Analytics analytics,
                                    Logger logger,
                                    ConfigManager.PlatformType platformType,
                                    Observable<ActivityState> activityListener,
                                    Func1<Set<String>, Observable<Set<String>>> purchaseProvider) {
        mContext = context;
        mAnalytics = analytics;
        mLogger = logger;
        mPlatformType = platformType;
        // Subscribes once, in the constructor. The returned Subscription isn't kept, so this class
        // never unsubscribes from activityListener.
        activityListener.subscribe(RxUtils.withoutCompletion(mActivityListener));
        mPurchaseProvider = purchaseProvider;
        // Both objects use fields assigned above, the context and the logger. Creating them before
        // those assignments would pass null.
        mPackageResolver = new AndroidPackageResolver(mContext);
        mCache = new GsonDiskCache(mContext, mLogger);

    }

    @Override
    public Analytics getAnalytics() {
        return mAnalytics;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public Logger getLogger() {
        return mLogger;
    }

    @Override
    public ConfigManager.PlatformType getPlatform() {
        return mPlatformType;
    }

    @Override
    public PackageResolver getPackageResolver() {
        return mPackageResolver;
    }

    @Override
    public Cache getCache() {
        return mCache;
    }

    @Override
    public Observable<ActivityState> getActivityListener() {
        // asObservable hides the subject, so callers can subscribe but can't push states into it.
        return mActivityListener.asObservable();
    }

    @Override
    public Func1<Set<String>, Observable<Set<String>>> getPurchasedProvider() {
        return mPurchaseProvider;
    }
}
