package com.dradario.custoppromos.configure.finder;

import java.util.Map;

import org.json.JSONObject;

/**
 * Turns config json into a productId to productType map.
 */
public interface PurchaseMapFinder {

    /**
     * @param data legit api json
     * @return map <String productId, String productType>
     */
    Map<String, String> findPurchaseMap(JSONObject data);

}
