/*
 * Chest settings read by key: the chance that the chest appears and the soft currency inside it.
 * onStarNumber is transient and has no key, so it is set at runtime.
 */
package com.dradario.tiles.level;

import unnamed.FieldValue;

public class ChestModel {
    @FieldValue("on_percent")
    public int chestOnPercent;

    @FieldValue("soft_currency_inside")
    public int softCurrencyInside;

    public transient int onStarNumber;

    @Override
    public String toString() {
        return "ChestModel{" +
                "chestOnPercent=" + chestOnPercent +
                ", softCurrencyInside=" + softCurrencyInside +
                ", onStarNumber=" + onStarNumber +
                '}';
    }
}
