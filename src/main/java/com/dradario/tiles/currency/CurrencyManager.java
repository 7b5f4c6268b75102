/*
 * Manages soft and hard currency balances held in a CurrencyStore. Every change goes through a
 * CurrencyTransaction, which records itself in a TransactionStore wrapped by
 * DeferredTransactionStore. That wrapper keeps pending transactions in memory and writes a
 * snapshot to the wrapped store 100 ms after the latest change. On construction, transactions
 * still pending in the wrapped store are reattached and committed. Balance changes reported by the
 * store go to analytics and to registered observers. Conversions between the two currencies are
 * built as TransactionSequence objects at the store's exchange rate.
 */
package com.dradario.tiles.currency;

import com.badlogic.gdx.Gdx;
import com.dradario.tiles.currency.stores.CurrencyStore;
import com.dradario.tiles.currency.stores.TransactionStore;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AnalyticsEvents;
import unnamed.EventFactory;
import unnamed.TimedEventFactory;

public class CurrencyManager implements StoresProvider {

    private CurrencyStore mCurrencyStore;
    private TransactionStore mTransactionStore;

    public interface Observer {
        void onStoreChanged(CurrencyType type, int amount, boolean initial);

        boolean withInitial();
    }

    private Queue<Observer> mObservers = new LinkedList<>();

    public CurrencyManager(TransactionStore transactionStore, CurrencyStore currencyStore) {
        mTransactionStore = new DeferredTransactionStore(transactionStore);
        mCurrencyStore = currencyStore;
        // The observer is installed before the replay below, so replayed commits already reach
        // analytics.
        mCurrencyStore.setObserver(new CurrencyStore.Observer() {
            @Override
            public void onStoreChanged(CurrencyType currencyType, int amount) {
                String str = getFundString();

                TimedEventFactory.createTimedEvent("currency_changed")
                        .addProperty("fundString", str)
                        .sendTo(AnalyticsEvents.getAnalytics());

                // Only non-negative amounts are passed on, and sendCurrencyGot reports them just
                // for SOFT.
                if (amount >= 0) {
                    sendCurrencyGot(currencyType, amount);
                }

                for (Observer observer : mObservers) {
                    observer.onStoreChanged(currencyType, amount, false);
                }
            }
        });

        Set<CurrencyTransaction> transactions = mTransactionStore.getUncommitted();
        if (transactions != null) {
            for (CurrencyTransaction transaction : transactions) {
                // The provider field is transient, so it must be reattached before commit can
                // reach the stores.
                transaction.setProvider(this);
                transaction.commit();
            }
        }
    }

    public void pause() {

    }

    public void resume() {

    }

    public void addObserver(Observer observer) {
        mObservers.add(observer);
        // Observers asking for initial values get the current soft balance and then the hard
        // balance at once, flagged as initial.
        if (observer.withInitial()) {
            observer.onStoreChanged(CurrencyType.SOFT, getSoftCurrencyCount(), true);
            observer.onStoreChanged(CurrencyType.HARD, getHardCurrencyCount(), true);
        }
    }

    public void removeObserver(Observer observer) {
        mObservers.remove(observer);
    }

    public boolean canBuyForHard(int needHard) {
        return getHardCurrencyCount() >= needHard;
    }

    /**
     * Returns whether needSoft can be covered. When soft alone falls short, it commits the
     * hard-to-soft conversion right away but does not spend needSoft itself. With rate 10, soft 5
     * and need 23, the rest is 18 and ceil(18/10) is 2, so with at least 2 hard those 2 become 20
     * soft and soft reaches 25.
     */
    public boolean canBuyForSoft(int needSoft) {
        int hardCount;
        int restSoft;

        if (getSoftCurrencyCount() < needSoft) {
            restSoft = needSoft - getSoftCurrencyCount();
            final int softPerHard = mCurrencyStore.getExchangeRate();

            if ((restSoft) > getHardCurrencyCount() * softPerHard) {
                return false;
            } else {
                hardCount = (int) Math.ceil(((float) restSoft) / softPerHard);
                getHardCurrencyConversion(softPerHard, hardCount).commit();
            }
        }

        return true;
    }

    private void sendCurrencyGot(CurrencyType type, int amount) {
        if (type == CurrencyType.SOFT) {
            EventFactory.createEvent("soft_currency_got")
                    .addFunctionProperty("level_number", new AnalyticsEvents.LevelIndexProvider())
                    .addProperty("sum_soft_currency", amount)
                    .addFunctionProperty("x_multiplicator", new AnalyticsEvents.CurrencyMultipliedProvider())
                    .sendTo(AnalyticsEvents.getAnalytics());
        }
    }

    private String getFundString() {
        // Total worth in soft units: with rate 10, 3 hard and 7 soft this gives "37".
        long result = mCurrencyStore.getExchangeRate() * (getHardCurrencyCount()) + getSoftCurrencyCount();

        return Long.toString(result);
    }

    public CurrencyTransaction beginTransaction(CurrencyType type) {
        return new CurrencyTransaction(this, type);
    }

    @Override
    public CurrencyStore getCurrencyStore() {
        return mCurrencyStore;
    }

    @Override
    public TransactionStore getTransactionStore() {
        return mTransactionStore;
    }

    private int getSoftCurrencyCount() {
        return mCurrencyStore.getCurrency(CurrencyType.SOFT);
    }

    private int getHardCurrencyCount() {
        return mCurrencyStore.getCurrency(CurrencyType.HARD);
    }

    /**
     * @param amount positive is add, negative is remove
     */
    public void addSoftCurrency(int amount) {
        // A negative amount is redirected so each transaction is built from a non-negative amount;
        // for example, add(-5) becomes remove(5).
        if (amount < 0) {
            removeSoftCurrency(-amount);
        } else {
            Gdx.app.log("CURRENCY", "addSoftCurrency : " + amount);
            beginTransaction(CurrencyType.SOFT).addCurrency(amount).commit();
        }
    }

    /**
     * @param amount positive is subtract, negative is add
     */
    public void removeSoftCurrency(int amount) {
        if (amount < 0) {
            addSoftCurrency(-amount);
        } else {
            Gdx.app.log("CURRENCY", "removeSoftCurrency : " + amount);
            beginTransaction(CurrencyType.SOFT).removeCurrency(amount).commit();
        }
    }

    /**
     * A null interceptor keeps the default controller, which commits all steps in one go.
     */
    public void convertAllSoftCurrency(TransactionSequence.Interceptor interceptor) {
        TransactionSequence sequence = getAllSoftCurrencyConversion();
        if (interceptor != null) {
            sequence.setFlowController(interceptor);
        }

        sequence.commit();
    }

    public TransactionSequence getAllSoftCurrencyConversion() {
        final int rate = mCurrencyStore.getExchangeRate();
        int amount = mCurrencyStore.getCurrency(CurrencyType.SOFT);

        TransactionSequence.Builder builder = TransactionSequence.create(this);
        // Only whole multiples of the rate move: with rate 10 and 37 soft, 30 soft go and 3 hard
        // come, leaving 7. Below the rate the sequence is empty and finishes at once on commit.
        if (amount >= rate) {
            builder.removeSoft(amount - (amount % rate))
                    .addHard(amount / rate);
        }
        return builder.build();
    }

    private TransactionSequence getSoftCurrencyConversion(int rate, int amount) {
        return TransactionSequence.create(this)
                .removeSoft(amount)
                .addHard(amount / rate)
                .build();
    }

    /**
     * Removes amount hard and adds amount times rate soft; for example, 2 hard at rate 10 gives 20
     * soft.
     */
    private TransactionSequence getHardCurrencyConversion(int rate, int amount) {
        return TransactionSequence.create(this)
                .removeHard(amount)
                .addSoft(amount * rate)
                .build();
    }

    public void addHardCurrency(int amount) {
        if (amount < 0) {
            removeHardCurrency(-amount);
        } else {
            beginTransaction(CurrencyType.HARD).addCurrency(amount).commit();
        }
    }

    public void removeHardCurrency(int amount) {
        if (amount < 0) {
            addHardCurrency(-amount);
        } else {
            beginTransaction(CurrencyType.HARD).removeCurrency(amount).commit();
        }
    }


    /**
     * Keeps pending transactions in memory and writes a snapshot of them to the wrapped store once
     * changes pause.
     */
    static class DeferredTransactionStore implements TransactionStore {

        private static final double DEFER_TIME_SEC = .1;
        private Set<CurrencyTransaction> mTransactions = new HashSet<>();
        private TransactionStore mImpl;
        private Timer mTimer;

        public DeferredTransactionStore(TransactionStore impl) {
            // Starts from the wrapped store's pending set so getUncommitted can return those
            // entries for replay.
            mTransactions.addAll(impl.getUncommitted());
            mImpl = impl;
        }

        @Override
        public Set<CurrencyTransaction> getUncommitted() {
            // Returns a copy, so callers can commit entries while iterating even though commit
            // removes them from this set.
            return new HashSet<>(mTransactions);
        }

        @Override
        public void put(CurrencyTransaction transaction) {
            mTransactions.add(transaction);
            setChanged();
        }

        @Override
        public void putAll(Set<CurrencyTransaction> transactions) {
            // Writes the given set straight through without adding it to the in-memory set, then
            // still schedules the snapshot write.
            mImpl.putAll(transactions);
            setChanged();
        }

        @Override
        public void remove(CurrencyTransaction transaction) {
            mTransactions.remove(transaction);
            setChanged();
        }

        private void setChanged() {
            // Each change cancels the pending timer and starts a new one, so a burst of changes
            // within 100 ms ends in one write of the latest snapshot. The snapshot is copied now,
            // so later changes do not alter what this write stores. The write runs on the Timer's
            // own thread.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            final Set<CurrencyTransaction> snapshot = new HashSet<>(mTransactions);
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mImpl.putAll(snapshot);
                }
            }, (long) (DEFER_TIME_SEC * 1000));
        }
    }
}
