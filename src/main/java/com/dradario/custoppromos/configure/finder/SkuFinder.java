package com.dradario.custoppromos.configure.finder;

/**
 * Finds in-app skus in the config.
 */
public interface SkuFinder {
}
