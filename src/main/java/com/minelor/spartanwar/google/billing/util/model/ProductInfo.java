/*
 * Holds one SKU and its price string, as BillingHelper.queryInventoryAsync builds them from the
 * store's price map.
 */
package com.minelor.spartanwar.google.billing.util.model;

/**
 * A product's details as the store gives them: its SKU and localized price.
 */
public class ProductInfo {
	private final String sku;
	private final String price;

	public ProductInfo(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
