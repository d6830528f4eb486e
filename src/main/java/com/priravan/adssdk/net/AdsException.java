/*
 * A checked exception that carries a message for failures inside the ad SDK.
 */
package com.priravan.adssdk.net;

/**
 * 广告内部异常
 * 
 */
public class AdsException extends Exception {

	public AdsException(String message) {

		super(message);
	}

}
