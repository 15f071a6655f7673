/*
 * Callback that BillingHelper.handleActivityResult calls once for each launched purchase flow.
 */
package com.minelor.spartanwar.google.billing.util;

/**
 * Told how a purchase flow ended; purchase is null unless it succeeded.
 */
public interface OnPurchaseFinishedListener {
	void onPurchaseFinished(PurchaseResult result, PurchaseInfo purchase);
}
