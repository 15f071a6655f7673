package com.minelor.store;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app store's billing service, which can't be had here. It answers unpaid: it
 * knows no products, owns no purchases, and its purchase screen answers "cancelled", until a
 * test's own call (addProduct, pay) gives it products or a purchase.
 */
public final class StoreBillingService {
    public static final String ACTION_PURCHASE = "com.minelor.store.PURCHASE";
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_USER_CANCELED = 1;
    private static final int RESPONSE_ITEM_NOT_OWNED = 8;

    private static final Map<String, String> prices = new LinkedHashMap<String, String>();
    private static final Map<String, String> owned = new LinkedHashMap<String, String>();
    private static final List<String> paid = new ArrayList<String>();
    private static int orders = 0;

    /** For tests only: the store knows sku at price. */
    public static synchronized void addProduct(String sku, String price) {
        prices.put(sku, price);
    }

    /** For tests only: the next purchase screen for sku is paid. */
    public static synchronized void pay(String sku) {
        paid.add(sku);
    }

    public static boolean isBillingSupported(String packageName) {
        // Always true, for any package, with no call to a billing service.
        return true;
    }

    public static synchronized Map<String, String> getPrices(Collection<String> skus) {
        Map<String, String> found = new LinkedHashMap<String, String>();
        for (String sku : skus) {
            if (prices.containsKey(sku))
                found.put(sku, prices.get(sku));
        }
        return found;
    }

    /** The owned purchases, each {purchase data, signature}. */
    public static synchronized List<String[]> getPurchases() {
        List<String[]> purchases = new ArrayList<String[]>();
        for (String data : owned.values())
            purchases.add(new String[] { data, sign(data) });
        return purchases;
    }

    public static Intent getBuyIntent(String packageName, String sku) {
        return new Intent(ACTION_PURCHASE).setPackage(packageName).putExtra("sku", sku);
    }

    /**
     * The purchase screen's answer to a buy intent, as the data of the activity result; the
     * result code is resultCode(answer).
     */
    public static synchronized Intent answer(Intent buyIntent) throws JSONException {
        String sku = buyIntent.getStringExtra("sku");
        Log.i("StoreBillingService", "purchase screen for " + sku);
        if (!paid.remove(sku))
            return new Intent().putExtra("RESPONSE_CODE", RESPONSE_USER_CANCELED);
        String token = buyIntent.getPackage() + "." + sku + "." + (++orders);
        String data = new JSONObject().put("orderId", "order." + orders).put("packageName", buyIntent.getPackage())
                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token).toString();
        owned.put(token, data);
        return new Intent().putExtra("RESPONSE_CODE", RESPONSE_OK).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", sign(data));
    }

    public static int resultCode(Intent answer) {
        return answer.getIntExtra("RESPONSE_CODE", RESPONSE_OK) == RESPONSE_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    public static synchronized int consumePurchase(String purchaseToken) {
        Log.i("StoreBillingService", "consume " + purchaseToken);
        return owned.remove(purchaseToken) != null ? RESPONSE_OK : RESPONSE_ITEM_NOT_OWNED;
    }

    /** The stand-in's signature: the SHA-256 of the data, in Base64. */
    private static String sign(String data) {
        try {
            // Google Play signs purchase data with the developer's RSA key, so a check of this
            // Base64 hash against the app's public key fails.
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
