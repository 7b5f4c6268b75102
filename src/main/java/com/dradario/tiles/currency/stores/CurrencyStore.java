/*
 * Abstract store of currency balances per CurrencyType with an exchange rate and one optional
 * observer; subclasses implement the balance operations and call notifyChanged so that the
 * observer, if one is set, learns the type and target amount.
 */
package com.dradario.tiles.currency.stores;

import com.dradario.tiles.currency.CurrencyType;

public abstract class CurrencyStore {

    private Observer mObserver;

    public abstract int getCurrency(CurrencyType currencyType);

    public abstract void increaseCurrency(CurrencyType currencyType, int currencyAmount);

    public abstract void decreaseCurrency(CurrencyType currencyType, int currencyAmount);

    public abstract int getExchangeRate();

    public void setObserver(Observer observer) {
        mObserver = observer;
    }

    /**
     * Does nothing while no observer is set, and setObserver replaces any earlier observer, so
     * only one listener receives changes.
     */
    protected void notifyChanged(CurrencyType currencyType, int targetAmount) {
        if (mObserver != null) {
            mObserver.onStoreChanged(currencyType, targetAmount);
        }
    }

    public interface Observer {
        void onStoreChanged(CurrencyType currencyType, int targetAmount);
    }

}
