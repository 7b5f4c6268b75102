/*
 * Adapts an IabHelper to the BillingService interface. restore builds the helper from the key and
 * records the product list. Its callback checks the result and calls fetchInventory, which stores
 * the returned ProductRegistry in inventory. The price, title and purchase queries read that
 * cached registry and return empty defaults until it is set. Purchase and consume callbacks turn a
 * failed BillingResult into an IaException through throwOnFailure. restore must run before every
 * other method, because iabHelper is only assigned there.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.dradario.inapplibrary.IaException
import com.dradario.inapplibrary.IaProduct
import com.dradario.inapplibrary.google.billing.IabHelper

/**
 * key is passed straight to the IabHelper constructor in restore.
 */
class GoogleBillingApi(private val key: String) : BillingService {

    /**
     * Assigned only in restore, so calling any other method first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var iabHelper: IabHelper
    /**
     * Stays null until an inventory callback succeeds; the getters return empty values or false
     * meanwhile.
     */
    private var inventory: ProductRegistry? = null
    /**
     * Each restore call appends to this list, so calling restore twice duplicates SKUs; connect
     * empties it.
     */
    private val products: MutableList<IaProduct> = mutableListOf()

    private fun checkResults(results: List<BillingResult>) {
        results.forEach { throwOnFailure(it) }
    }

    private fun checkResult(result: BillingResult) {
        throwOnFailure(result)
    }

    /**
     * checkResults calls this once per result, so it throws at the first failed BillingResult.
     */
    private fun throwOnFailure(result: BillingResult) {
        if (!result.isSuccess) throw IaException(result.message)
    }

    override fun restore(context: Context, productsList: List<IaProduct>, onInited: () -> Unit, onError: (Throwable) -> Unit) {
        // The require throws IllegalArgumentException before products or iabHelper are touched.
        require(productsList.isNotEmpty(), { "products list is empty" })
        products.addAll(productsList)

        iabHelper = IabHelper(context, key)
        iabHelper.a(true)

        // A failed setup result and any exception that fetchInventory throws synchronously both
        // reach onError; success goes on to load the inventory.
        iabHelper.a(object : IabHelper.d {
            override fun a(result: BillingResult) {
                try {
                    checkResult(result)
                    fetchInventory(onInited, onError)
                } catch (e: Exception) {
                    Log.d("InApp", "catch {" + e + "}")
                    onError(e)
                }
            }
        })
    }

    override fun queryProducts(activity: Activity, onInited: () -> Unit, onError: (Throwable) -> Unit) {
        // Exceptions thrown synchronously, such as IabAsyncInProgressException, go to onError
        // here; asynchronous failures come through fetchInventory's callback.
        activity.runOnUiThread {
            try {
                fetchInventory(onInited, onError)
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    // Consumes every bought consumable product that the inventory holds.
    override fun subscribe(activity: Activity, onCleared: () -> Unit, onError: (Throwable) -> Unit) {
        activity.runOnUiThread {
            // Keeps bought CONSUMABLE products whose SKU has details in the inventory; a null
            // inventory gives an empty list.
            val skus = products
                    .filter { it.productType == IaProduct.ProductType.CONSUMABLE }
                    .filter { it.bought }
                    .map { it.sku }
                    .map { inventory?.getSkuDetails(it) }
                    .filterNotNull()

            iabHelper.a(skus, object : IabHelper.b {
                override fun a(results: List<BillingResult>) {
                    try {
                        checkResults(results)
                    } catch (e: Exception) {
                        onError(e)
                    }
                    // onCleared runs after the check whether or not onError was invoked.
                    onCleared()
                }
            })
        }
    }

    @Throws(IabHelper.IabAsyncInProgressException::class)
    fun fetchInventory(onInited: () -> Unit, onError: (Throwable) -> Unit) {
        iabHelper.d()
        // Requests data for every registered SKU; inventory is replaced only on success, so a
        // failure keeps the earlier registry.
        iabHelper.a(true, products.map { it.sku }, null, object : IabHelper.e {
            override fun a(result: BillingResult, inv: ProductRegistry?) {
                if (result.isSuccess) {
                    inventory = inv
                    onInited()
                } else {
                    onError(IaException(result.message))
                }
            }
        })
    }

    override fun launchPurchase(activity: Activity, sku: String, onPurchased: (String) -> Unit, onError: (String, Throwable) -> Unit) {
        // A blank sku throws IllegalArgumentException outside the try, so onError does not receive
        // it.
        require(sku.isNotBlank())
        try {
            iabHelper.d()
            // REQUEST_CODE ties this purchase to the check in handleActivityResult.
            iabHelper.a(activity, sku, BillingService.Constants.REQUEST_CODE, object : IabHelper.c {
                override fun a(result: BillingResult) {
                    try {
                        checkResult(result)
                        onPurchased(sku)
                    } catch (e: Exception) {
                        onError(sku, e)
                    }
                }
            })
        } catch (e: Exception) {
            onError(sku, e)
        }
    }

    override fun consumeAsync(sku: String, onCleared: (String) -> Unit, onError: ((String, Throwable) -> Unit)?) {
        // If c() returns null or has no details for the sku, the safe-call chain skips the block
        // and neither callback fires.
        iabHelper.c()?.getSkuDetails(sku)?.let {
            try {
                iabHelper.d()
                iabHelper.a(it, object : IabHelper.a {
                    override fun a(result: BillingResult) {
                        try {
                            checkResult(result)
                        } catch (e: Exception) {
                            onError?.invoke(sku, e)
                        }
                        // onCleared is called after the check, even when onError already ran.
                        onCleared(sku)
                    }
                })
            } catch (e: Exception) {
                onError?.invoke(sku, e)
            }
        }
    }

    // Consumes everything the inventory holds, then reloads the inventory; failures are ignored.
    override fun setBillingListener(listener: ProductBilling.BillingEvent) {
        // refresh reloads the inventory for all registered SKUs; a failure is swallowed and leaves
        // the old registry.
        val refresh: () -> Unit = {
            iabHelper.a(true, products.map { it.sku }, null, object : IabHelper.e {
                override fun a(result: BillingResult, inv: ProductRegistry?) {
                    try {
                        checkResult(result)
                        inventory = inv
                    } catch (e: Exception) {
                    }
                }
            })
        }
        try {
            iabHelper.d()
            // refresh runs no matter what the results contain.
            iabHelper.a(inventory?.getAllSkuDetails(), object : IabHelper.b {
                override fun a(results: List<BillingResult>) {
                    refresh()
                }
            })
        } catch (e: Exception) {
        }
    }

    override fun getSku(sku: String): String {
        // Returns the product's price text, or "" when the inventory is missing or lacks the sku.
        return inventory?.getProduct(sku)?.price ?: ""
    }

    override fun getPrice(sku: String): Float {
        // The micros amount is converted directly, for example 1990000 micros gives 1990000f, not
        // 1.99; missing data gives 0f.
        return inventory?.getProduct(sku)?.priceAmountMicros?.toFloat() ?: 0f
    }

    override fun getTitle(sku: String): String {
        // Returns the currency field, or "" when unavailable.
        return inventory?.getProduct(sku)?.currency ?: ""
    }

    override fun isPurchased(sku: String): Boolean {
        // Before any inventory has loaded this is always false.
        return inventory?.getSkuDetails(sku) != null
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Only OK results for BillingService.Constants.REQUEST_CODE reach the helper; all others return
        // false.
        return if (Activity.RESULT_OK == resultCode && BillingService.Constants.REQUEST_CODE == requestCode) {
            // The helper's return value tells the caller whether the result was consumed.
            iabHelper.a(requestCode, resultCode, data)
        } else {
            false
        }
    }

    @Throws(IabHelper.IabAsyncInProgressException::class)
    override fun connect() {
        iabHelper.a()
        // If a() throws, products is left unchanged.
        products.clear()
    }

}
