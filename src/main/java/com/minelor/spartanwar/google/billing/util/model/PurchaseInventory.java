/*
 * Keeps two maps keyed by SKU, one for owned purchases and one for product details, so each SKU
 * holds at most one of each. Adding under an existing SKU replaces the earlier entry. The get
 * methods return null for an unknown SKU.
 */
package com.minelor.spartanwar.google.billing.util.model;

import com.minelor.spartanwar.google.billing.util.PurchaseInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned purchases and the known products, each by SKU.
 */
public class PurchaseInventory {
	/**
	 * LinkedHashMap keeps insertion order, so the getAll lists come back in the order the entries
	 * were added.
	 */
	private final Map<String, PurchaseInfo> purchases = new LinkedHashMap<String, PurchaseInfo>();
	private final Map<String, ProductInfo> products = new LinkedHashMap<String, ProductInfo>();

	public void addPurchase(PurchaseInfo purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public void removePurchase(String sku) {
		purchases.remove(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public PurchaseInfo getPurchase(String sku) {
		return purchases.get(sku);
	}

	public List<PurchaseInfo> getAllPurchases() {
		// A new list each call, so changing it does not touch the inventory.
		return new ArrayList<PurchaseInfo>(purchases.values());
	}

	public void addProductInfo(ProductInfo product) {
		products.put(product.getSku(), product);
	}

	public boolean hasProductInfo(String sku) {
		return products.containsKey(sku);
	}

	public ProductInfo getProductInfo(String sku) {
		return products.get(sku);
	}

	public List<ProductInfo> getAllProductInfo() {
		return new ArrayList<ProductInfo>(products.values());
	}
}
