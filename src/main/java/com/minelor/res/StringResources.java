/*
 * Gives each store SKU the int id of its localized price string by copying the generated R.string
 * ids into public constants. The constant's name is the SKU with dots written as underscores, so a
 * price can be found from a SKU string alone.
 */
package com.minelor.res;

import com.minelor.rosandroid.R;

/**
 * The string resource of each SKU's localized price, one field per SKU with its dots as
 * underscores; StoreUtils looks them up by name.
 */
public class StringResources {
	/**
	 * For example, a SKU a.b.tier5_55 maps to a field named a_b_tier5_55; a SKU with no field here
	 * has no price string.
	 */
	public static final int com_minelor_ros_pearls_tier5_55 = R.string.com_minelor_ros_pearls_tier5_55;
	public static final int com_minelor_ros_pearls_tier10_120 = R.string.com_minelor_ros_pearls_tier10_120;
	public static final int com_minelor_ros_pearls_tier20_250 = R.string.com_minelor_ros_pearls_tier20_250;
	public static final int com_minelor_ros_pearls_tier30_400 = R.string.com_minelor_ros_pearls_tier30_400;
	public static final int com_minelor_ros_pearls_tier50_710 = R.string.com_minelor_ros_pearls_tier50_710;
	public static final int com_minelor_ros_pearls_tier60_1550 = R.string.com_minelor_ros_pearls_tier60_1550;
	public static final int com_minelor_ros_pearls_tier72_3500 = R.string.com_minelor_ros_pearls_tier72_3500;
	public static final int com_minelor_ros_subscription_tier5_55 = R.string.com_minelor_ros_subscription_tier5_55;
}
