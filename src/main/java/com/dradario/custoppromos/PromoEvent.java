package com.dradario.custoppromos;

/**
 * A promo event, counted by CounterFactory under its name.
 */
public interface PromoEvent {
    String getName();

    default Counter getCounter(CounterFactory factory) {
        return factory.getForEvent(this);
    }
}
