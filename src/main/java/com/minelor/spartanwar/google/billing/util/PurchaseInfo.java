/*
 * Parses the purchase data JSON once in the constructor and keeps the SKU, order id and purchase
 * token. A missing productId makes construction throw JSONException. The package-private token is
 * what BillingHelper.consume sends to the store.
 */
package com.minelor.spartanwar.google.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its JSON purchase data and the store's signature of it.
 */
public class PurchaseInfo {
	private final String purchaseData;
	private final String signature;
	private final String sku;
	private final String orderId;
	private final String token;

	public PurchaseInfo(String purchaseData, String signature) throws JSONException {
		// Parsing happens first, so JSON that is not valid throws before any field is set.
		JSONObject json = new JSONObject(purchaseData);
		this.purchaseData = purchaseData;
		this.signature = signature;
		// getString throws if productId is absent, while optString gives an empty string for a
		// missing orderId or purchaseToken.
		this.sku = json.getString("productId");
		this.orderId = json.optString("orderId");
		this.token = json.optString("purchaseToken");
	}

	public String getSku() {
		return sku;
	}

	/**
	 * Returns the same value as getSku.
	 */
	public String getProductId() {
		return sku;
	}

	public String getPurchaseData() {
		return purchaseData;
	}

	public String getSignature() {
		return signature;
	}

	String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(order " + orderId + ", sku " + sku + ")";
	}
}
