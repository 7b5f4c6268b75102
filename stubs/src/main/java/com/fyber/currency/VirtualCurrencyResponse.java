// Stand-in for the Fyber SDK's currency response (com.fyber.currency.VirtualCurrencyResponse).
package com.fyber.currency;

public class VirtualCurrencyResponse {
    /** delta of coins */
    public double a;
}
