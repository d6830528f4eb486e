/*
 * Answers questions about installed apps from the package manager: whether a package is installed
 * and how its version code compares with a given one. A single shared instance is built on the
 * first request from the context passed then; later contexts are ignored. Every check rests on
 * getVersionCode, which maps a missing package to -1.
 */
package com.priravan.adssdk.control;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 包管理器
 * 
 */
public class PackageChecker {
	
	private static PackageChecker instance;
	private Context context;
	private SdkPreferences adPreferences;
	private PackageManager packageManager;

	private PackageChecker(Context context) {
		this.context = context;
		adPreferences = SdkPreferences.getInstance(this.context);
		packageManager = this.context.getPackageManager();
	}

	/**
	 * Synchronized so that two threads cannot both create the instance.
	 */
	public static synchronized PackageChecker getInstance(Context context) {
		if (instance == null) {
			instance = new PackageChecker(context);
		}
		return instance;
	}

	/**
	 * 根据应用包名查找手机中是否安装了该应用
	 * 
	 * @return 若安装则返回对应的app的VersionCode，若不能找到对应的应用则返回-1
	 */
	public int getVersionCode(String packageName) {
		int versionCode = -1;

		try {
			PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
			if (pi == null) {
				return versionCode;
			} else {
				return pi.versionCode;
			}

		} catch (PackageManager.NameNotFoundException e) {
			return versionCode;
		}
	}

	/**
	 * 判断应用是否安装 根据应用包名查找手机中是否安装了该应用，若存在（VersionCode > 0）则返回true,否则false
	 */
	public boolean isInstalled(String packageName) {
		// A version code of 0 also counts as not installed, since only values above zero pass.
		return (getVersionCode(packageName) > 0) ? true : false;
	}

	/**
	 * 判断应用是否存在并与给定的版本号一致
	 */
	public boolean isVersionEqual(String packageName, int versionCode) {
		return checkVersion(packageName, versionCode, false);
	}

	/**
	 * 判断应用是否存在并与给定的版本号进行验证
	 */
	public boolean checkVersion(String packageName, int versionCode,
			boolean autoupdate) {
		// With autoupdate the check passes when the installed code is at least versionCode
		// (installed 12, given 10: true). Without it the codes must match exactly (12 against 10:
		// false). An app that is not installed is always false.
		boolean bool = true;
		int packageVersionCode = getVersionCode(packageName);
		if (packageVersionCode > 0) {// 安装了
			if (autoupdate) {
				if (packageVersionCode < versionCode) {
					bool = false;
				}
			} else {
				if (packageVersionCode != versionCode) {
					bool = false;
				}
			}
		} else {
			bool = false;
		}
		return bool;
	}

}
