/*
 * Routes a finished purchase flow. A failure queues PurchaseFailedRunnable on glView. A success
 * adds the purchase to the shared inventory, shows dialog 7 and queues PurchaseCompletedRunnable
 * with the purchase.
 */
package com.minelor.spartanwar.utils.store;

import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.google.billing.util.OnPurchaseFinishedListener;
import com.minelor.spartanwar.google.billing.util.PurchaseInfo;
import com.minelor.spartanwar.google.billing.util.PurchaseResult;
import com.minelor.spartanwar.utils.system.DebugUtil;

final class PurchaseFinishedListener implements OnPurchaseFinishedListener {

	@Override
	public void onPurchaseFinished(PurchaseResult result, final PurchaseInfo purchase) {
		 if (result.isFailure()) {
			 DebugUtil.LogErr("StoreUtils", String.format("Purchase failed, error info: %s", result.getMessage()));
			 PurchaseFailedRunnable runnable = new PurchaseFailedRunnable(this);
			 GameActivity.instance.glView.queueEvent(runnable);
		 } else if (!StoreUtils.verifyDeveloperPayload(purchase)) {
		 	DebugUtil.LogErr("StoreUtils", "Error purchasing: verifyDeveloperPayload failed.");
		 } else {
			StoreUtils.inventory.addPurchase(purchase);
			GameActivity.instance.showDialog(7);
			PurchaseCompletedRunnable runnable = new PurchaseCompletedRunnable(this, purchase);
			GameActivity.instance.glView.queueEvent(runnable);
		 }
	}
}
