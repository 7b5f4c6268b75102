/*
 * Lifecycle states emitted by ActivityObservable, one per matching activity callback.
 */
package com.dradario.custoppromos.rxbinding;

public enum ActivityState {
    CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED
}
