/*
 * A pending change to one currency type. It records itself in the provider's transaction store on
 * creation and after each edit, so an unfinished change stays stored until commit. commit applies
 * getValue to the currency store, drops the record and then notifies listeners. debounce instead
 * splits the value into unit-sized or evenly sized parts chained in a TransactionSequence.
 */
package com.dradario.tiles.currency;

import java.util.ArrayList;
import java.util.List;

public class CurrencyTransaction extends BaseTransaction {
    private final CurrencyType mType;
    private int mMultiplier = 1;
    private int mValue;

    /**
     * These fields are not kept across serialization: a restored transaction needs setProvider
     * before commit, and its decreased value restarts at 0.
     */
    private transient StoresProvider mProvider;
    private transient int mDecreasedValue;

    /**
     * Listens on each part made by debounce and adds that part's value to this parent's decreased
     * value, so the parent's getValue shrinks by what has already been applied.
     */
    class ValueSplitter implements BaseTransaction.Listener {
        @Override
        public void onCommitted(BaseTransaction transaction) {
            if (transaction instanceof CurrencyTransaction) {
                int value = ((CurrencyTransaction) transaction).getValue();
                mDecreasedValue += value;
            }
        }
    }

    CurrencyTransaction(StoresProvider provider, CurrencyType type) {
        mType = type;
        setProvider(provider);
        addToStore();
    }

    public void setProvider(StoresProvider provider) {
        mProvider = provider;
    }

    private void transactionChanged() {
        addToStore();
    }

    public CurrencyTransaction addCurrency(int amount) {
        mValue += amount;
        transactionChanged();

        return this;
    }

    public CurrencyTransaction removeCurrency(int amount) {
        mValue -= amount;
        transactionChanged();

        return this;
    }

    public CurrencyTransaction setMultiplier(int multiplier) {
        mMultiplier = multiplier;
        transactionChanged();

        return this;
    }

    public int getValue() {
        // For example, value 10, multiplier 2 and parts worth 5 already committed give 15; the
        // multiplier does not scale the decreased amount.
        return mValue * mMultiplier - mDecreasedValue;
    }

    @Override
    public void commit() {
        int amount = getValue();
        mProvider.getCurrencyStore().increaseCurrency(mType, amount);
        mProvider.getTransactionStore().remove(this);
        super.commit();
    }

    protected void removeFromStore() {
        mProvider.getTransactionStore().remove(this);
    }

    protected void addToStore() {
        mProvider.getTransactionStore().put(this);
    }

    public TransactionSequence debounce(int parts) {
        // The parent leaves the store first, so only the parts stay recorded as pending.
        removeFromStore();

        List<CurrencyTransaction> transactions = new ArrayList<>();
        if (parts == 0) {
            return withFinishListener(transactions);
        }

        final int value = Math.abs(getValue());
        // With value -7 and 3 parts, 2 per part with remainder 1 gives parts -3, -2 and -2. With
        // value 2 and 5 parts the share is 0, so two parts of 1 are made instead. Zero parts
        // yields an empty sequence.
        final int amountInPart = value / parts;
        if (amountInPart == 0) {
            for (int i = 0; i < value; ++i) {
                int signedAddAmount = (int) Math.signum(getValue());
                CurrencyTransaction transaction = new CurrencyTransaction(mProvider, mType)
                        .addCurrency(signedAddAmount);

                transaction.addListener(new ValueSplitter());
                transactions.add(transaction);
            }
        } else {
            int remain = value % parts;
            for (int i = 0; i < parts; ++i) {
                int signedAmountInPart = (int) (amountInPart * Math.signum(getValue()));
                CurrencyTransaction transaction = new CurrencyTransaction(mProvider, mType)
                        .addCurrency(signedAmountInPart);

                if (remain > 0) {
                    int signedAddAmount = (int) Math.signum(getValue());
                    transaction.addCurrency(signedAddAmount);
                    --remain;
                }

                transaction.addListener(new ValueSplitter());
                transactions.add(transaction);
            }
        }

        return withFinishListener(transactions);
    }

    /**
     * When the sequence completes, the parent is only marked finished; its own value is not
     * applied again and its listeners are not called.
     */
    private TransactionSequence withFinishListener(List<CurrencyTransaction> transactions) {
        TransactionSequence result = new TransactionSequence(transactions);
        result.addListener(new BaseTransaction.Listener() {
            @Override
            public void onCommitted(BaseTransaction transaction) {
                setFinished();
            }
        });

        return result;
    }
}
