/*
 * Turns a byte count into a short readable string with a B, K, M or G suffix, picking the unit and
 * the number of decimals from the size band; useMarker chooses DecimalFormat output in the two
 * lower megabyte bands, and oneDigit picks its pattern.
 */
package com.priravan.adssdk.storage;

import java.text.DecimalFormat;

public class SizeFormatter {

	/** Special marker string. */
	public static String empty = "";
	public static String marker = "___###";
	public static String space = " ";

	public static String formatSize(long size,
			boolean useMarker,
			boolean oneDigit) {
		
		DecimalFormat format1 = new DecimalFormat(oneDigit? "#.00" : "#");
		DecimalFormat format2 = new DecimalFormat(oneDigit? "#.0" : "#");

			// Zero is reported as 0M rather than 0B.
			if (size == 0)
				return size + "M";

			if (size < 1024) {
				return size + "B";
			} else if (size < 10 * 1024) {
				// Integer division truncates before the float division, so up to two decimals are
				// kept without rounding: 1536 bytes gives 153600/1024 = 150, then 1.5K.
				return String.valueOf(100 * size / 1024 / 100f) + "K";
			} else if (size < 100 * 1024) {
				return String.valueOf(10 * size / 1024 / 10f) + "K";
			} else if (size < 1024 * 1024) {
				return String.valueOf(size / 1024) + "K";
			}

			else if (size < 10 * 1024 * 1024) {
				if (useMarker) {
					return String.valueOf(format1.format(100 * size / 1024
							/ 1024 / 100f))
							+ "M";
				} else {
					return String.valueOf(100 * size / 1024/ 1024 / 100f)+ "M";
				}

			}

			else if (size < 100 * 1024 * 1024) {
				if (useMarker) {
					return String.valueOf(format2.format(10 * size / 1024
							/ 1024 / 10f))
							+ "M";
				} else {
					return String.valueOf(10 * size / 1024/ 1024 / 10f)+ "M";
				}
			}

			else if (size < 1024 * 1024 * 1024) {
				return String.valueOf(size / 1024 / 1024) + "M";
			}

			else {
				return String.valueOf(100 * size / 1024 / 1024 / 1024 / 100f)
						+ "G";
			}
	}
}
