/*
 * Lists the network kinds that ApnInfo stores as its type.
 */
package com.priravan.common.apn;

public enum NetworkType
{
	NONE, OTHER, CMWAP, CTWAP, UNIWAP, NET, WIFI;
}
