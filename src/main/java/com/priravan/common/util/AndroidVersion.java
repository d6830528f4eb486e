/*
 * Reports whether the device runs API level 14 (Ice Cream Sandwich) or later, comparing
 * Build.VERSION.SDK_INT.
 */
package com.priravan.common.util;

import android.os.Build;

/**
 * Android系统版本号检查类
 *
 */
public class AndroidVersion {
	private AndroidVersion() {
	}

	/**
	 * 是否API14或更高版本
	 */
	public static boolean isIceCreamSandwichOrLater() {
		//ICE_CREAM_SANDWICH: 14 and above
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

}
