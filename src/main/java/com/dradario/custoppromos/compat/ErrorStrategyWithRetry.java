/*
 * Decides after each failed attempt whether to retry. On each allowed attempt it first builds a
 * fresh ConfigResponse through the strategy and loader, then hands it to the manager.
 */
package com.dradario.custoppromos.compat;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.ConfigResponse;
import com.dradario.custoppromos.loader.ConfigLoader;

import rx.functions.Func2;

public class ErrorStrategyWithRetry implements Func2<Integer, Throwable, Boolean> {

    private Func2<ConfigLoader, Integer, ConfigResponse> mStrategy;
    private int mRetryThreshold;
    private ConfigLoader mLoader;
    private ConfigManager mManager;

    public ErrorStrategyWithRetry(ConfigManager configManager, ConfigLoader loader, Func2<ConfigLoader, Integer, ConfigResponse> strategy, int retryThreshold) {
        mStrategy = strategy;
        mRetryThreshold = retryThreshold;
        mManager = configManager;
        mLoader = loader;
    }

    @Override
    public Boolean call(Integer integer, Throwable throwable) {
        // The throwable is ignored and only the attempt count matters. With a threshold of 3,
        // attempts 1 to 3 return true and attempt 4 returns false.
        if (integer > mRetryThreshold) return false;
        ConfigResponse configResponse = mStrategy.call(mLoader, integer);
        mManager.onConfigUpdated(configResponse);
        return true;
    }
}
