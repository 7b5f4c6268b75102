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

    /**
     * The promo library's own events, counted under their names.
     */
    public enum DefaultEvents {
        IMPRESSION("promo_impression");

        private final String name;

        DefaultEvents(String name) {
            this.name = name;
        }

        public PromoEvent obtain() {
            return () -> name;
        }
    }
}
