/*
 * Stores a successfully queried inventory in StoreUtils.inventory. On failure the earlier
 * inventory, which is empty after init, stays in place.
 */
package com.minelor.spartanwar.utils.store;

import com.minelor.spartanwar.google.billing.util.OnQueryInventoryFinishedListener;
import com.minelor.spartanwar.google.billing.util.PurchaseResult;
import com.minelor.spartanwar.google.billing.util.model.PurchaseInventory;

final class InventoryQueryListener implements OnQueryInventoryFinishedListener {
	@Override
	public void onQueryInventoryFinished(PurchaseResult result, PurchaseInventory inv) {
		if (!result.isFailure()) {
			StoreUtils.inventory = inv;
		}
	}
}
