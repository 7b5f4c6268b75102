/*
 * Wraps a BillingService as a ProductBilling for a fixed list of products. Construction starts a
 * store restore. When the restore succeeds, product fields are refreshed from the store, the store
 * is subscribed with the activity, and then the optional init callback runs. Purchases and product
 * queries need a non-null activity, and do nothing without one. Restore and subscribe errors go
 * through the companion helpers, which only log them under the tag.
 */
package com.dradario.inapplibrary

import android.app.Activity
import android.util.Log
import unnamed.BillingService
import unnamed.ProductBilling

internal class AndroidIaPurchaser(context: Activity, @JvmField val storeResolver: BillingService,
                         private val products: List<IaProduct>, private val storeInitedCallback: (() -> Unit)?) : ProductBilling {
    companion object {
        private var TAG = "InApp"

        /**
         * Runs after the restore succeeds. Product fields are refreshed before subscribing, so
         * they already hold store values when storeInitedCallback runs.
         */
        private fun onStoreInited(purchaser: AndroidIaPurchaser) {
            purchaser.updateProductInfo()
            if (purchaser.activity == null) {
                reportError(purchaser, ContextMissedException())
            } else {
                // The let repeats the null check because activity is a public mutable var and
                // cannot be smart cast.
                purchaser.activity?.let {
                    purchaser.storeResolver.subscribe(
                            it,
                            { purchaser.storeInitedCallback?.invoke() },
                            { reportError(purchaser, it) }
                    )
                }
            }
        }

        private fun refreshProductInfo(purchaser: AndroidIaPurchaser) {
            purchaser.updateProductInfo()
        }

        private fun reportError(purchaser: AndroidIaPurchaser, e: Throwable) {
            logError(e)
        }

        /**
         * Sets bought before calling back, so the callback sees the product as bought.
         */
        private fun onBuySuccess(purchaser: AndroidIaPurchaser, product: IaProduct, callback: ProductBilling.PurchaseCallback) {
            product.bought = true
            callback.onResult(product)
        }

        private fun onBuyError(purchaser: AndroidIaPurchaser, product: IaProduct, e: Throwable, callback: ProductBilling.PurchaseCallback) {
        }

        private fun logError(e: Throwable) {
            Log.w(AndroidIaPurchaser.TAG, e)
        }
    }

    private class ContextMissedException : NullPointerException("Context missed. Activity is null")

    /**
     * Starts as the constructor's activity but can be replaced or nulled from outside, so every
     * store call that needs it checks it first.
     */
    @JvmField var activity: Activity? = context

    /**
     * The init callback fires only after both this restore and the later subscribe succeed.
     */
    init {
        storeResolver.restore(
                context,
                products,
                {onStoreInited(this)},
                {reportError(this, it)}
        )
    }

    /**
     * Asks the store directly rather than reading the cached bought flag.
     */
    override fun isOwned(product: IaProduct): Boolean = storeResolver.isPurchased(product.sku)

    /**
     * With a null activity the purchase is skipped and the callback is never called.
     */
    override fun purchase(product: IaProduct, callback: ProductBilling.PurchaseCallback) {
        activity?.let {
            storeResolver.launchPurchase(
                    it,
                    product.sku,
                    { onBuySuccess(this, product, callback) },
                    { _, e -> onBuyError(this, product, e, callback) }
            )
        }
    }

    /**
     * Bought is cleared only on success, and no error handler is passed.
     */
    override fun consume(product: IaProduct) {
        storeResolver.consumeAsync(
                product.sku,
                { product.bought = false },
                null)
    }

    fun addListener(listener: ProductBilling.BillingEvent) { storeResolver.setBillingListener(listener) }

    /**
     * Linear search that returns the first product whose sku matches, or null.
     */
    override fun findProduct(sku: String): IaProduct? = products.find { it.sku == sku }

    /**
     * Overwrites the price, amount, currency and bought fields of every product from the store's
     * current values.
     */
    private fun updateProductInfo() {
        for (product in products) {
            product.price = storeResolver.getSku(product.sku)
            // The raw store price is divided by BillingService.Constants.ID_BASE to get
            // priceAmount.
            product.priceAmount =
                    storeResolver.getPrice(product.sku) / BillingService.Constants.ID_BASE
            product.currency = storeResolver.getTitle(product.sku)
            product.bought = storeResolver.isPurchased(product.sku)
        }
    }

    /**
     * With a null activity nothing is queried and the listener never runs. Errors from both
     * queries are dropped.
     */
    override fun setListener(listener: ProductBilling.Callback2) {
        if (activity == null) {
            ContextMissedException()
        } else {
            activity?.let {
                storeResolver.queryProducts(
                        it,
                        {
                            refreshProductInfo(this)
                            // query the store again; the listener is notified only once that succeeds
                            val onCleared: () -> Unit = { listener.run() }
                            val onError: (Throwable) -> Unit = {}
                            // Activity is read again here because it may have changed while the
                            // first query ran.
                            if (activity == null) {
                                onError(ContextMissedException())
                            } else {
                                activity?.let { current -> storeResolver.queryProducts(current, onCleared, onError) }
                            }
                        },
                        {}
                )
            }
        }
    }
}
