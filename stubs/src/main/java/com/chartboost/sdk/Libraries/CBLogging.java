// Stand-in for the Chartboost SDK (CBLogging): no ad to show.
package com.chartboost.sdk.Libraries;

public final class CBLogging {
    private CBLogging() {}

    public enum Level { NONE, INTEGRATION, ALL }
}
