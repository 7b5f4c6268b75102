/*
 * Extracts a map from product id to product type found under features, inapps and in_apps_set in
 * the API JSON. A JSON error is logged, and the map collected so far is returned, never null.
 */
package com.dradario.custoppromos.configure.finder;

import com.dradario.custoppromos.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseMapFinderImpl implements PurchaseMapFinder {
    private static final String TAG = "PurchaseMapFinderImpl";

    private static final String FEATURES_KEY = "features";
    private static final String INAPPS_KEY = "inapps";
    private static final String INAPPS_SET = "in_apps_set";
    private static final String PRODUCT_ID = "product_id";
    private static final String PRODUCT_TYPE = "product_type";
    private static final String VALUE_KEY = "value";

    private final Logger mLogger;

    public PurchaseMapFinderImpl(Logger logger) {
        mLogger = logger;
    }


    @Override
    public Map<String, String> findPurchaseMap(JSONObject data) {
        Map<String, String> purchaseMap = new HashMap<>();
        try {
            // A missing features object throws and ends in an empty map. A missing inapps entry
            // only skips the lookup and also leaves the map empty.
            final JSONObject inAppsDictionary = data
                    .getJSONObject(FEATURES_KEY)
                    .optJSONObject(INAPPS_KEY);
            if (inAppsDictionary != null) {

                JSONArray inAppsArray = findInAppsSet(inAppsDictionary);

                for (int i = 0; i < inAppsArray.length(); i++) {
                    JSONObject jsonObject = inAppsArray.getJSONObject(i);
                    // A missing product_id or product_type throws out of the loop, so earlier
                    // entries are kept and later ones are lost. A repeated id keeps its last type.
                    purchaseMap.put(jsonObject.getString(PRODUCT_ID), jsonObject.getString(PRODUCT_TYPE));
                }
                mLogger.d(TAG, "map found : " + purchaseMap);
            }
        } catch (JSONException e) {
            mLogger.e(TAG, "caught exception : " + e);
        }
        return purchaseMap;
    }

    // in_apps_set is either an array or an object holding the array under "value"
    private JSONArray findInAppsSet(JSONObject inAppsDict) throws JSONException {
        // If in_apps_set is neither an array nor an object with a value array, this throws before
        // the loop starts, and findPurchaseMap returns an empty map.
        JSONArray array = inAppsDict.optJSONArray(INAPPS_SET);
        if (array == null) {
            return inAppsDict.getJSONObject(INAPPS_SET)
                    .getJSONArray(VALUE_KEY);
        } else {
            return array;
        }

    }
}
