/*
 * Wraps StoreBillingService for the game, and every call reports through a listener. startSetup
 * records whether billing is supported; queryInventoryAsync builds a PurchaseInventory from owned
 * purchases and optional prices. launchPurchaseFlow saves one pending request code and listener,
 * and handleActivityResult later matches the activity result to them. Apart from the purchase
 * flow, each call finishes its listener before it returns.
 */
package com.minelor.spartanwar.google.billing.util;

import android.app.Activity;
import android.content.Intent;

import com.minelor.spartanwar.google.billing.util.model.ProductInfo;
import com.minelor.spartanwar.google.billing.util.model.PurchaseInventory;
import com.minelor.store.StoreBillingService;

import org.json.JSONException;

import java.util.List;
import java.util.Map;

/**
 * The game's helper over the store's billing service: setup, the inventory query, the purchase
 * flow (the store's purchase screen, started for a result) and consumption.
 */
public class BillingHelper {
	/**
	 * Store response codes used here: 0 is success, 3 is billing unavailable and 6 is a general
	 * error.
	 */
	private static final int RESPONSE_OK = 0;
	private static final int RESPONSE_BILLING_UNAVAILABLE = 3;
	private static final int RESPONSE_ERROR = 6;

	private Activity activity;
	private boolean setupDone = false;
	private int purchaseRequestCode;
	private OnPurchaseFinishedListener purchaseListener;

	public BillingHelper(Activity activity) {
		this.activity = activity;
	}

	public void startSetup(OnSetupFinishedListener listener) {
		// A synchronous check, and the listener is called before startSetup returns.
		setupDone = StoreBillingService.isBillingSupported(activity.getPackageName());
		listener.onSetupFinished(setupDone ? new PurchaseResult(RESPONSE_OK, "Setup successful.")
				: new PurchaseResult(RESPONSE_BILLING_UNAVAILABLE, "Billing is not available."));
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	/**
	 * Gathers the owned purchases and, when querySkuDetails is set, the details of skus; the
	 * listener gets them as a new inventory.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, OnQueryInventoryFinishedListener listener) {
		PurchaseInventory inventory = new PurchaseInventory();
		try {
			// Each entry is {purchase data JSON, signature}, in that order.
			for (String[] purchase : StoreBillingService.getPurchases()) {
				inventory.addPurchase(new PurchaseInfo(purchase[0], purchase[1]));
			}
		} catch (JSONException e) {
			// One unparsable purchase fails the whole query, and the listener gets a null
			// inventory.
			listener.onQueryInventoryFinished(new PurchaseResult(RESPONSE_ERROR, "Bad purchase data: " + e.getMessage()), null);
			return;
		}
		if (querySkuDetails) {
			// getPrices returns SKU to price; each entry becomes a ProductInfo, and a repeated SKU
			// replaces the earlier one.
			for (Map.Entry<String, String> product : StoreBillingService.getPrices(skus).entrySet()) {
				inventory.addProductInfo(new ProductInfo(product.getKey(), product.getValue()));
			}
		}
		listener.onQueryInventoryFinished(new PurchaseResult(RESPONSE_OK, "Inventory refreshed."), inventory);
	}

	/**
	 * Starts the store's purchase screen for a result under requestCode; handleActivityResult
	 * turns that result into the listener's call.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener) {
		// Only one flow is pending at a time; a second launch before the result replaces the first
		// listener and request code.
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		act.startActivityForResult(StoreBillingService.getBuyIntent(act.getPackageName(), sku), requestCode);
	}

	/**
	 * Returns false for a result that is not the pending purchase flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		OnPurchaseFinishedListener listener = purchaseListener;
		// Cleared before the listener is called, so a repeat of the same result returns false and
		// the listener runs once.
		purchaseListener = null;
		// Null data counts as an error (6), while a missing RESPONSE_CODE extra counts as OK (0).
		int response = data == null ? RESPONSE_ERROR : data.getIntExtra("RESPONSE_CODE", RESPONSE_OK);
		if (resultCode != Activity.RESULT_OK || response != RESPONSE_OK) {
			// A failed result still reporting response 0 is sent as 6, so it can't look like
			// success. Example: a cancelled screen gives resultCode RESULT_CANCELED and response
			// 0, and the listener gets response 6.
			listener.onPurchaseFinished(new PurchaseResult(response == RESPONSE_OK ? RESPONSE_ERROR : response,
					"Purchase not made, result " + resultCode + ", response " + response), null);
			return true;
		}
		try {
			// The purchase JSON is parsed here, so bad data reaches the catch below and not the
			// success path.
			PurchaseInfo purchase = new PurchaseInfo(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
			listener.onPurchaseFinished(new PurchaseResult(RESPONSE_OK, "Success"), purchase);
		} catch (JSONException e) {
			listener.onPurchaseFinished(new PurchaseResult(RESPONSE_ERROR, "Bad purchase data: " + e.getMessage()), null);
		}
		return true;
	}

	public void consume(PurchaseInfo purchase, OnConsumeFinishedListener listener) {
		// Synchronous; the store's response code is passed on unchanged as the result.
		int response = StoreBillingService.consumePurchase(purchase.getToken());
		listener.onConsumeFinished(purchase, new PurchaseResult(response, "Consume of " + purchase.getSku() + ", response " + response));
	}

	public void dispose() {
		// Clears the pending listener, so a later purchase result is not matched.
		setupDone = false;
		purchaseListener = null;
		activity = null;
	}
}
