package com.dradario.custoppromos.promos;

import unnamed.FlowController;

/**
 * Takes over a promo event; returns whether it handled it.
 */
public abstract class PromoActionInterceptor {
    public abstract boolean interceptEvent(String type, FlowController flowController);
}
