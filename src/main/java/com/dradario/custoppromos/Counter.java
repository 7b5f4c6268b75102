package com.dradario.custoppromos;

/**
 * A stored promo count, made by a CounterFactory under its key.
 */
public interface Counter {
}
