/*
 * Callback for startSetup, called before it returns with response 0 or 3.
 */
package com.minelor.spartanwar.google.billing.util;

/**
 * Told once BillingHelper.startSetup knows whether billing can be used.
 */
public interface OnSetupFinishedListener {
	void onSetupFinished(PurchaseResult result);
}
