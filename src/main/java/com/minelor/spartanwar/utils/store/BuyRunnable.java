/*
 * Starts one purchase flow for a SKU on the UI thread with a fresh request code. If launching
 * throws, a failure runnable is queued on glView and the exception is logged.
 */
package com.minelor.spartanwar.utils.store;

import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.system.DebugUtil;

final class BuyRunnable implements Runnable {
	final String sku;
	BuyRunnable(String sku) {
		this.sku = sku;
	}
	
	@Override
	public void run() {
		try {
			StoreUtils.iabHelper.launchPurchaseFlow(GameActivity.instance, sku, ++StoreUtils.requestCode, StoreUtils.purchaseFinishedListener);
		} catch (Exception e) {
			BuyFailedRunnable runnable = new BuyFailedRunnable(this);
			GameActivity.instance.glView.queueEvent(runnable);
			DebugUtil.LogException("StoreUtils", e);
		}
	}
}
