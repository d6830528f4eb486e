/*
 * Base for SDK requests: subclasses supply the request key and response handling, and this class
 * builds an encoded device profile, wraps it in a JSON envelope and posts it with AdNetworkClient.
 * The path is send, then getEncodedData, buildParams and getDeviceInfo, then sendRequest, which
 * reads CODE and on 200 passes DATA to the subclass's handleResponse. resultCode is shared state:
 * -1 until a reply body parses, then whatever CODE holds (0 if absent, via optInt).
 */
package com.priravan.adssdk.net.request;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.control.PackageChecker;
import com.priravan.adssdk.control.SdkPreferences;
import com.priravan.adssdk.net.AdNetworkClient;
import com.priravan.adssdk.storage.RsaDecryptor;
import com.priravan.adssdk.storage.UiUtils;
import com.priravan.common.util.DeviceInfo;
import com.priravan.common.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {

	/** 屏幕的分辨率 格式：宽*高 */
	public final String resolutionKey = "RESOLUTION";

	/** 设备ID */
	public final String deviceIdKey = "DEVICEID";

	/** 设备型号 */
	public final String modelNoKey = "MODEL_NO";

	/** 渠道号 */
	public final String suppliersKey = "SUPPLIERS";

	/** CPU框架类型 */
	public final String abiKey = "ABI";

	/** 国际移动用户识别码（IMSI） */
	public final String imsiKey = "IMSI";

	/** 国际移动设备识别码（IMEI） */
	public final String imeiKey = "IMEI";

	/** Mac地址 */
	public final String macKey = "MAC";

	/** 设备个性化信息 */
	public final String diKey = "DI";

	/**
	 * Public so subclasses can use it for DAO and preference lookups.
	 */
	public Context context;

	/**
	 * Never assigned here, so getPayload returns null; org.json's put drops a key whose value is
	 * null, so DATA is left out unless a subclass overrides getPayload.
	 */
	private Object payload;
	/** RPC的版本号 */
	private final String version = "1";

	private String extra = "";
	/**
	 * Not reset between sends, so a reused instance such as the PushRequest singleton keeps the
	 * last code.
	 */
	public int resultCode = -1;// 结果码

	/**
	 * 1 when the package checked in the constructor is installed, else 0; fixed at construction
	 * and sent as ISANZHI.
	 */
	private int marketFlag;

	private final String isAnzhiKey = "ISANZHI";

	private final String classifyKey = "CLASSIFY";

	public BaseRequest(Context mContext) {
		this.context = mContext;
		// 区分是否安装了市场应用
		if (PackageChecker.getInstance(mContext).isInstalled(
				"cn.goapk.market"))
			marketFlag = 1;
		else
			marketFlag = 0;
	}

	/** 请求Key */
	protected abstract String getRequestKey();

	/** 有效数据 */
	public Object getPayload() {
		return payload;
	}

	/** 发送请求，参数结构由子类决定 */
	public int send() {
		// Base envelope without NUMBER; subclasses override send to add fields. Exceptions are
		// logged and leave resultCode unchanged.
		JSONObject obj = new JSONObject();
		try {
			obj.put("KEY", getRequestKey());
			obj.put("ED", getEncodedData());
			obj.put("DATA", getPayload());
			obj.put("TIME_STAMP", System.currentTimeMillis() / 1000);
			obj.put("VR", getVersion()); // 固定值：1

			resultCode = sendRequest(obj); // 通过网络请求发送服务器

		} catch (Exception e) {
			Logger.error(e);
		}
		return resultCode;
	}

	/** 处理服务器返回的信息 */
	public abstract Object handleResponse(String onResponse);

	protected String getVersion() {
		return version;
	}

	/** 生成将要发送给服务器的加密后的数据 */
	public String getEncodedData() {
		// The JSON text from buildParams goes through RsaDecryptor.decrypt, and the returned
		// string is sent as ED.
		return RsaDecryptor.decrypt(buildParams());
	}

	/** 调用SDK提供的方法获取数据/该数据即为传输给服务器的数据 */
	protected String buildParams() {
		// Each string field falls back to "" when its source is empty or null, so every key is
		// present when the build succeeds. Each getter is called twice, once for the check and
		// once for the value.
		JSONObject jsonObject = new JSONObject();

		try {
			// Width and height from getScreenSize indexes 0 and 1, e.g. 1080*1920.
			jsonObject.put(
					resolutionKey,
					DeviceInfo.getScreenSize(context) == null ? ""
							: DeviceInfo.getScreenSize(context)[0] + "*"
									+ DeviceInfo.getScreenSize(context)[1]);
			jsonObject.put(imeiKey,
					TextUtils.isEmpty(DeviceInfo.getDeviceId(context)) ? ""
							: DeviceInfo.getDeviceId(context));
			jsonObject
					.put(deviceIdKey,
							TextUtils.isEmpty(SdkPreferences.getInstance(
									context).getDeviceId()) ? "" : SdkPreferences
									.getInstance(context).getDeviceId());
			jsonObject.put(modelNoKey, TextUtils.isEmpty(Build.MODEL) ? ""
					: Build.MODEL);
			jsonObject.put(
					suppliersKey,
					TextUtils.isEmpty(UiUtils.readAppKey(context)) ? "" : UiUtils.readAppKey(context));
			jsonObject.put(abiKey, DeviceInfo.getCpuAbiMask());
			jsonObject.put("APP_PACKAGE",
					TextUtils.isEmpty(context.getPackageName()) ? "" : context
							.getPackageName());
			jsonObject.put("APP_TYPE", AzadveriseControl.isforum ? 1 : 0);
			jsonObject
					.put(imsiKey,
							TextUtils.isEmpty(DeviceInfo.getSubscriberId(context)) ? ""
									: DeviceInfo.getSubscriberId(context));
			jsonObject.put(macKey,
					TextUtils.isEmpty(DeviceInfo.getMacAddress(context)) ? ""
							: DeviceInfo.getMacAddress(context));
			jsonObject.put(diKey, getDeviceInfo());
			// A number 1.0, separate from the VR string "1" in the envelope.
			jsonObject.put("VERSION", 1.0);
			jsonObject.put(isAnzhiKey, marketFlag);
			jsonObject.put(classifyKey, AzadveriseControl.CLASSIFY);
			Logger.error(jsonObject.toString());
			return jsonObject.toString();

		} catch (JSONException e) {
			Logger.error("" + e);
			e.printStackTrace();
		}
		// Reached only when a put throws.
		return null;
	}

	/**
	 * Positional array: 0 board platform, 1 CPU count, 2 max frequency, 3 total memory, 4 density,
	 * 5 tablet flag. The order is the layout, so new fields must be appended.
	 */
	public JSONArray getDeviceInfo() {

		/** 0|系列名称 */
		String boardName = DeviceInfo.getSystemProperty("ro.board.platform");

		/** 1|CPU内核数 */
		final int cpuCount = DeviceInfo.getCpuCount();

		/** 2|CPU频率 */
		final String cpuFreq = DeviceInfo.getCpuMaxFreq();

		/** 3|内存大小 */
		final int memSize = DeviceInfo.getTotalMemory();

		/** 4|屏幕密度 */
		final DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		final float density = displayMetrics.density;

		/** 5|是否为平板 */
		final boolean large = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
		final boolean xlarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		boolean istablet = large || xlarge;

		JSONArray deviceInfoJson = new JSONArray();
		deviceInfoJson.put(boardName == null ? "" : boardName);
		deviceInfoJson.put(cpuCount);
		deviceInfoJson.put(cpuFreq == null ? "" : cpuFreq);
		deviceInfoJson.put(memSize);
		// Sent as a string, e.g. density 2.0f becomes "2.0".
		deviceInfoJson.put(String.valueOf(density));
		deviceInfoJson.put(istablet);
		return deviceInfoJson;
	}

	protected int sendRequest(JSONObject requestPayload) {
		AdNetworkClient client = AdNetworkClient.getInstance(context);

		// The reply must be a JSON object with CODE and DATA; an empty reply leaves resultCode as
		// it was.
		String response = client.requestServer(requestPayload.toString());
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				// Set before handleResponse so subclasses can read the current code there.
				this.resultCode = json.optInt("CODE");
				if (200 == this.resultCode) {
					handleResponse(json.optString("DATA"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Keeps the prior value when the body was empty or did not parse.
		return this.resultCode;
	}
}
