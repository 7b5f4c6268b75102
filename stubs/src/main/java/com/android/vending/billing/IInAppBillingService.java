// Stand-in for Google Play's in-app billing service (AIDL IInAppBillingService, API 3): the Play Store of this device.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /**
     * The Play Store stand-in. It lists the app's products with their prices (catalog.json beside this
     * class) and answers unpaid: a purchase ends with the user cancelling and nothing is owned. Only test
     * code sets {@link #paid} (and the developer's {@link #signingKey}, with which Play signs purchase data).
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        /** sku -> Play's sku details JSON, read from catalog.json. */
        public static final Map<String, String> catalog = new LinkedHashMap<>();
        /** sku -> purchase data JSON of what is owned. */
        public static final Map<String, String> owned = new LinkedHashMap<>();
        public static boolean paid;
        public static PrivateKey signingKey;

        static {
            try (InputStream in = Stub.class.getResourceAsStream("catalog.json")) {
                JSONArray products = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < products.length(); i++)
                    catalog.put(products.getJSONObject(i).getString("productId"), products.getJSONObject(i).toString());
            } catch (Exception e) {
                throw new ExceptionInInitializerError(e);
            }
        }

        /** The client side of the bound service: here the Play Store of this device answers in process. */
        public static IInAppBillingService asInterface(IBinder binder) {
            // Any binder that is not itself a service, null included, gets a new in-process Stub
            // that shares the static catalog and owned maps. Generated AIDL code instead gives
            // null for a null binder and a proxy to the remote Play service otherwise.
            return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : new Stub() {};
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Ignores packageName and type, so subscriptions also count as supported, where Play
            // checks both.
            return apiVersion >= 3 ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> list = new ArrayList<>();
            // The type is ignored: one catalog answers for both inapp and subs.
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
                if (catalog.containsKey(sku)) list.add(catalog.get(sku));
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("DETAILS_LIST", list);
            return b;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
            Bundle b = new Bundle();
            if (owned.containsKey(sku)) {
                b.putInt("RESPONSE_CODE", 7);
                return b;
            }
            // The Play purchase screen; it returns what the user did as the activity result.
            Intent result = new Intent("com.android.vending.billing.PURCHASE");
            if (paid) {
                try {
                    String data = new JSONObject().put("orderId", "order." + sku).put("packageName", packageName)
                            .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                            .put("developerPayload", developerPayload).put("purchaseToken", "token." + sku).toString();
                    owned.put(sku, data);
                    result.putExtra("RESPONSE_CODE", 0);
                    result.putExtra("INAPP_PURCHASE_DATA", data);
                    result.putExtra("INAPP_DATA_SIGNATURE", sign(data));
                } catch (Exception e) {
                    throw new RemoteException(e.toString());
                }
            } else {
                result.putExtra("RESPONSE_CODE", 1);
            }
            b.putInt("RESPONSE_CODE", 0);
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(android.app.ActivityThread.currentApplication(), 0, result, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return b;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
            // All owned items come back in one page with no INAPP_CONTINUATION_TOKEN, whatever
            // type and continuationToken are. Play pages long lists.
            ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
            for (Map.Entry<String, String> e : owned.entrySet()) {
                skus.add(e.getKey());
                data.add(e.getValue());
                try {
                    signatures.add(sign(e.getValue()));
                } catch (Exception ex) {
                    throw new RemoteException(ex.toString());
                }
            }
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return b;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            for (Map.Entry<String, String> e : owned.entrySet())
                if (e.getValue().contains("\"token." + e.getKey() + "\"") && purchaseToken.equals("token." + e.getKey())) {
                    owned.remove(e.getKey());
                    return 0;
                }
            return 8;
        }

        private static String sign(String data) throws Exception {
            // With no key set, the signature is an empty string, whereas Play always signs
            // purchase data.
            if (signingKey == null) return "";
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(signingKey);
            s.update(data.getBytes("UTF-8"));
            return android.util.Base64.encodeToString(s.sign(), android.util.Base64.NO_WRAP);
        }
    }
}
