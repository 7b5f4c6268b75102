// Stand-in for the Chartboost SDK (CBError): no ad to show.
package com.chartboost.sdk.Model;

public final class CBError {
    private CBError() {}

    public enum CBImpressionError { INTERNAL, NO_AD_FOUND, NETWORK_FAILURE }

    public enum CBClickError { URI_INVALID, URI_UNRECOGNIZED, INTERNAL }
}
