/*
 * Commits a list of currency transactions one after another as a single transaction. Each member
 * gets a shared listener, so its commit hands the task iterator back to the flow controller, which
 * runs the next task. Once the iterator is empty, the BaseTransaction commit marks the sequence
 * finished and notifies its listeners. A caller's Interceptor can replace the default controller
 * to pace the steps, and a wrapper then handles completion. Builder members are recorded as
 * pending in the transaction store as soon as they are created.
 */
package com.dradario.tiles.currency;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import unnamed.UnexpectedBehaviourHandler;

public class TransactionSequence extends BaseTransaction {
    public static Builder create(StoresProvider provider) {
        return new Builder(provider);
    }

    public static class Builder {
        private List<CurrencyTransaction> mTransactions = new ArrayList<>();
        private StoresProvider mProvider;

        private Builder(StoresProvider provider) {
            mProvider = provider;
        }

        public Builder addSoft(int amount) {
            CurrencyTransaction transaction = new CurrencyTransaction(mProvider, CurrencyType.SOFT)
                    .addCurrency(amount);
            mTransactions.add(transaction);

            return this;
        }

        public Builder removeSoft(int amount) {
            CurrencyTransaction transaction = new CurrencyTransaction(mProvider, CurrencyType.SOFT)
                    .removeCurrency(amount);
            mTransactions.add(transaction);

            return this;
        }

        public Builder addHard(int amount) {
            CurrencyTransaction transaction = new CurrencyTransaction(mProvider, CurrencyType.HARD)
                    .addCurrency(amount);
            mTransactions.add(transaction);

            return this;
        }

        public Builder removeHard(int amount) {
            CurrencyTransaction transaction = new CurrencyTransaction(mProvider, CurrencyType.HARD)
                    .removeCurrency(amount);
            mTransactions.add(transaction);

            return this;
        }

        public TransactionSequence build() {
            TransactionSequence sequence = new TransactionSequence(mTransactions);
            return sequence;
        }
    }

    /**
     * Lets an interceptor read a step's value before deciding when to run it.
     */
    public static class Task implements Runnable {
        private CurrencyTransaction transaction;

        public Task(CurrencyTransaction transaction) {
            this.transaction = transaction;
        }

        public int getValue() {
            return transaction.getValue();
        }

        @Override
        public void run() {
            transaction.commit();
        }
    }

    public interface Interceptor {
        void process(Iterator<Task> it);
    }

    private Interceptor mFlowController = new Interceptor() {
        @Override
        public void process(Iterator<Task> it) {
            // With no tasks left the sequence finishes, so an empty sequence finishes on its first
            // commit.
            if (!it.hasNext()) {
                TransactionSequence.super.commit();
                return;
            }
            Task next = it.next();
            // The task's commit calls the shared listener, which calls back here, so the default
            // runs all steps as nested calls within one commit.
            next.run();
        }
    };
    /**
     * One iterator is shared by all calls, so each task is handed out at most once.
     */
    private Iterator<Task> mTasksIterator;

    TransactionSequence(List<CurrencyTransaction> transactions) {
        if (transactions == null) {
            UnexpectedBehaviourHandler.getInstance().reportIllegalArgument("transactions can't be null");
        }
        mTasksIterator = bindSequence(transactions);
    }


    private Iterator<Task> bindSequence(List<CurrencyTransaction> transactions) {
        final BaseTransaction.Listener listener = new BaseTransaction.Listener() {
            @Override
            public void onCommitted(BaseTransaction transaction) {
                if (mFlowController != null) {
                    mFlowController.process(mTasksIterator);
                }
            }
        };

        Queue<Task> tasks = new LinkedList<>();
        for (int i = 0; i < transactions.size(); i++) {
            CurrencyTransaction currencyTransaction = transactions.get(i);

            currencyTransaction.addListener(listener);
            tasks.add(new Task(currencyTransaction));
        }

        return tasks.iterator();
    }

    private Interceptor withCompletion(final Interceptor interceptor) {
        return new Interceptor() {
            @Override
            public void process(Iterator<Task> it) {
                // Completion is judged before the interceptor runs, so the interceptor only needs
                // to run tasks. It must run each task it takes with next(), or the chain stops.
                boolean finish = !it.hasNext();

                interceptor.process(it);

                if (finish) {
                    TransactionSequence.super.commit();
                }
            }
        };
    }

    public TransactionSequence setFlowController(Interceptor controller) {
        if (controller == null) {
            UnexpectedBehaviourHandler.getInstance().reportIllegalArgument("controller can't be null");
        } else {
            // A null controller is reported and the current one is kept.
            mFlowController = withCompletion(controller);
        }
        return this;
    }

    @Override
    public void commit() {
        // Only starts the chain; with an interceptor that defers tasks, the sequence can finish
        // after this returns.
        mFlowController.process(mTasksIterator);
    }
}
