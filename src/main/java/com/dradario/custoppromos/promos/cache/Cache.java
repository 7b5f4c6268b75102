/*
 * Key-value store with an existence check, a typed read and a write.
 */
package com.dradario.custoppromos.promos.cache;

public interface Cache {
    boolean hasCache(String key);

    <T> T get(String key, Class<T> type);

    void put(String key, Object value);
}
