/*
 * Passes one purchase's SKU, purchase data and signature to the native verifyGPV3Purchase,
 * URL-encoding only the signature.
 */
package com.minelor.spartanwar.utils.store;

import com.minelor.spartanwar.google.billing.util.PurchaseInfo;

import java.net.URLEncoder;

class PurchaseVerificationRunnable implements Runnable {
	final PurchaseVerificationBatchRunnable batch;
	final PurchaseInfo purchase;
	
	PurchaseVerificationRunnable(PurchaseVerificationBatchRunnable batch, PurchaseInfo purchase) {
		super();
		this.batch = batch;
		this.purchase = purchase;
	}
	
    @Override
    public void run() {
    	// The one-argument URLEncoder.encode uses the platform default charset.
    	StoreUtils.verifyGPV3Purchase(purchase.getSku(), purchase.getPurchaseData(), URLEncoder.encode(purchase.getSignature()));
    }
}
