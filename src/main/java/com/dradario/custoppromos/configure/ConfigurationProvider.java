package com.dradario.custoppromos.configure;

import java.util.Map;
import java.util.Set;

import rx.Observable;

/**
 * @description contain info about various configuration parameters
 */
public interface ConfigurationProvider {

    /**
     * The headers given to ConfigurationModule.process, returned as received.
     */
    Map<String, String> getHeaders();

    /**
     * returns Observable<Set<String>> with productIds of purchased items
     */
    Observable<Set<String>> getPurchasedItemsObs();

    /**
     * returns Observable<Set<String>> with productTypes of purchased items
     */
    Observable<Set<String>> getPurchasedTypesObs();
}
