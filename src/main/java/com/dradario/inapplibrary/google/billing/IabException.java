/*
 * Checked exception that wraps a response code and message in a BillingResult, whose message also
 * becomes the exception's own message.
 */
package com.dradario.inapplibrary.google.billing;

import unnamed.BillingResult;

public class IabException extends Exception {
    /**
     * Package-private, so callers in this package can read the wrapped response.
     */
    BillingResult result;

    private IabException(BillingResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new BillingResult(response, message));
    }

    private IabException(BillingResult r, Exception cause) {
        super(r.message, cause);
        result = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }
}
