/*
 * Shared services handed to modules: the app context, analytics, logger, platform type, package
 * resolver, cache, a stream of activity states, and the function mapping product ids to an
 * Observable of purchased ids.
 */
package com.dradario.custoppromos.di;

import android.content.Context;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.PackageResolver;
import com.dradario.custoppromos.logger.Analytics;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.cache.Cache;
import com.dradario.custoppromos.rxbinding.ActivityState;

import java.util.Set;

import rx.functions.Func1;
import rx.Observable;

public interface DependenciesProvider {

    Analytics getAnalytics();

    Context getContext();

    Logger getLogger();

    ConfigManager.PlatformType getPlatform();

    PackageResolver getPackageResolver();

    Cache getCache();

    Observable<ActivityState> getActivityListener();

    Func1<Set<String>, Observable<Set<String>>> getPurchasedProvider();

}
