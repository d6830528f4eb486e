/*
 * Fetches push ads under SDK_PUSH and stores them through AdvertiseInfoDao. One shared instance is
 * kept: getInstance keeps the first context and has no locking. Element 0 of each reply item picks
 * a link push (1) or an app push (2), and the last item handled is kept for getAd. Top-level
 * fields use opt getters, so missing ones become 0 or "" instead of throwing, while the nested
 * download arrays still use strict getters.
 */
package com.priravan.adssdk.net.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.priravan.adssdk.database.AdvertiseInfoDao;
import com.priravan.adssdk.model.AdverInfo;
import com.priravan.common.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class PushRequest extends BaseRequest {

	/**
	 * Created lazily by getInstance and holds the first context passed.
	 */
	private static PushRequest instance;
	/**
	 * Overwritten by each link or app push, so after a reply it holds the last one.
	 */
	private AdverInfo ad;

	private PushRequest(Context ctx) {
		super(ctx);
	}

	@Override
	protected String getRequestKey() {
		return "SDK_PUSH";
	}

	public static PushRequest getInstance(Context ctx) {
		if (instance == null) {
			instance = new PushRequest(ctx);
		}
		return instance;
	}

	@Override
	public Object handleResponse(String onResponse) {
		// Each item has its own try, so one failing item does not stop the rest.
		if (onResponse != null) {
			Log.e("dbf", onResponse);
			JSONArray pushs;
			try {
				pushs = new JSONArray(onResponse);
				// Always true here, since the constructor either returns an array or throws.
				if (pushs != null) {
					for (int i = 0; i < pushs.length(); i++) {
						JSONArray push = pushs.optJSONArray(i);
						if (push != null) {
							Logger.error("");
							try {
								handlePushItems(push);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private void handlePushItems(JSONArray push) throws JSONException {
		// A missing or non-numeric code gives 0, which matches no case and is skipped.
		int advType = push.optInt(0);
		AdverInfo adinfo = null;
		switch (advType) {
		case 1:
			adinfo = new AdverInfo();
			// Link pushes are stored as ad type 9, app pushes as 8 and the single-app entry as 7.
			adinfo.setAdType(9);
			adinfo.setAdOpenType(advType);

			adinfo.setAdId(push.optLong(1));
			adinfo.setAdPicture1(push.optString(2));
			adinfo.setAdPicture2(push.optString(3));
			adinfo.setAdPicture3(push.optString(4));

			adinfo.setAdOpenUrl(push.optString(5));
			adinfo.setAdOpenUrlType(push.optInt(6));
			setAd(adinfo);
			AdvertiseInfoDao.getInstance(context).save(adinfo);

			break;

		case 2:// 应用推送

			adinfo = new AdverInfo();
			adinfo.setAdType(8);
			adinfo.setAdOpenType(advType);

			adinfo.setAdId(push.optLong(1));
			adinfo.setAdPicture1(push.optString(2));
			adinfo.setAdPicture2(push.optString(3));
			adinfo.setAdPicture3(push.optString(4));

			// 单一广告
			adinfo.setDownType(push.optInt(5));
			// If this throws, the app push is neither saved nor set as ad.
			parseSingleAd(push.optString(6));

			JSONArray adBody = push.optJSONArray(7);
			// Without the detail array the download fields stay unset, but the push is still
			// saved.
			if (adBody != null)
				parsePushDetail(adinfo, adBody);
			AdvertiseInfoDao.getInstance(context).save(adinfo);
			setAd(adinfo);
		}
	}

	/**
	 * Unlike AdRequest.parseAdDetail, the version name comes from index 7, index 6 is unused and
	 * no version code is set. Other indexes: 0 id, 1 package, 2 name, 5 size, 8 URL.
	 */
	private void parsePushDetail(AdverInfo adinfo, JSONArray jsonarray)
			throws JSONException {
		adinfo.setDownUrl(jsonarray.getString(8));// 下载地址
		adinfo.setDownAppId(jsonarray.getLong(0));// 下载应用ID
		adinfo.setDownPackageName(jsonarray.getString(1));// 下载应用包名
		adinfo.setDownAppName(jsonarray.getString(2));// 下载应用名称
		adinfo.setDownAppVersion(jsonarray.getString(7));// 下载应用版本号
		adinfo.setDownSize(jsonarray.getLong(5));// 应用大小存储
	}

	public AdverInfo getAd() {
		return ad;
	}

	public void setAd(AdverInfo ad) {
		this.ad = ad;
	}

	private void parseSingleAd(String downUrlStr) throws JSONException {
		if (!TextUtils.isEmpty(downUrlStr)) {
			JSONArray array = new JSONArray(downUrlStr);
			// Needs at least 7 elements before reading up to index 6, so a shorter array is
			// skipped without an exception.
			if (array.length() >= 7) {
				AdverInfo adinfo = new AdverInfo();
				adinfo.setAdType(7);
				adinfo.setDownAppId(array.getLong(0));// 下载应用ID
				adinfo.setDownPackageName(array.getString(1));// 下载应用包名
				adinfo.setDownAppName(array.getString(2));// 下载应用名称
				adinfo.setDownSize(array.getLong(3));// 应用大小存储
				adinfo.setDownAppVersion(array.getString(4));// 下载应用版本号
				adinfo.setDownUrl(array.getString(6));// 下载地址
				AdvertiseInfoDao.getInstance(context).save(adinfo);
			}
		}
	}

}
