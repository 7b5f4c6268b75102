/*
 * Holds the promotions string and the session timeout bound by the FieldValue keys, with defaults
 * of an empty string and 10 minutes.
 */
package com.dradario.custoppromos.compat.modules.features;

import android.text.TextUtils;

import unnamed.FieldFlag;
import unnamed.FieldValue;

public class ActivePromos {

    private static final int DEFAULT_SESSION_TIMEOUT = 10;
    @FieldValue(value = "promotions")
    private
    @FieldFlag    String mPromos = "";

    @FieldValue(value = "sessionTimeout")
    private
    @FieldFlag    Integer mSessionTimeoutMinutes = DEFAULT_SESSION_TIMEOUT;


    public ActivePromos() {

    }

    public String[] getPromotions() {
        if (TextUtils.isEmpty(mPromos)) return new String[0];
        // Splits on commas without trimming, so "a, b" yields "a" and " b".
        String[] array = mPromos.split(",");
        if (array == null) return new String[0];
        else return array;
    }

    public int getSessionTimeout() {
        return mSessionTimeoutMinutes;
    }
}
