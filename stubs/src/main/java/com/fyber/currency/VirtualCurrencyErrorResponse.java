// Stand-in for the Fyber SDK's currency error response (com.fyber.currency.VirtualCurrencyErrorResponse).
package com.fyber.currency;

public class VirtualCurrencyErrorResponse {
    public final ErrorType b;
    /** error message */
    public final String a;
    public final String c;

    public enum ErrorType { ERROR_OTHER }

    public VirtualCurrencyErrorResponse(ErrorType type, String code, String message) {
        this.b = type;
        this.c = code;
        this.a = message;
    }
}
