/*
 * Wraps a BillingHelper for in-app purchases and carries its results to native code. init creates
 * the helper and an empty inventory and starts setup with a fixed SKU list; SetupFinishedListener
 * then queries the inventory, and InventoryQueryListener stores it in the shared static field.
 * buy, consumePurchase, requestProductData and verifyPendingPurchases read those statics, so they
 * need init first and cannot work after dispose clears them. Results reach native code through
 * runnables queued on glView or through the native methods declared here.
 */
package com.minelor.spartanwar.utils.store;

import android.content.Intent;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.google.billing.util.BillingHelper;
import com.minelor.spartanwar.google.billing.util.OnConsumeFinishedListener;
import com.minelor.spartanwar.google.billing.util.OnPurchaseFinishedListener;
import com.minelor.spartanwar.google.billing.util.OnQueryInventoryFinishedListener;
import com.minelor.spartanwar.google.billing.util.PurchaseInfo;
import com.minelor.spartanwar.google.billing.util.model.ProductInfo;
import com.minelor.spartanwar.google.billing.util.model.PurchaseInventory;
import com.minelor.spartanwar.utils.system.DebugUtil;
import com.minelor.spartanwar.utils.system.DeviceInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StoreUtils {
	
	static BillingHelper iabHelper = null;
	static PurchaseInventory inventory = null;
	static OnPurchaseFinishedListener purchaseFinishedListener = new PurchaseFinishedListener();
	static OnQueryInventoryFinishedListener inventoryListener = new InventoryQueryListener();
	static OnConsumeFinishedListener consumeFinishedListener = new ConsumeFinishedListener();
	/**
	 * Base for purchase request codes. BuyRunnable pre-increments it, so the first flow uses
	 * 12346, and handleActivityResult claims every code above 12345.
	 */
	static int requestCode = 12345;
	/**
	 * SKUs of test purchases waiting to be consumed; ConsumeFinishedListener removes each one and
	 * skips tracking for it.
	 */
	static HashSet<String> testPurchaseSkus = new HashSet<String>();
	
	private static native void initJNI();
	private static native void productDataReceived(String[] productIds, String[] productPrices);
	static native void verifyGPV3Purchase(String orderToken, String productId, String data);
	static native void stopLoading();
	static native void releaseJNI();

	/**
	 * Delay before the next consume. It grows by 100 ms with every consume and is never reset, so
	 * later consumes wait longer.
	 */
	private static long nextDelayMillis = 0;

	public static void init() {
		iabHelper = new BillingHelper(GameActivity.instance);
		inventory = new PurchaseInventory();		
		// dispose drops the listeners, so a start after a destroy in the same process needs new ones
		purchaseFinishedListener = new PurchaseFinishedListener();
		inventoryListener = new InventoryQueryListener();
		consumeFinishedListener = new ConsumeFinishedListener();
		DeviceInfo.getPackageName();

		ArrayList skuList = new ArrayList();
		skuList.add("com.minelor.ros.pearls.tier5.55");
		skuList.add("com.minelor.ros.pearls.tier10.120");
		skuList.add("com.minelor.ros.pearls.tier20.250");
		skuList.add("com.minelor.ros.pearls.tier30.400");
		skuList.add("com.minelor.ros.pearls.tier50.710");
		skuList.add("com.minelor.ros.pearls.tier60.1550");
		skuList.add("com.minelor.ros.pearls.tier72.3500");
		skuList.add("com.minelor.ros.subscription.tier5.55");

		// Setup is asynchronous, so inventory stays the empty one created above until the query
		// started from SetupFinishedListener succeeds.
		iabHelper.startSetup(new SetupFinishedListener(skuList));
		
		initJNI();
	}

	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean ret = false;
		// purchase flows are started with request codes above 12345
		if (requestCode > 12345) {
			iabHelper.handleActivityResult(requestCode, resultCode, data);
			ret = true;
		}
		return ret;
	}
	
	public static void verifyPendingPurchases() {
		List<PurchaseInfo> purchases = inventory.getAllPurchases();
		if (purchases.size() > 0) {
			// Verification starts 10 seconds later, over the list returned here.
			GameActivity.handler.postDelayed(new PurchaseVerificationBatchRunnable(purchases), 10000);
		}
	}
	
	public static void buy(String sku) {
		// Before setup has finished this does nothing, and no failure reaches native code.
		if (iabHelper.isSetupDone()) {
			GameActivity.instance.runOnUiThread(new BuyRunnable(sku));
		}
	}
	
	private static String getLocalizedPrice(String sku)
	{
		String price = "Price not defined";
		try {
			// Looks up a static int field named after the SKU with dots replaced by underscores
			// (for example a.b.c becomes a_b_c) and reads it as a string resource id. Any failure
			// leaves the placeholder text.
			Field localizedPriceField = com.minelor.res.StringResources.class.getField(sku.replace(".", "_"));
			if (null !=  localizedPriceField) {
				int priceID = localizedPriceField.getInt(null);
				price = GameActivity.instance.getString(priceID);
				
			}
		} catch (Exception e) {
			DebugUtil.LogException("StoreUtils", e);
		}
		return price;
	}
	
	public static void requestProductData(Set<String> productIdSet) {
		// When no product info has been loaded, nothing is sent to native code.
		if (inventory.getAllProductInfo().size() > 0) {
			String[] productIds = new String[productIdSet.size()];
			String[] productPrices = new String[productIdSet.size()];
			int index = 0;
			for (String productId : productIdSet) {
				if (inventory.hasProductInfo(productId)) {
					ProductInfo sd = inventory.getProductInfo(productId);
					productIds[index] = productId;
					productPrices[index] = sd.getPrice();
					index++;
				} else {
					DebugUtil.LogErr("StoreUtils", "requestProductData not exist, sku: " + productId);
				}
			}
			// The arrays are sized for every requested id but filled only for known ones, so they
			// are trimmed to index. For example, 3 ids with 2 known send two entries in each
			// array.
			productDataReceived(Arrays.copyOf(productIds, index), Arrays.copyOf(productPrices, index));
		}
	}
	
	public static void dispose() {
		if (iabHelper != null) {
			iabHelper.dispose();
		}

		iabHelper = null;
		inventory = null;
		purchaseFinishedListener = null;
		inventoryListener = null;
		consumeFinishedListener = null;
		// After the statics are cleared, init must run again before buy, consume, product or
		// verification calls, which dereference them.
		DisposeRunnable runnable = new DisposeRunnable();
		GameActivity.instance.glView.queueEvent(runnable);
	}

	static boolean verifyDeveloperPayload(PurchaseInfo p) {
		// the developer payload is not checked; every purchase is accepted
		return true;
	}
	
public static void consumePurchase(String productId, boolean isTestPurchase) {
        
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        
        // Only SKUs held in the inventory are consumed; an empty or unknown id is ignored without
        // any report.
        if (inventory.hasPurchase(productId)) {
        	try {
        		// test purchases are marked so that they are not tracked
				if (isTestPurchase) {
					testPurchaseSkus.add(productId);
				}
      			GameActivity.handler.postDelayed(new ConsumePurchaseRunnable(productId), nextDelayMillis);
        		// Example: three calls in a fresh process schedule consumes at 0, 100 and 200 ms
        		// after each call.
        		nextDelayMillis += 100;
        	} catch (Exception e) {
        		DebugUtil.LogException("StoreUtils", e);
        	}
        }
    }
    
    static void trackPurchase(PurchaseInfo p) {
        if (null != p) {
            try {
                String payPrice=StoreUtils.getLocalizedPrice(p.getProductId());
                // The first character of the price text is dropped before parsing, so "$4.99"
                // gives 4.99. The placeholder text or any other format throws, and the exception
                // is logged below.
                float price=Float.parseFloat(payPrice.substring(1));
                DebugUtil.LogDebug("StoreUtils", String.format("price is %f", price));
				GameActivity.mobileAppTracker.measureAction("purchase", price, "USD");
				AppsFlyerLib.sendTrackingWithEvent(GameActivity.instance.getApplicationContext(), "Sale", String.valueOf(price));
            } catch (Exception e) {
                DebugUtil.LogException("StoreUtils", e);
            }
        }
    }
}
