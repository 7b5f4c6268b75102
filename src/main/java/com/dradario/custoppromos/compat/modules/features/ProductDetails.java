/*
 * Pairs one product id with its type under the keys product_id and product_type, which
 * InAppsDictionary.toMap reads.
 */
package com.dradario.custoppromos.compat.modules.features;

import unnamed.FieldValue;

/**
 * Auxiliary POJO
 */
public class ProductDetails {

    @FieldValue(value = "product_id")
    public  String productId;
    @FieldValue(value = "product_type")
    public  String productType;

    public ProductDetails() {
    }
}
