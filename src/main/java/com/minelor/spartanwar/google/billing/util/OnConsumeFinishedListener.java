/*
 * Callback for BillingHelper.consume, called before consume returns, with the same purchase passed
 * in.
 */
package com.minelor.spartanwar.google.billing.util;

/**
 * Told how consuming a purchase ended.
 */
public interface OnConsumeFinishedListener {
	void onConsumeFinished(PurchaseInfo purchase, PurchaseResult result);
}
