/*
 * Callback through which a fetched push ad is handed to its observers for display.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.model.AdverInfo;

public interface PushObserver {
	/**
	 * 处理推送广告
	 */
	void onPush(AdverInfo ad);
}
