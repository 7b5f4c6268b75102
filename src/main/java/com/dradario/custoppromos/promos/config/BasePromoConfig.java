/*
 * Wraps one promo's name and its JSON details, and exposes only string lookups into those details.
 */
package com.dradario.custoppromos.promos.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One promo from the config: its name and its JSON details.
 */
public class BasePromoConfig {
    private final String mName;
    private final JSONObject mDetails;

    public BasePromoConfig(String name, JSONObject details) {
        mName = name;
        mDetails = details;
    }

    public String getPromoName() {
        return mName;
    }

    /**
     * Throws JSONException when the key is absent; optString below answers with a default instead
     * of throwing.
     */
    public String getString(String key) throws JSONException {
        return mDetails.getString(key);
    }

    public String optString(String key) {
        return mDetails.optString(key);
    }
}
