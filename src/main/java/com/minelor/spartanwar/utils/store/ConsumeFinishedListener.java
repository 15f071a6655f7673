/*
 * Handles a finished consume. On success the SKU leaves the shared inventory and is tracked,
 * unless it was marked as a test purchase. A failed consume changes nothing.
 */
package com.minelor.spartanwar.utils.store;

import com.minelor.spartanwar.google.billing.util.OnConsumeFinishedListener;
import com.minelor.spartanwar.google.billing.util.PurchaseInfo;
import com.minelor.spartanwar.google.billing.util.PurchaseResult;
import com.minelor.spartanwar.utils.system.DebugUtil;

final class ConsumeFinishedListener implements OnConsumeFinishedListener {

	@Override
	public void onConsumeFinished(PurchaseInfo purchase, PurchaseResult result) {
	       if (result.isSuccess()) {
	    	   StoreUtils.inventory.removePurchase(purchase.getSku());
	            /*just track purchases from real users*/
	           if (!StoreUtils.testPurchaseSkus.remove(purchase.getSku())) {
				   StoreUtils.trackPurchase(purchase);
	           } else {
	               DebugUtil.LogDebug("StoreUtils", String.format("order: %s is from test, do not need to be tracked", purchase));
	           }
	       }
		
	}

}
