/*
 * Holds the in_apps_set array of ProductDetails and flattens it into a map from product id to
 * product type.
 */
package com.dradario.custoppromos.compat.modules.features;

import java.util.HashMap;
import java.util.Map;

import unnamed.FieldValue;

/**
 * Auxiliary POJO
 */
public class InAppsDictionary {

    @FieldValue(value = "in_apps_set")
    ProductDetails[] productsDetails;

    public InAppsDictionary() {
    }

    public Map<String, String> toMap() {
        // Returns null rather than an empty map when the array is unset. A repeated id keeps its
        // last type.
        if (productsDetails == null) return null;

        Map<String, String> result = new HashMap<>();
        for (ProductDetails details : productsDetails) {
            result.put(details.productId, details.productType);
        }

        return result;
    }
}
