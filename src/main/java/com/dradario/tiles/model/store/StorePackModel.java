/*
 * Represents an immutable store pack made through its Builder: id and pack type are fixed by the
 * builder's constructor, while featured, limited, product id and amount are public builder fields
 * set before build. build copies the builder's current values into final fields, so later builder
 * changes never touch packs already built.
 */
package com.dradario.tiles.model.store;

/**
 * <code><pre>
 * CLASS:
 *  Store pack
 *
 * RESPONSIBILITIES:
 *  - Represent store pack
 *
 * </pre></code>
 */
public final class StorePackModel {


    public enum PackType {
        SMALL,
        MEDIUM,
        BIG,
        FREE
    }


    public final int id;

    public final boolean isFeatured;

    public final PackType type;

    public final String productId;

    public final boolean isLimited;

    public final int amount;


    // ---------- ================ ---------- //
    // Construction                             //
    // ---------- ================ ---------- //

    private StorePackModel (Builder builder) {
        this.id = builder.id;
        this.isFeatured = builder.isFeatured;
        this.type = builder.type;
        this.productId = builder.productId;
        this.isLimited = builder.isLimited;
        this.amount = builder.amount;
    }


    // ---------- ================ ---------- //
    // Builder                                  //
    // ---------- ================ ---------- //

    /**
     * <p/><code><pre>
     * CLASS:
     *  StorePackModel builder
     *
     * RESPONSIBILITIES:
     *  - Build StorePackModel
     *
     * </pre></code><p/>
     */
    public final static class Builder {

        final int id;

        final PackType type;

        /**
         * Defaults are not featured, not limited, amount 0 and a null productId unless assigned.
         */
        public boolean isFeatured = false;

        public String productId;

        public boolean isLimited = false;

        public int amount = 0;

        public Builder(int id, PackType type) {
            this.id = id;
            this.type = type;
        }

        /**
         * Each call returns a new pack, so one builder can produce several packs with different
         * values.
         */
        public final StorePackModel build() {
            return new StorePackModel(this);
        }

    }


}
