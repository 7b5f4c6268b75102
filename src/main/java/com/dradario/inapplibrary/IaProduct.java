/*
 * Models an in-app product keyed by its sku, carrying its type, price text, currency, display name
 * and a purchase flag. Both public constructors funnel into the private all-fields constructor,
 * which starts with the type NON_CONSUMABLE unless given and with empty strings for price, name
 * and currency. Equality, hashing and the text form all cover every field, so two products with
 * the same sku stop being equal once one is marked bought or gets a price.
 */
package com.dradario.inapplibrary;

import kotlin.jvm.internal.Intrinsics;


public final class IaProduct {

    public enum ProductType {NON_CONSUMABLE, CONSUMABLE, SUBSCRIPTION}

    public ProductType productType;
    public final String sku;
    public String price;
    public String currency;
    /**
     * Package-private, so only code in this package can change it from the initial 0.
     */
    float priceAmount;
    public boolean bought;
    private String name;

    private IaProduct(final String sku,
                      final boolean bought,
                      final ProductType productType,
                      final float priceAmount,
                      final String price,
                      final String name,
                      final String currency) {
        this.sku = sku;
        // bought and priceAmount always start from their defaults, whatever is passed
        this.bought = false;
        this.productType = productType;
        this.priceAmount = 0;
        this.price = price;
        this.name = name;
        this.currency = currency;
    }

    public IaProduct(final String sku) {
        this(sku, ProductType.NON_CONSUMABLE);
    }

    public IaProduct(final String sku, final ProductType productType) {
        // For example, new IaProduct("gold") yields type NON_CONSUMABLE, bought false and empty
        // price, name and currency.
        this(sku, false, productType, 0, "", "", "");
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IaProduct)) {
            return false;
        }

        final IaProduct that = (IaProduct) other;

        // Float.compare treats two NaN amounts as equal and 0.0 and -0.0 as different, matching
        // floatToIntBits in hashCode.
        if (!Intrinsics.areEqual(sku, that.sku)
            || bought != that.bought
            || !Intrinsics.areEqual(productType, that.productType)
            || Float.compare(priceAmount, that.priceAmount) != 0
            || !Intrinsics.areEqual(price, that.price)
            || !Intrinsics.areEqual(name, that.name)
            || !Intrinsics.areEqual(currency, that.currency)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Null fields add 0, and because bought, price and currency are public and mutable,
        // changing them while the product sits in a hash-based collection changes its hash.
        int result = sku != null ? sku.hashCode() : 0;
        result = 31 * result + (bought ? 1 : 0);
        result = 31 * result + (productType != null ? productType.hashCode() : 0);
        result = 31 * result + Float.floatToIntBits(priceAmount);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "IaProduct(sku=" + sku + ", isBought=" + bought + ", productType="
               + productType + ", priceAmount=" + priceAmount + ", price=" + price + ", name=" + name
               + ", currency=" + currency + ")";
    }
}
