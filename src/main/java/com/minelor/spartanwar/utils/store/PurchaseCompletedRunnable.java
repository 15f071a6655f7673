/*
 * Takes the SKU, the purchase data and the signature from a completed PurchaseInfo and passes them
 * to StoreUtils.verifyGPV3Purchase in that order.
 */
package com.minelor.spartanwar.utils.store;

import com.minelor.spartanwar.google.billing.util.PurchaseInfo;

import java.net.URLEncoder;

/**
 * Runs on the GL thread once a purchase is made: the engine verifies it, as
 * PurchaseVerificationRunnable has pending purchases verified.
 */
final class PurchaseCompletedRunnable implements Runnable {
	final PurchaseFinishedListener listener;
	final PurchaseInfo purchase;

	PurchaseCompletedRunnable(PurchaseFinishedListener listener, PurchaseInfo purchase) {
		this.listener = listener;
		this.purchase = purchase;
	}

	@Override
	public void run() {
		// Only the signature is URL-encoded, by the one-argument URLEncoder.encode, which uses the
		// platform default charset; the SKU and the data go as they are.
		StoreUtils.verifyGPV3Purchase(purchase.getSku(), purchase.getPurchaseData(), URLEncoder.encode(purchase.getSignature()));
	}
}
