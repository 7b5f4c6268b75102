/*
 * Unchecked exception for library errors, with or without a message.
 */
package com.dradario.inapplibrary;

public class IaException extends RuntimeException {

    public IaException() {
        super();
    }

    public IaException(String message) {
        super(message);
    }
}
