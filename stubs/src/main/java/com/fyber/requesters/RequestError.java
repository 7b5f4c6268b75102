// Stand-in for the Fyber SDK's request errors (com.fyber.requesters.RequestError).
package com.fyber.requesters;

public enum RequestError {
    CONNECTION_ERROR("Connection error"),
    UNKNOWN_ERROR("Unknown error");

    /** description */
    public final String j;

    RequestError(String description) {
        this.j = description;
    }
}
