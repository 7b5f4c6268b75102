/*
 * The two currencies a balance or transaction refers to.
 */
package com.dradario.tiles.currency;

public enum CurrencyType {
    HARD,
    SOFT
}
