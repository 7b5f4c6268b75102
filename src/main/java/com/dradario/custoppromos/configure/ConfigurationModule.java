/*
 * Builds a ConfigurationProvider from the API JSON. Product ids from the purchase map go to the
 * purchase function, and each live result is also written to the user options cache. The live and
 * cached purchase sets are then merged and mapped through the purchase map into product types.
 */
package com.dradario.custoppromos.configure;

import android.content.Context;

import com.dradario.custoppromos.Module;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.utils.UserOptionsUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

public class ConfigurationModule extends Module<Map<String, String>, ConfigurationProvider, ConfigurationDependencies> {

    private static final String TAG = "ConfigurationModule";
    private static final int PURCHASER_TIMEOUT_SEC = 5;

    @Override
    public ConfigurationProvider process(JSONObject data, final ConfigurationDependencies dependencies, Map<String, String> headers) {
        final Map<String, String> purchaseMap = dependencies.getPurchaseMapFinder().findPurchaseMap(data);
        Func1<Set<String>, Observable<Set<String>>> purchaser = dependencies.getPurchasesProvider();

        // Only the map's keys, the product ids, are asked about. The types are kept for the
        // mapping in getPurchasedTypes.
        final Observable<Set<String>> purchasedItemsObs = purchaser.call(purchaseMap.keySet());
        // Uses the application context because the anonymous classes below capture it for cache
        // writes and reads.
        final Context context = dependencies.getUpper().getContext().getApplicationContext();

        //caching purchased items
        purchasedItemsObs.cache().subscribe(new Action1<Set<String>>() {
            @Override
            public void call(Set<String> purchasedItems) {
                dependencies.getUpper().getLogger().d(TAG, "caching purchased items : " + purchasedItems);
                UserOptionsUtil.cachePurchaseItems(context, purchasedItems);
            }
        });


        final Observable<Set<String>> cachedPurchasedItemsObs = getCachedPuchasedItemsObs(context);

        // merge emits from both sources as they arrive, so a subscriber can receive two sets,
        // cached and live, in either order. The cache() call above covers only its own
        // subscription, so subscribers to mergedObs subscribe to purchasedItemsObs itself.
        final Observable<Set<String>> mergedObs = Observable.merge(purchasedItemsObs, cachedPurchasedItemsObs);
        final Observable<Set<String>> purchasedTypesObs = getPurchasedTypes(purchaseMap, mergedObs);

        return new ConfigurationProviderImpl(headers, mergedObs, purchasedTypesObs);
    }

    private Observable<Set<String>> getPurchasedTypes(final Map<String, String> purchaseMap, Observable<Set<String>> mergedObs) {
        return mergedObs.map(new Func1<Set<String>, Set<String>>() {
            @Override
            public Set<String> call(Set<String> strings) {
                if (strings == null || strings.isEmpty()) return Collections.emptySet();
                // Example: with the map {sku1: premium, sku2: premium} and purchased {sku1, sku2,
                // sku3}, the result is {premium}. sku3 has no type and is dropped, and the set
                // collapses the duplicate type.
                Set<String> result = new HashSet<>();
                for (String productId : strings) {
                    String productType = purchaseMap.get(productId);
                    if (productType != null) result.add(productType);
                }
                return result;
            }
        });
    }

    private Observable<Set<String>> getCachedPuchasedItemsObs(final Context context) {
        // Reads the cache synchronously on each subscription and emits one set, empty when nothing
        // is cached, then completes. The five-second timeout fails the stream if that set isn't
        // emitted in time.
        return Observable.create(new Observable.OnSubscribe<Set<String>>() {
            @Override
            public void call(Subscriber<? super Set<String>> subscriber) {
                Set<String> purchasedItems = new HashSet<>();
                List<String> cachedPurchasedItems = UserOptionsUtil.getCachedPurchasedItems(context);
                if (cachedPurchasedItems != null) {
                    for (String item : cachedPurchasedItems) purchasedItems.add(item);
                }
                subscriber.onNext(purchasedItems);
                subscriber.onCompleted();
            }
        }).timeout(PURCHASER_TIMEOUT_SEC, TimeUnit.SECONDS);
    }

    @Override
    public Func0<ConfigurationDependencies> mapDependencies(final Func0<DependenciesProvider> provider) {
        return new Func0<ConfigurationDependencies>() {
            @Override
            public ConfigurationDependencies call() {
                // Each call builds new dependencies from whatever provider.call() returns at that
                // moment.
                return new ConfigurationDependenciesImpl(provider.call());
            }
        };
    }
}
