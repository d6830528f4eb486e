/*
 * Rebuilds a BaseAppInfo from a Parcel by reading eleven values in a fixed order, and allocates
 * BaseAppInfo arrays. The reads must follow the exact order and types used when the object was
 * written.
 */
package com.priravan.adssdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>创建BaseAppInfo实例的工厂类</p>  
 */

class BaseAppInfoCreator implements Parcelable.Creator<BaseAppInfo> {

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    @Override
    public BaseAppInfo createFromParcel(Parcel source) {
        BaseAppInfo info = new BaseAppInfo();
        info.setAppName(source.readString());
        info.setPackageName(source.readString());
        info.setAppVersionCode(source.readInt());
        info.setAppVersionName(source.readString());
        info.setAppSize(source.readLong());
        info.setAppTotalSize(source.readLong());
        info.setPushInfo(source.readString());
        // The damage flag is stored as one byte and is true only when it equals 1.
        info.setDamage(source.readByte() == 1?true:false);
        info.setApkPath(source.readString());
        // minSdk is read before maxSdk here, so the writer must put them in that order.
        info.setMinSdk(source.readInt());
        info.setMaxSdk(source.readInt());
        return info;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public BaseAppInfo[] newArray(int size) {
        return new BaseAppInfo[size];
    }

}
