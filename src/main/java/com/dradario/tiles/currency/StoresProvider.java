/*
 * Gives transactions the currency store they change and the store of pending transactions.
 */
package com.dradario.tiles.currency;

import com.dradario.tiles.currency.stores.CurrencyStore;
import com.dradario.tiles.currency.stores.TransactionStore;

public interface StoresProvider {
    CurrencyStore getCurrencyStore();

    TransactionStore getTransactionStore();
}
