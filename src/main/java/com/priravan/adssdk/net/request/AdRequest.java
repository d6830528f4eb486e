/*
 * Builds the ad-fetch request, sends it through BaseRequest.sendRequest, and turns the server's
 * nested JSON arrays into AdverInfo and AdExtraInfo records stored through CurAdvertiseInfoDao and
 * RecommendAppDao. Each construction bumps a counter kept in SdkPreferences, which is sent as
 * NUMBER. On a 200 code, sendRequest calls handleResponse with the DATA string, and element 0 of
 * each inner array picks a layout in handleAdItem. Fields are read by position, so index changes
 * in the reply must be mirrored here. Rows saved by nested helpers stay saved even when the outer
 * ad later fails to parse.
 */
package com.priravan.adssdk.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.adssdk.control.SdkPreferences;
import com.priravan.adssdk.database.CurAdvertiseInfoDao;
import com.priravan.adssdk.database.RecommendAppDao;
import com.priravan.adssdk.model.AdExtraInfo;
import com.priravan.adssdk.model.AdverInfo;
import com.priravan.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest extends BaseRequest {
	/**
	 * Sent as KEY in the envelope.
	 */
	private final String adKey = "SDK_AD";// 请求Key

	/**
	 * Values of element 0 in each response item; each one selects a positional layout in
	 * handleAdItem.
	 */
	private final int splashAdCode = 1;
	private final int recommendAdCode = 2;
	private final int noticeAdCode = 3;
	private final int pictureAdCode = 4;
	private final int bannerAdCode = 5;
	private final int textLinkAdCode = 6;

	private final String numberKey = "NUMBER";
	/**
	 * Per-request sequence number. The constructor reads the stored value, adds one and writes it
	 * back, e.g. stored 4 gives this request 5 and the next AdRequest 6. It counts constructions,
	 * not sends.
	 */
	private int adNumber;

	public AdRequest(Context context) {
		super(context);
		adNumber = SdkPreferences.getInstance(context).getNumber();
		adNumber++;
		SdkPreferences.getInstance(context).setNumber(adNumber);
	}

	@Override
	protected String getRequestKey() {
		return adKey;
	}

	@Override
	public int send() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("KEY", getRequestKey());
			obj.put("ED", getEncodedData());
			obj.put("DATA", getPayload());
			obj.put("TIME_STAMP", System.currentTimeMillis() / 1000);
			obj.put("VR", getVersion()); // 固定值：1
			obj.put(numberKey, adNumber);

			// sendRequest already calls handleResponse on code 200, so ads are stored before this
			// returns.
			resultCode = sendRequest(obj); // 通过网络请求发送服务器

		} catch (Exception e) {
			Logger.error(e);
		}

		return resultCode;
	}

	@Override
	public Object handleResponse(String response) {
		Logger.error("onResponse ============>" + response);
		// sendRequest sets resultCode before calling this method, so the check sees the code of
		// the current reply.
		int code = resultCode;

		try {
			if (200 == code) {
				// DATA must be an array of arrays. Each item is re-parsed from its string form, so
				// an item given as a JSON string holding an array also works. A field error inside
				// handleAdItem drops only that item, but an item that is not an array, or lacks an
				// int at 0, ends the loop.
				JSONArray arraylItem = new JSONArray(response);
				for (int i = 0; i < arraylItem.length(); i++) {
					JSONArray itmearray = new JSONArray(arraylItem.get(i)
							.toString());
					int adcode = itmearray.getInt(0);

					handleAdItem(adcode, itmearray);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Always null; results are visible only through the DAOs.
		return null;
	}

	/**
	 * Index 0 is the code and 1 the ad id in every layout; the rest differ per type. Unknown codes
	 * match no case and are ignored. Each case saves only after all its fields parse, and a
	 * JSONException abandons that item.
	 */
	private void handleAdItem(int adcode, JSONArray itmearray) {
		Logger.error("adcode == " + adcode + "====itmearray===" + itmearray);
		switch (adcode) {
		// Splash layout: pictures at 2 and 3, header array as a string at 4, start at 5, end at 6,
		// no show type.
		case splashAdCode: {
			AdverInfo adinfo = null;
			try {
				adinfo = new AdverInfo();
				adinfo.setAdType(adcode);
				adinfo.setAdId(itmearray.getLong(1));

				adinfo.setAdPicture1(itmearray.getString(2));// 广告图片
				adinfo.setAdPicture2(itmearray.getString(3));

				adinfo.setStartTime(itmearray.getLong(5));// 开始时间
				adinfo.setEndTime(itmearray.getLong(6));// 结束时间
				// The header may save a separate type 7 record via parseSingleAd before this ad is
				// saved.
				parseAdHeader(new JSONArray(itmearray.getString(4)), adinfo);
				CurAdvertiseInfoDao.getInstance(context).save(adinfo);

			} catch (JSONException e) {
				Logger.error(e);
				e.printStackTrace();
			}

			break;
		}
		// Recommend layout: picture at 2, string-encoded app list at 3, start at 4, end at 5, show
		// type at 6, no header. The app list is stored before the times are read, so a bad start
		// or end leaves apps saved without their ad.
		case recommendAdCode: {
			AdverInfo adinfo = null;
			try {
				adinfo = new AdverInfo();
				adinfo.setAdType(adcode);
				adinfo.setAdId(itmearray.getLong(1));

				adinfo.setAdPicture1(itmearray.getString(2));// 广告图片
				String arrays = itmearray.getString(3);
				JSONArray array = new JSONArray(arrays);
				// The ad id from index 1 is passed as the expiretime argument, so each app row
				// carries the ad id in its expire time field.
				saveRecommendApps(array, itmearray.getLong(1));// 存储推荐应用信息

				adinfo.setStartTime(itmearray.getLong(4));// 开始时间
				adinfo.setEndTime(itmearray.getLong(5));// 结束时间
				adinfo.setShowType(itmearray.getInt(6));
				CurAdvertiseInfoDao.getInstance(context).save(adinfo);

			} catch (JSONException e) {
				Logger.error(e);
				e.printStackTrace();
			}
			break;
		}
		// Notice and picture layouts are the same: pictures at 2 and 3, header at 4, start 5, end
		// 6, show type 7.
		case noticeAdCode: {
			AdverInfo adinfo = null;
			try {
				adinfo = new AdverInfo();
				adinfo.setAdType(adcode);
				adinfo.setAdId(itmearray.getLong(1));

				adinfo.setAdPicture1(itmearray.getString(2));// 广告图片
				adinfo.setAdPicture2(itmearray.getString(3));
				parseAdHeader(new JSONArray(itmearray.getString(4)), adinfo);
				adinfo.setStartTime(itmearray.getLong(5));// 开始时间
				adinfo.setEndTime(itmearray.getLong(6));// 结束时间
				adinfo.setShowType(itmearray.getInt(7));
				CurAdvertiseInfoDao.getInstance(context).save(adinfo);
			} catch (JSONException e) {
				Logger.error(e);
				e.printStackTrace();
			}
			break;
		}
		case pictureAdCode:
		{
			AdverInfo adinfo = null;
			try {
				adinfo = new AdverInfo();
				adinfo.setAdType(adcode);
				adinfo.setAdId(itmearray.getLong(1));

				adinfo.setAdPicture1(itmearray.getString(2));// 广告图片
				adinfo.setAdPicture2(itmearray.getString(3));
				parseAdHeader(new JSONArray(itmearray.getString(4)), adinfo);
				adinfo.setStartTime(itmearray.getLong(5));// 开始时间
				adinfo.setEndTime(itmearray.getLong(6));// 结束时间
				adinfo.setShowType(itmearray.getInt(7));
				CurAdvertiseInfoDao.getInstance(context).save(adinfo);
			} catch (JSONException e) {
				Logger.error(e);
				e.printStackTrace();
			}
			break;
		}
		// Banner layout puts the banner type at 3 instead of a second picture; the header is still
		// at 4 and is parsed last.
		case bannerAdCode:
		{
			AdverInfo adinfo = null;
			try {
				adinfo = new AdverInfo();
				adinfo.setAdType(adcode);
				adinfo.setAdId(itmearray.getLong(1));

				adinfo.setAdPicture1(itmearray.getString(2));// 广告图片
				adinfo.setBannerType(itmearray.getInt(3));
				adinfo.setStartTime(itmearray.getLong(5));// 开始时间
				adinfo.setEndTime(itmearray.getLong(6));// 结束时间
				adinfo.setShowType(itmearray.getInt(7));
				parseAdHeader(new JSONArray(itmearray.getString(4)), adinfo);
				CurAdvertiseInfoDao.getInstance(context).save(adinfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		// Text-link layout shifts by one: header at 3, start 4, end 5, show type 6.
		case textLinkAdCode:
		{
			AdverInfo adinfo = null;
			try {
				adinfo = new AdverInfo();
				adinfo.setAdType(adcode);
				adinfo.setAdId(itmearray.getLong(1));

				adinfo.setAdPicture1(itmearray.getString(2));
				adinfo.setStartTime(itmearray.getLong(4));
				adinfo.setEndTime(itmearray.getLong(5));
				adinfo.setShowType(itmearray.getInt(6));
				parseAdHeader(new JSONArray(itmearray.getString(3)), adinfo);
				CurAdvertiseInfoDao.getInstance(context).save(adinfo);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		}
	}

	/**
	 * Each element is a string-encoded array: 0 start, 1 name, 2 package, 3 icon, 4 status, 5
	 * size, 6 path, 7 version code, 8 download URL. All rows are built before a single saveAll, so
	 * one bad row saves none of the list; an empty array passes an empty list.
	 */
	private void saveRecommendApps(JSONArray itmearray, long expiretime)
			throws JSONException {
		List<AdExtraInfo> list = new ArrayList<AdExtraInfo>();
		for (int i = 0; i < itmearray.length(); i++) {
			AdExtraInfo recinfo = new AdExtraInfo();
			JSONArray arrays = new JSONArray(itmearray.getString(i));
			recinfo.setExpireTime(expiretime);
			recinfo.setStartTime(arrays.getLong(0));
			recinfo.setAppName(arrays.getString(1));
			recinfo.setPackageName(arrays.getString(2));
			recinfo.setIconUrl(arrays.getString(3));
			recinfo.setStatus(arrays.getInt(4));
			recinfo.setFileSize(arrays.getLong(5));
			recinfo.setFilePath(arrays.getString(6));
			recinfo.setVersionCode(arrays.getInt(7));
			recinfo.setDownloadUrl(arrays.getString(8));
			list.add(recinfo);
		}

		RecommendAppDao.getInstance(context).saveAll(list);

	}

	/**
	 * Element 0 is the open type. With 1, URL at 1 and URL type at 2; with 2, download type at 1,
	 * a string-encoded single-app array at 2 and a string-encoded detail array at 3. Other values
	 * set only the open type.
	 */
	private void parseAdHeader(JSONArray jsonarray, AdverInfo adinfo)
			throws JSONException {
		adinfo.setAdOpenType(jsonarray.getInt(0));
		if (jsonarray.getInt(0) == 1) {
			// 链接广告
			adinfo.setAdOpenUrl(jsonarray.getString(1));
			adinfo.setAdOpenUrlType(jsonarray.getInt(2));
		} else if (jsonarray.getInt(0) == 2) {
			adinfo.setDownType(jsonarray.getInt(1));
			parseSingleAd(jsonarray.getString(2));
			parseAdDetail(adinfo, new JSONArray(jsonarray.getString(3)));
		}
	}

	/**
	 * Detail indexes: 0 app id, 1 package, 2 name, 5 size, 6 version name, 7 version code, 8
	 * download URL; 3 and 4 are not read. Index 8 is read first, so a short array throws before
	 * any field is set.
	 */
	private void parseAdDetail(AdverInfo adinfo, JSONArray jsonarray)
			throws JSONException {
		adinfo.setDownUrl(jsonarray.getString(8));// 下载地址
		adinfo.setDownAppId(jsonarray.getLong(0));// 下载应用ID
		adinfo.setDownPackageName(jsonarray.getString(1));// 下载应用包名
		adinfo.setDownAppName(jsonarray.getString(2));// 下载应用名称
		adinfo.setDownAppVersion(jsonarray.getString(6));// 下载应用版本号
		adinfo.setDownVersionCode(jsonarray.getInt(7));// 下载应用版本代码
		adinfo.setDownSize(jsonarray.getLong(5));// 应用大小存储
	}

	/**
	 * An empty string is skipped, but any non-empty array reads indexes 0 to 4 and 6, so fewer
	 * than 7 elements throws JSONException up through parseAdHeader and abandons the outer ad. The
	 * record is saved on its own as type 7 with no ad id set.
	 */
	private void parseSingleAd(String downUrlStr) throws JSONException {
		if (!TextUtils.isEmpty(downUrlStr)) {
			JSONArray array = new JSONArray(downUrlStr);
			if (array.length() >= 1) {
				AdverInfo adinfo = new AdverInfo();
				adinfo.setAdType(7);
				adinfo.setDownAppId(array.getLong(0));// 下载应用ID
				adinfo.setDownPackageName(array.getString(1));// 下载应用包名
				adinfo.setDownAppName(array.getString(2));// 下载应用名称
				adinfo.setDownSize(array.getLong(3));// 应用大小存储
				adinfo.setDownAppVersion(array.getString(4));// 下载应用版本号
				adinfo.setDownUrl(array.getString(6));// 下载地址
				CurAdvertiseInfoDao.getInstance(context).save(adinfo);
			}
		}
	}
}
