/*
 * Contract for holding currency transactions: add one or a set, remove one, and read those still
 * uncommitted.
 */
package com.dradario.tiles.currency.stores;

import com.dradario.tiles.currency.CurrencyTransaction;

import java.util.Set;

public interface TransactionStore {

    Set<CurrencyTransaction> getUncommitted();

    void put(CurrencyTransaction transaction);

    void putAll(Set<CurrencyTransaction> transactions);

    void remove(CurrencyTransaction transaction);
}
