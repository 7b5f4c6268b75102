/*
 * SkuFinder implementation that keeps the Logger it is given and declares no methods.
 */
package com.dradario.custoppromos.configure.finder;

import com.dradario.custoppromos.logger.Logger;

public class SkuFinderImpl implements SkuFinder {
    private final Logger mLogger;

    public SkuFinderImpl(Logger logger) {
        mLogger = logger;
    }
}
