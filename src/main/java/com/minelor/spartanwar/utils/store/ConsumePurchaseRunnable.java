/*
 * Looks up the purchase for productId in StoreUtils.inventory when run, then hands it and
 * StoreUtils.consumeFinishedListener to StoreUtils.iabHelper.consume.
 */
package com.minelor.spartanwar.utils.store;

/**
 * Posted by consumePurchase: consumes the inventory's purchase of productId; the result goes to
 * consumeFinishedListener.
 */
final class ConsumePurchaseRunnable implements Runnable {
	final String productId;

	ConsumePurchaseRunnable(String productId) {
		this.productId = productId;
	}

	@Override
	public void run() {
		// The inventory is read when this runs, not when it is posted.
		StoreUtils.iabHelper.consume(StoreUtils.inventory.getPurchase(productId), StoreUtils.consumeFinishedListener);
	}
}
