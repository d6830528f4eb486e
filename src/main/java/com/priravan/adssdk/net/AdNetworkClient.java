/*
 * Sends SDK requests to the ad server and opens plain download streams. requestServer gzips a
 * request string, posts it to the server's sdk.php path with a proxy for mobile data, and returns
 * the gunzipped UTF-8 response. It retries up to retryCount times after transport errors, a
 * missing status line, a non-200 code or a read failure. openDownloadStream makes a single GET and
 * hands the open stream and its length to the caller. One shared instance holds the base URL and
 * the retry count.
 */
package com.priravan.adssdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Proxy;

import com.priravan.adssdk.control.SdkPreferences;
import com.priravan.common.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * 广告网络请求
 * 
 */
public class AdNetworkClient {

	/**
	 * Reset to 3 on every getInstance call.
	 */
	private int retryCount = 3;
	private Context context;
	private String baseUrl;
	private static AdNetworkClient instance;

	private AdNetworkClient(Context context) {
		this.context = context;
		baseUrl = "http://ads.example";

	}

	public synchronized static AdNetworkClient getInstance(Context con) {
		if (instance == null) {
			instance = new AdNetworkClient(con);
		}

		// Resetting here gives each caller three attempts, whatever an earlier caller left behind.
		instance.retryCount = 3;
		return instance;
	}

	public String requestServer(String str) {
		return postWithRetry(str, getBaseUrl());
	}

	/**
	 * 单纯发送网络请求，统计信息，有重试因为涉及到广告需要进行重试
	 */
	private String postWithRetry(String poststring, String siteserver) {
		String responseString = null;
		// A local copy, so the attempts used here never change the field.
		int retryCount = this.retryCount;

		while (retryCount > 0) {
			// Every attempt posts to the base URL with /sdk.php appended.
			String httpurl = siteserver + "/sdk.php";

			HttpPost httpPost = new HttpPost(httpurl);

			Logger.debug("request URL==================>> " + httpurl);
			Logger.debug("request ===================>> " + poststring);

			byte[] data = null;
			try {
				Logger.info("request================>" + poststring);
				// A compression failure returns null at once, with no retry; null or empty input
				// makes gzipCompress return null.
				data = gzipCompress(poststring);
			} catch (Exception e) {
				Logger.debug(e);
				return null;
			}
			// The Host header is set explicitly and is independent of the host in the URL.
			httpPost.addHeader("Host", "gateway.example");
			httpPost.setEntity(new ByteArrayEntity(data));

			// Each attempt builds a fresh client with 10 s connect and read timeouts.
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			applyProxy(params);

			AdHttpClient adHttpClient = new AdHttpClient(params);

			HttpResponse response = null;
			try {
				// executeWithRetry makes up to ten attempts of its own, so with retryCount 3 there
				// can be up to 30 execute calls; any exception it throws uses up one outer
				// attempt.
				response = adHttpClient.executeWithRetry(httpPost);
			} catch (Exception e) {
				Logger.debug(e);
				retryCount--;
				Logger.info("connect fail retry to request");
				continue;
			}
			if (response == null || response.getStatusLine() == null) {
				retryCount--;
				Logger.info("response/getStatusLine() is null retry to request");
				continue;
			} else {

				int httpCode = response.getStatusLine().getStatusCode();

				Logger.info("httpCode = " + httpCode + ", url = " + httpurl);

				Logger.info("httpCode = " + httpCode);

				int operatorErrCount = 0;
				// When the posted JSON has KEY equal to SDK_AD, the stored number is set to 0 once
				// any status line arrives; a body that is not JSON is ignored by the empty catch.
				try {
					JSONObject jsonObject = new JSONObject(poststring);

					if ("SDK_AD".equals(jsonObject.optString("KEY"))) {

						SdkPreferences.getInstance(context).setNumber(
								operatorErrCount);
					}
				} catch (Exception e) {
				}

				// A non-200 code shuts the client down and uses up one attempt.
				if (httpCode != 200) {
					retryCount--;
					adHttpClient.getConnectionManager().shutdown();
					Logger.info("Retry to request!");
					continue;

				} else {
					try {

						InputStream bis = response.getEntity().getContent();

						ByteArrayBuffer bab = new ByteArrayBuffer(1024);

						byte[] buffer = new byte[1024];

						int readLen;
						// Reads the whole body into a growable buffer in 1 KB chunks.
						while ((readLen = bis.read(buffer)) != -1) {
							bab.append(buffer, 0, readLen);
						}

						byte[] result = bab.toByteArray();
						byte[] tempData = null;

						// The same buffer objects are reused for decompression; gzipDecompress
						// clears bab first, which is why result was copied out beforehand.
						tempData = gzipDecompress(result, buffer, bab);

						// A failed decompress leaves responseString null, and the method still
						// returns without a retry.
						if (tempData != null) {
							responseString = new String(tempData, "UTF-8");
							Logger.debug("response =================>> "
									+ responseString);
						}

						if (httpCode != 200) {
							Logger.warn("Real response data:\n"
									+ new String(result) + "\n");
							Logger.debug("bab length " + bab.length());
						}

						adHttpClient.getConnectionManager().shutdown();
						return responseString;

					} catch (ParseException e) {
						Logger.debug(e);
						retryCount--;
						continue;
					} catch (IOException e) {
						Logger.debug(e);
						retryCount--;
						continue;
					}
				}
			}
		}
		// Reached only when every attempt has failed, so responseString is still null here.
		return responseString;
	}

	/**
	 * WAP网络增加支持代理
	 */
	private void applyProxy(HttpParams httpParams) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		// Only an available mobile connection gets the system's default proxy; Wi-Fi and other
		// types connect directly.
		if (info != null && info.isAvailable()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String proxyHost = Proxy.getDefaultHost();
			int port = Proxy.getDefaultPort();

			// Proxy.getDefaultHost gives null when no proxy is configured, and then no proxy is
			// set.
			if (proxyHost != null) {

				HttpHost proxy = new HttpHost(proxyHost, port);
				httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxy);

				Logger.info("Use proxy host= " + proxyHost + " port= " + port);
			}
		}
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public static byte[] gzipCompress(String content) throws IOException {

		byte[] result = null;

		// Null or empty content gives null rather than an empty gzip stream.
		if ((content != null) && (content.length() > 0)) {
			byte[] data = content.getBytes("UTF-8");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gos;
			gos = new GZIPOutputStream(baos);
			gos.write(data);
			gos.close();

			result = baos.toByteArray();
		}
		return result;
	}

	private static byte[] gzipDecompress(byte[] data, byte[] buffer,
			ByteArrayBuffer bab) {
		// Null or empty data is returned as given; data that fails to decompress returns null
		// rather than the raw bytes.
		byte[] result = data;
		bab.clear();

		if ((data != null) && (data.length > 0)) {
			try {
				GZIPInputStream gzin = new GZIPInputStream(
						new ByteArrayInputStream(data));
				int length;
				while ((length = gzin.read(buffer)) != -1) {
					bab.append(buffer, 0, length);
				}
				gzin.close();
				result = bab.toByteArray();
			} catch (Exception e) {
				Logger.debug(e);
				result = null;
			}
		}
		return result;
	}

	/**
	 * 开始下载，返回对应url的输入流及总大小
	 * 
	 * @param con
	 * @param url
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	public static Object[] openDownloadStream(Context con, String url)
			throws Exception {
		InputStream stream = null;
		Object[] data = null;
		Logger.info("downloadGet url:" + url);

		// Without an active, available network no request is made and null is returned.
		if (hasNetwork(con)) {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams
					.setConnectionTimeout(httpParams, 60000);
			HttpConnectionParams.setSoTimeout(httpParams, 60000);
			HttpResponse httpResponse = httpClient.execute(httpGet);

			// On a 200 the caller owns the stream and must close it, and the length is negative
			// when the server sends none; on any other code the connection is shut down and null
			// is returned.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				stream = httpResponse.getEntity().getContent();
				long length = httpResponse.getEntity().getContentLength();
				Logger.info("downloadGet -->response" + "  len:" + length);
				// Element 0 is the InputStream and element 1 is a boxed Long.
				data = new Object[] { stream, length };
			} else {
				Logger.info("downloadGet -->response  code"
						+ httpResponse.getStatusLine().getStatusCode());
				httpClient.getConnectionManager().shutdown();
			}

		} else {
			Logger.info("downloadGet net is unavailable!");
		}

		return data;
	}

	/**
	 * 网络是否有效
	 * 
	 * @param con
	 * @return
	 */
	public static boolean hasNetwork(Context con) {
		// An active network that reports isAvailable counts as a network; no active network counts
		// as none.
		boolean network = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();
		if ((networkInfo != null) && (networkInfo.isAvailable())) {
			Logger.info("hasNetwork 网络良好");
		} else {
			Logger.info("hasNetwork 网络异常");
			network = false;
		}
		return network;
	}

}
