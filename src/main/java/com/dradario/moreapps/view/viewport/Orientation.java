package com.dradario.moreapps.view.viewport;

/**
 * Screen orientation of the more-apps layout.
 */
public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
