/*
 * Holds one chest slot's display state and soft-currency amount; setState notifies an optional
 * listener, while writing the public state field directly does not.
 */
package com.dradario.tiles.model;

import unnamed.Callback2;

public final class ChestViewModel {

    public enum State {
        UNCOLLECTED,
        CLOSED,
        OPENED_WITH_ENERGY,
        OPENED_WITH_SOFT,
        OPENED_EMPTY
    }

    /**
     * One shared instance; any state or listener set on it reaches every slot that holds it.
     */
    public static final ChestViewModel EMPTY = new ChestViewModel(State.UNCOLLECTED, 0);

    public State state;
    public int softCurrency;

    public Callback2<State> listener;

    public ChestViewModel(State state, int softCurrency) {
        this.state = state;
        this.softCurrency = softCurrency;
    }

    public final void setState(State state) {
        this.state = state;
        if (listener != null) {
            listener.handle(state);
        }
    }
}
