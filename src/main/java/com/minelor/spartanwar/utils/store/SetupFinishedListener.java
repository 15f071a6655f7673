/*
 * Once billing setup succeeds, starts the asynchronous inventory query for the given SKUs with
 * InventoryQueryListener. If setup fails, no query runs and the inventory stays empty.
 */
package com.minelor.spartanwar.utils.store;

import com.minelor.spartanwar.google.billing.util.OnSetupFinishedListener;
import com.minelor.spartanwar.google.billing.util.PurchaseResult;

import java.util.ArrayList;

final class SetupFinishedListener implements OnSetupFinishedListener {
    final ArrayList skus;
    SetupFinishedListener(ArrayList skus) {
        this.skus = skus;
    }
	@Override
	public void onSetupFinished(PurchaseResult result) {
		if (result.isSuccess()) {
            StoreUtils.iabHelper.queryInventoryAsync(true, skus, StoreUtils.inventoryListener);
		}
	}
}
