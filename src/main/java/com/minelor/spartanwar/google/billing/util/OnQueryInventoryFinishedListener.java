/*
 * Callback for queryInventoryAsync, which calls it before returning; the inventory is null when
 * purchase data cannot be parsed.
 */
package com.minelor.spartanwar.google.billing.util;

import com.minelor.spartanwar.google.billing.util.model.PurchaseInventory;

/**
 * Told the owned purchases and product details that BillingHelper.queryInventoryAsync found.
 */
public interface OnQueryInventoryFinishedListener {
	void onQueryInventoryFinished(PurchaseResult result, PurchaseInventory inventory);
}
