package com.dradario.custoppromos.utils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;

public final class OkHttpHeadersUtils {
    private OkHttpHeadersUtils() {
    }

    /**
     * Header names are case-insensitive (RFC 7230), so is the map: "Etag" finds "ETag". A repeated
     * header keeps its last value.
     */
    public static Map<String, String> transformToMap(Headers headers) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < headers.size(); i++) {
            map.put(headers.name(i), headers.value(i));
        }
        return map;
    }
}
