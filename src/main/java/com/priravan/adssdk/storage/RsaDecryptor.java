package com.priravan.adssdk.storage;

import java.nio.charset.StandardCharsets;

import android.util.Base64;

/** 把设备信息JSON编码成请求的"ED"字段 (Base64, UTF-8); 服务器端解码还原 */
public class RsaDecryptor {

	public static String decrypt(String json) {
		return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
