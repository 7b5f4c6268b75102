/*
 * Failure reasons that an ad hands to AdvtListener when it fails to load or show.
 */
package com.dradario.android.advt;

public enum AdvtError {
    NOT_ACTIVE, NETWORK_ERROR, INTERNAL_ERROR, NO_FILL, REQUEST_ERROR
}
