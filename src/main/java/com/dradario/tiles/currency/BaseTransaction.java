/*
 * Base for commit-once operations identified by a random UUID string. commit marks the instance
 * finished and then calls each listener with it. Equality and hash use only that id.
 */
package com.dradario.tiles.currency;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BaseTransaction {
    private String mId = UUID.randomUUID().toString();
    private boolean isFinished;
    /**
     * Transient and created on first use, so an instance restored without it gets an empty list
     * instead of null.
     */
    private transient List<Listener> mListeners;

    protected BaseTransaction() {
    }

    public BaseTransaction addListener(Listener listener) {
        getListeners().add(listener);
        return this;
    }

    public BaseTransaction removeListener(Listener listener) {
        getListeners().remove(listener);
        return this;
    }

    public void commit() {
        // Finished is set before listeners run, so they already see isCommitted as true.
        setFinished();
        notifyListeners();
    }

    public boolean isCommitted() {
        return isFinished;
    }

    protected void setFinished() {
        isFinished = true;
    }

    protected void notifyListeners() {
        for (Listener listener : getListeners()) {
            listener.onCommitted(this);
        }
    }

    private List<Listener> getListeners() {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        return mListeners;
    }

    @Override
    public boolean equals(Object obj) {
        BaseTransaction transaction;
        // A null or non-BaseTransaction argument gives false before the cast is reached.
        return !(!(obj instanceof BaseTransaction))
                && (mId.equals((transaction = (BaseTransaction) obj).mId));
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    /**
     * @see BaseTransaction#addListener(Listener)
     */
    public interface Listener {
        void onCommitted(BaseTransaction transaction);
    }
}
