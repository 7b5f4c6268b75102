/*
 * Holds the headers and the two purchase streams exactly as passed in, and returns the same
 * instances from its getters.
 */
package com.dradario.custoppromos.configure;

import java.util.Map;
import java.util.Set;

import rx.Observable;

public class ConfigurationProviderImpl implements ConfigurationProvider {

    private Map<String, String> mHeaders;
    private Observable<Set<String>> mPurchasedItems;
    private Observable<Set<String>> mPurchasedTypes;

    /**
     * No argument is null-checked, so a null passes through to the matching getter.
     */
    public ConfigurationProviderImpl(Map<String, String> headers, Observable<Set<String>> purchasedItems, Observable<Set<String>> purchasedTypes) {
        mHeaders = headers;
        mPurchasedItems = purchasedItems;
        // ConfigurationModule passes the items stream mapped to product types here.
        mPurchasedTypes = purchasedTypes;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public Observable<Set<String>> getPurchasedItemsObs() {
        return mPurchasedItems;
    }

    @Override
    public Observable<Set<String>> getPurchasedTypesObs() {
        return mPurchasedTypes;
    }
}
