package com.dradario.custoppromos;

public final class PromoConstants {
    private PromoConstants() {
    }

    /**
     * The kinds of promo an adapter can be set for.
     */
    public enum PromoType {
        CustomAction
    }
}
