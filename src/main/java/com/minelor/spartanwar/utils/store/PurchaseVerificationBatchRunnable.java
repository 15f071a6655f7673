/*
 * Runs from the handler after the delay set in verifyPendingPurchases. It queues one
 * PurchaseVerificationRunnable per purchase on glView and skips any purchase that fails the
 * payload check.
 */
package com.minelor.spartanwar.utils.store;

import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.google.billing.util.PurchaseInfo;

import java.util.Iterator;
import java.util.List;

final class PurchaseVerificationBatchRunnable implements Runnable {
	final List purchases;
	
	PurchaseVerificationBatchRunnable(final List purchases) {
		super();
		this.purchases = purchases;
	}
	
	@Override
	public void run() {
		final Iterator i = purchases.iterator();
		while(i.hasNext()) {
			// The list is raw, so each element is cast; an element that is not a PurchaseInfo
			// throws ClassCastException.
			PurchaseInfo purchase = (PurchaseInfo)(i.next()); 
			if (StoreUtils.verifyDeveloperPayload(purchase)) {
				PurchaseVerificationRunnable task = new PurchaseVerificationRunnable(this, purchase);
				GameActivity.instance.glView.queueEvent(task);
			}
		}
	}
}
