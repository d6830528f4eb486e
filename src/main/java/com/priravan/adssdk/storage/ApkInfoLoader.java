package com.priravan.adssdk.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 读取未安装apk文件的信息.
 */
public class ApkInfoLoader {

	/**
	 * @param iconOnly true 返回apk的图标 (Drawable), false 返回 PackageInfo
	 * @return null 如果apk无效
	 */
	public static Object loadApkInfo(Context context, String apkPath, boolean iconOnly) {
		if (apkPath == null) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null || !iconOnly) {
			return info;
		}
		ApplicationInfo appInfo = info.applicationInfo;
		appInfo.sourceDir = apkPath;
		appInfo.publicSourceDir = apkPath;
		return appInfo.loadIcon(pm);
	}
}
