/*
 * Saves the purchased item ids as a string set in a private SharedPreferences file and reads them
 * back as a list, so callers can tell a cache that was never written (null) from a written one.
 */
package com.dradario.custoppromos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The last known purchased items, kept in preferences for when the purchaser cannot answer.
 */
public final class UserOptionsUtil {
    private static final String PREFS_NAME = "promos_user_options";
    private static final String PURCHASED_ITEMS = "purchased_items";

    private UserOptionsUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void cachePurchaseItems(Context context, Set<String> items) {
        // Copying the set keeps the caller's later changes out of the pending edit; apply saves
        // asynchronously and reports no result.
        prefs(context).edit().putStringSet(PURCHASED_ITEMS, new HashSet<>(items)).apply();
    }

    public static List<String> getCachedPurchasedItems(Context context) {
        Set<String> items = prefs(context).getStringSet(PURCHASED_ITEMS, null);
        // Null means nothing has been cached yet; the list is a fresh copy whose order follows the
        // set's iteration, not any stored order.
        return items == null ? null : new ArrayList<>(items);
    }
}
