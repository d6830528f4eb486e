/*
 * A single-method callback fired when an operation finishes, carrying no result.
 */
package com.priravan.adssdk.callback;

public interface CompletionCallback {
	
	/**
	 * 完成时回调
	 */
	void onComplete();

}
