/*
 * Reports one ad event under SDK_LOG. The four-argument constructor stores ad type, advertise id,
 * app id and event type, and send adds them to the envelope beside the encoded device profile. The
 * one-argument constructor leaves all four at 0. Replies are only logged.
 */
package com.priravan.adssdk.net.request;

import android.content.Context;

import com.priravan.common.util.Logger;

import org.json.JSONObject;

public class LogRequest extends BaseRequest {

	private String advertiseIdKey = "ADVERTISEID";

	private long advertiseId;

	private String typeKey = "TYPE";

	private int type;

	private String appIdKey = "APPID";

	private long appId;
	
	private String adTypeKey = "AD_TYPE";
	
	private int adType;

	public LogRequest(Context ctx, int adType, long advertiseId, long appId, int type) {
		super(ctx);
		this.advertiseId = advertiseId;
		this.type = type;
		this.appId = appId;
		this.adType = adType;
	}

	public LogRequest(Context ctx) {
		super(ctx);
	}

	@Override
	public int send() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("KEY", getRequestKey());
			obj.put("ED", getEncodedData());
			obj.put("DATA", getPayload());
			obj.put("VR", getVersion()); // 固定值：1

			obj.put(advertiseIdKey, advertiseId);
			obj.put(typeKey, type);
			obj.put(appIdKey, appId);
			obj.put(adTypeKey, adType);
			resultCode = sendRequest(obj); // 通过网络请求发送服务器

		} catch (Exception e) {
			Logger.error(e);
		}

		return resultCode;
	}

	@Override
	protected String getRequestKey() {
		return "SDK_LOG";
	}

	@Override
	public Object handleResponse(String onResponse) {
		Logger.error("onResponse ============>" + onResponse);
		return null;
	}
}
