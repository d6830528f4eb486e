package com.priravan.adssdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.net.AdNetworkClient;
import com.priravan.adssdk.storage.StoragePaths;
import com.priravan.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 广告页面基类: 广告图片缓存 (与 FloatingAdWindow 同一目录, 文件名为 url.hashCode()).
 */
public class AdBaseActivity extends Activity {

	private final String adDirName = "/azcommonad";// 广告缓存目录名称

	protected String cachePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化广告缓存目录
		if (StoragePaths.isExternalWritable()) {
			cachePath = Environment.getExternalStorageDirectory() + adDirName;
		} else {
			cachePath = getCacheDir() + adDirName;
		}
		new File(cachePath).mkdirs();
	}

	/** 广告图片: 横屏时用第二张 (如果已缓存) */
	public Bitmap loadAdBitmap(AdverInfo ad) {
		if (ad == null) {
			return null;
		}
		Bitmap bitmap = null;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& !TextUtils.isEmpty(ad.getAdPicture2())) {
			bitmap = loadIconBitmap(ad.getAdPicture2());
		}
		return bitmap != null ? bitmap : loadIconBitmap(ad.getAdPicture1());
	}

	/** 从缓存目录读取图片, 解码失败时删除缓存文件 */
	Bitmap loadIconBitmap(String url) {
		if (url == null) {
			return null;
		}
		File file = new File(cachePath, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			file.delete();
		}
		return bitmap;
	}

	/** 下载广告的第 index 张图片到缓存目录 */
	void cacheAdImage(AdverInfo ad, int index) {
		if (ad == null) {
			return;
		}
		String url = index == 1 ? ad.getAdPicture1() : ad.getAdPicture2();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		File file = new File(cachePath, String.valueOf(url.hashCode()));
		if (file.exists()) {
			return;
		}
		File tempFile = new File(cachePath, url.hashCode() + ".tmp");
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			Object[] openUrlInfo = AdNetworkClient.openDownloadStream(this, url);
			if (openUrlInfo == null || openUrlInfo[0] == null) {
				return;
			}
			inputStream = (InputStream) openUrlInfo[0];
			outputStream = new FileOutputStream(tempFile);
			byte[] buffer = new byte[1024];
			int count;
			while ((count = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, count);
			}
			outputStream.close();
			tempFile.renameTo(file);
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			try {
				if (inputStream != null) inputStream.close();
				if (outputStream != null) outputStream.close();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
