/*
 * Holds the identity and size fields shared by app records: name, package, version, sizes, push
 * payload, damage flag and SDK range. Subclasses use the protected fields directly and may
 * override both the accessors and the parcel layout. writeToParcel here writes only this class's
 * fields, in a fixed order.
 */
package com.priravan.adssdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseAppInfo implements Parcelable {
    protected String apkPath;
    protected String appName;
    protected String packageName;
    protected int appVersionCode;
    protected String appVersionName;
    protected long appSize;
    protected long appCacheSize;
    protected long appTotalSize;
    protected String pushInfo;
    protected boolean isDamage;
    protected int minSdk;
    protected int maxSdk;
    private int mType;

    public BaseAppInfo() {
        this.pushInfo = null;
        this.isDamage = false;
        this.minSdk = 0;
        // minSdk 0 and maxSdk Integer.MAX_VALUE mean an unconfigured record places no SDK limit.
        this.maxSdk = Integer.MAX_VALUE;
        // mType appears only in toString and is not parceled.
        this.mType = 2;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getAppVersionName() {
        return this.appVersionName;
    }

    public long getAppSize() {
        return this.appSize;
    }

    public int getAppVersionCode() {
        return this.appVersionCode;
    }

    public String getPushInfo() {
        return this.pushInfo;
    }

    /**
     * DownloadInfo overrides this getter and its setter to use its own path field.
     */
    public String getApkPath() {
        return this.apkPath;
    }

    /**
     * DownloadInfo overrides the SDK accessors, so on that subclass these base fields are
     * bypassed.
     */
    public int getMinSdk() {
        return this.minSdk;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
    }

    public void setAppSize(long size) {
        this.appSize = size;
    }

    public void setAppVersionCode(int versionCode) {
        this.appVersionCode = versionCode;
    }

    public void setDamage(boolean isDamage) {
        this.isDamage = isDamage;
    }

    public void setAppTotalSize(long appTotalSize) {
        this.appTotalSize = appTotalSize;
    }

    public int getMaxSdk() {
        return this.maxSdk;
    }

    public void setMinSdk(int minSdk) {
        this.minSdk = minSdk;
    }

    public void setMaxSdk(int maxSdk) {
        this.maxSdk = maxSdk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes eleven values in this order; appCacheSize and mType are left out, and a reader
        // must take the same sequence.
        parcel.writeString(this.appName);
        parcel.writeString(this.packageName);
        parcel.writeInt(this.appVersionCode);
        parcel.writeString(this.appVersionName);
        parcel.writeLong(this.appSize);
        parcel.writeLong(this.appTotalSize);
        parcel.writeString(this.pushInfo);
        parcel.writeByte(this.isDamage ? (byte) 1 : (byte) 0);
        parcel.writeString(this.apkPath);
        parcel.writeInt(this.minSdk);
        parcel.writeInt(this.maxSdk);
    }

    /**
     * Static field the Parcelable mechanism uses to rebuild base records.
     */
    public static final Creator CREATOR = new BaseAppInfoCreator();

    @Override
    public String toString() {
        return "BaseAppInfo [apkPath=" + this.apkPath + ", appName=" + this.appName + ", packageName=" + this.packageName + ", appVersionCode=" + this.appVersionCode + ", appVersionName=" + this.appVersionName + ", appSize=" + this.appSize + ", appCacheSize=" + this.appCacheSize + ", appTotalSize=" + this.appTotalSize + ", pushInfo=" + this.pushInfo + ", isDamage=" + this.isDamage + ", mMinSdk=" + this.minSdk + ", mMaxSdk=" + this.maxSdk + ", mType=" + this.mType + "]";
    }
}
