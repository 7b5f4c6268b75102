/*
 * Drives Google Play in-app billing version 3 through a bound IInAppBillingService, for one-time
 * "inapp" items only. Setup binds to the Play Store service and marks the helper usable once
 * billing support is confirmed; inventory, purchase, single consume and result handling check that
 * mark first. Inventory refresh, purchase launch and single consume share one async slot, so only
 * one of them runs at a time, and d() releases it. Purchases enter the cached inventory only after
 * their RSA signature verifies against the base64 public key. After disposal, inventory and
 * consume listeners are no longer posted.
 */
package com.dradario.inapplibrary.google.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import unnamed.BillingResult;
import unnamed.ProductRegistry;
import unnamed.Purchase;
import unnamed.SkuDetails;

/**
 * Talks to Play's in-app billing service (API 3): setup, inventory with sku details, purchase flow,
 * consume. Purchases are accepted only when their signature verifies against the app's public key.
 * Results are delivered on the main thread.
 */
public class IabHelper {
    static final String TAG = "IabHelper";
    /**
     * Every service call here passes this type, so subscriptions are never queried or bought.
     */
    static final String ITEM_TYPE_INAPP = "inapp";

    private final Context context;
    private final String key;
    /**
     * Inventory and consume listeners are posted here so they run on the main thread, while the
     * binder calls themselves run on the caller's thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;
    /**
     * True only after isBillingSupported answered 0; cleared again by dispose.
     */
    private boolean setupDone;
    private boolean disposed;
    /**
     * With asyncOperation this forms a one-slot lock; asyncOperation names the holder for the
     * exception message.
     */
    private boolean asyncInProgress;
    private String asyncOperation = "";
    /**
     * Set when the service connects and nulled on disconnect or dispose; its users rely on
     * setupDone being checked first.
     */
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * Last successful inventory, also changed in place by purchase results and consumes; null
     * until a refresh succeeds or a purchase completes.
     */
    private ProductRegistry inventory;
    /**
     * Request code and listener of the pending purchase, matched when the activity result comes
     * back.
     */
    private int requestCode;
    private c purchaseListener;

    /**
     * Thrown when an operation or dispose finds the async slot already taken.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Listener types for single consume (a), batch consume (b), purchase (c), setup (d) and
     * inventory (e), matched by the methods that take them.
     */
    public interface a { void a(BillingResult r); }
    public interface b { void a(List<BillingResult> results); }
    public interface c { void a(BillingResult r); }
    public interface d { void a(BillingResult r); }
    public interface e { void a(BillingResult r, ProductRegistry inv); }

    public IabHelper(Context ctx, String base64PublicKey) {
        this.context = ctx.getApplicationContext();
        this.key = base64PublicKey;
    }

    /**
     * Codes 0 to 8 index the Play table; codes of -1000 and below index the helper table at -1000
     * - code, e.g. -1003 gives index 3, "-1003:Purchase signature verification failed"; any other
     * code gets an Unknown suffix.
     */
    public static String a(int response) {
        String[] desc = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Invalid API/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helper = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        if (response <= -1000) {
            int i = -1000 - response;
            return i < helper.length ? helper[i] : response + ":Unknown IAB Helper Error";
        }
        return response >= 0 && response < desc.length ? desc[response] : response + ":Unknown";
    }

    /**
     * Enables the Log.d output of logDebug.
     */
    public void a(boolean debug) {
        this.debug = debug;
    }

    /**
     * Throws if already set up. The listener hears from onServiceConnected with the
     * billing-support answer, or at once with code 3 when bindService returns false.
     */
    public void a(final d listener) {
        if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
        connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection arriving after dispose is ignored, so a disposed helper does not
                // get a service back.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                try {
                    // Only a 0 answer marks setup done; any other code is passed on unchanged with
                    // an error message.
                    int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                    if (response == 0) setupDone = true;
                    if (listener != null) listener.a(new BillingResult(response, response == 0 ? "Setup successful." : "Error checking for billing v3 support."));
                } catch (Exception e) {
                    // Any failure of the binder call is reported as -1001.
                    if (listener != null) listener.a(new BillingResult(-1001, "RemoteException while setting up in-app billing."));
                }
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // bindService rejects implicit service intents on newer Android releases, and the package
        // limits the bind to the Play Store app.
        intent.setPackage("com.android.vending");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE) && listener != null) {
            listener.a(new BillingResult(3, "Billing service unavailable on device."));
        }
    }

    /**
     * Releases the async slot. Inventory and single consume call it on every path after claiming;
     * a purchase launch keeps the slot until its activity result is handled.
     */
    public void d() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * Throws instead of waiting, naming both operations; otherwise claims the slot.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress)
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        asyncOperation = operation;
        asyncInProgress = true;
    }

    /**
     * Runs on the caller's thread with blocking binder calls, so calling it from the main thread
     * blocks the UI while they run; only the listener call is posted.
     */
    public void a(final boolean querySkuDetails, final List<String> itemSkus, List<String> subsSkus, final e listener)
            throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        BillingResult result;
        ProductRegistry inv = new ProductRegistry();
        try {
            int response = queryPurchases(inv);
            // Sku details are fetched only after owned purchases load successfully, and only when
            // asked for.
            if (response == 0 && querySkuDetails) response = querySkuDetails(inv, itemSkus);
            result = new BillingResult(response, response == 0 ? "Inventory refresh successful." : "Error refreshing inventory.");
            // The cache is replaced only on full success; a failure keeps the previous inventory.
            if (response == 0) inventory = inv;
        } catch (Exception e) {
            result = new BillingResult(-1001, "Remote exception while refreshing inventory.");
        }
        d();
        final BillingResult r = result;
        // The listener receives the new inventory when result.isSuccess() holds, and null with the
        // error result otherwise.
        final ProductRegistry out = result.isSuccess() ? inv : null;
        if (!disposed && listener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(r, out);
            }
        });
    }

    /**
     * Pages through owned purchases with the continuation token until it is null or empty; a
     * non-zero code from any page is returned at once, leaving earlier pages in inv. Purchases
     * that fail verification are logged and skipped, so a returned 0 does not mean every owned
     * item was added.
     */
    private int queryPurchases(ProductRegistry inv) throws Exception {
        String token = null;
        do {
            Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, token);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != 0) return response;
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // -1002 marks a bundle that lacks either list.
            if (data == null || signatures == null) return -1002;
            for (int i = 0; i < data.size(); i++) {
                if (verify(data.get(i), signatures.get(i))) {
                    Purchase p = new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i));
                    // A later entry with the same sku replaces the earlier one.
                    inv.productsBySku.put(p.sku, p);
                } else {
                    Log.w(TAG, "Purchase signature verification FAILED, not adding item: " + data.get(i));
                }
            }
            token = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (token != null && !token.isEmpty());
        return 0;
    }

    /**
     * Queries the requested skus plus any owned sku not already listed, in batches of 20; e.g. 45
     * skus go out as 0-19, 20-39 and 40-44, and a non-zero code from any batch stops the loop.
     */
    private int querySkuDetails(ProductRegistry inv, List<String> skus) throws Exception {
        // The copy keeps the caller's list free of the added owned skus.
        ArrayList<String> list = new ArrayList<>(skus);
        for (String sku : inv.productsBySku.keySet())
            if (!list.contains(sku)) list.add(sku);
        // Nothing to query counts as success.
        if (list.isEmpty()) return 0;
        for (int from = 0; from < list.size(); from += 20) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(list.subList(from, Math.min(from + 20, list.size()))));
            Bundle details = service.getSkuDetails(3, context.getPackageName(), ITEM_TYPE_INAPP, query);
            int response = details.getInt("RESPONSE_CODE");
            if (response != 0) return response;
            ArrayList<String> found = details.getStringArrayList("DETAILS_LIST");
            if (found == null) return -1002;
            for (String json : found) {
                SkuDetails sd = new SkuDetails(json);
                inv.productsById.put(sd.sku, sd);
            }
        }
        return 0;
    }

    /**
     * Opens the Play purchase screen for one inapp sku with an empty developer payload; the
     * outcome arrives in the activity's onActivityResult, which has to pass it to a(int, int,
     * Intent). Failures before launch release the slot and call the listener directly on the
     * caller's thread.
     */
    public void a(Activity act, String sku, int requestCode, c listener) throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        try {
            Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buy.getInt("RESPONSE_CODE");
            if (response != 0) {
                d();
                if (listener != null) listener.a(new BillingResult(response, "Unable to buy item"));
                return;
            }
            PendingIntent pending = buy.getParcelable("BUY_INTENT");
            // Stored before launching so the result handler can match this request; the async slot
            // stays claimed until then.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            act.startIntentSenderForResult(pending.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            d();
            if (listener != null) listener.a(new BillingResult(-1004, "Failed to send intent."));
        }
    }

    /**
     * May be null, and is the same object that later purchases and consumes modify.
     */
    public ProductRegistry c() {
        return inventory;
    }

    /**
     * Returns false for any other request code so the caller can handle its own results. Otherwise
     * it releases the slot, clears the stored listener so it fires once, and maps the outcome:
     * null data gives -1002, RESULT_OK with 0 and a verified signature stores the purchase and
     * gives 0, RESULT_OK with another code passes it on, RESULT_CANCELED gives -1005, anything
     * else -1006.
     */
    public boolean a(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) return false;
        checkSetupDone("handleActivityResult");
        d();
        c listener = purchaseListener;
        purchaseListener = null;
        BillingResult result;
        if (data == null) {
            result = new BillingResult(-1002, "Null data in IAB result");
        } else {
            // A missing RESPONSE_CODE extra reads as 0, so then the result code and the signature
            // alone decide success.
            int response = data.getIntExtra("RESPONSE_CODE", 0);
            String json = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (resultCode == Activity.RESULT_OK && response == 0) {
                if (json == null || signature == null) {
                    result = new BillingResult(-1008, "IAB returned null purchaseData or dataSignature");
                } else if (!verify(json, signature)) {
                    // A purchase whose signature fails is reported and not added to the inventory.
                    result = new BillingResult(-1003, "Signature verification failed for sku");
                } else {
                    try {
                        Purchase p = new Purchase(ITEM_TYPE_INAPP, json, signature);
                        // Creates the cache when no refresh has succeeded yet, so the new purchase
                        // shows through c() at once.
                        if (inventory == null) inventory = new ProductRegistry();
                        inventory.productsBySku.put(p.sku, p);
                        result = new BillingResult(0, "Success");
                    } catch (Exception e) {
                        result = new BillingResult(-1002, "Failed to parse purchase data.");
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                result = new BillingResult(response, "Problem purchashing item.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = new BillingResult(-1005, "User canceled.");
            } else {
                result = new BillingResult(-1006, "Unknown purchase response.");
            }
        }
        // Called directly, on the thread that delivered the activity result, not through the
        // handler.
        if (listener != null) listener.a(result);
        return true;
    }

    /**
     * Consumes one purchase while holding the async slot; the binder call blocks the caller's
     * thread, and the result is posted to the main thread.
     */
    public void a(Purchase purchase, final a listener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        final BillingResult result = consume(purchase);
        d();
        if (!disposed && listener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(result);
            }
        });
    }

    /**
     * Consumes each purchase in input order and collects one result per purchase in that order; a
     * null list gives an empty result list. It takes no async slot, and its binder calls run on
     * the caller's thread.
     */
    public void a(List<Purchase> purchases, final b listener) {
        final List<BillingResult> results = new ArrayList<>();
        if (purchases != null)
            for (Purchase p : purchases) results.add(consume(p));
        if (!disposed && listener != null) handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(results);
            }
        });
    }

    /**
     * Only inapp purchases with a non-empty token reach the service; others get -1010 or -1007
     * without a call. A successful consume also drops the sku from the cached inventory when there
     * is one.
     */
    private BillingResult consume(Purchase purchase) {
        if (!ITEM_TYPE_INAPP.equals(purchase.itemType))
            return new BillingResult(-1010, "Items of type '" + purchase.itemType + "' can't be consumed.");
        if (purchase.token == null || purchase.token.isEmpty())
            return new BillingResult(-1007, "PurchaseInfo is missing token for sku: " + purchase.sku);
        try {
            int response = service.consumePurchase(3, context.getPackageName(), purchase.token);
            if (response == 0 && inventory != null) inventory.productsBySku.remove(purchase.sku);
            return new BillingResult(response, response == 0 ? "Successful consume of sku " + purchase.sku
                    : "Error consuming sku " + purchase.sku);
        } catch (Exception e) {
            return new BillingResult(-1001, "Remote exception while consuming. PurchaseInfo: " + purchase.originalJson);
        }
    }

    /**
     * Refuses while an operation holds the async slot. Afterwards setupDone is false and disposed
     * never resets, so posted inventory and consume listeners are skipped and a later service
     * connection is ignored.
     */
    public void a() throws IabAsyncInProgressException {
        if (asyncInProgress)
            throw new IabAsyncInProgressException("Can't dispose because an async operation (" + asyncOperation + ") is in progress.");
        setupDone = false;
        if (connection != null && context != null) context.unbindService(connection);
        disposed = true;
        connection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * Rebuilds the public key from the base64 X.509 key on every call, then checks a SHA1withRSA
     * signature over the UTF-8 bytes of the purchase JSON. Any exception, including a malformed
     * key or signature, counts as a failed check.
     */
    private boolean verify(String signedData, String signature) {
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Purchase signature verification failed: " + e);
            return false;
        }
    }

    /**
     * Also fails after dispose, because dispose clears setupDone.
     */
    private void checkSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    private void logDebug(String msg) {
        if (debug) Log.d(TAG, msg);
    }
}
