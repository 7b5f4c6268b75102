/*
 * Ad size choices; AUTO is the only constant defined.
 */
package com.dradario.android.advt;

public enum AdvtSize {
    AUTO
}
