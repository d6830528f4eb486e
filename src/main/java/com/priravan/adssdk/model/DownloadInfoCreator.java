/*
 * Rebuilds a DownloadInfo from a Parcel and allocates DownloadInfo arrays on request. The first
 * six values go through setters for the basic app fields. The rest are written straight into
 * download-state fields such as progress, resume flags, part information and delta data. Because
 * Parcel reads are positional, the order and types here must exactly match how the object was
 * written.
 */
package com.priravan.adssdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>创建DownloadInfo实例的工厂类</p>  
 */
class DownloadInfoCreator implements Parcelable.Creator<DownloadInfo> {

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    @Override
    public DownloadInfo createFromParcel(Parcel source) {
        DownloadInfo info = new DownloadInfo();
        info.setAppName(source.readString());
        info.setPackageName(source.readString());
        info.setAppVersionCode(source.readInt());
        info.setAppVersionName(source.readString());
        info.setAppSize(source.readLong());
        info.setPushInfo(source.readString());

        // From here on, fields are assigned directly. Each read type must match the written type,
        // for example readLong for appId and readInt for downloadedBytes.
        info.appId = source.readLong();
        info.iconUrl = source.readString();
        info.author = source.readString();
        info.downloadState = source.readInt();
        info.downloadSizeTotal = source.readLong();
        info.localApkPath = source.readString();
        info.downloadedBytes = source.readInt();
        info.pieceOffset = source.readInt();
        info.pieceIndexBytes = source.readInt();
        // Each boolean is one byte and is true only when it is exactly 1.
        info.resumeSupported = source.readByte() == 1 ? true : false;
        info.resumable = source.readByte() == 1 ? true : false;
        info.marked = source.readByte() == 1 ? true : false;
        info.integrateUrl = source.readString();
        // The multipart URL string goes through its setter, unlike the direct assignments around
        // it.
        info.setMultipartUrlString(source.readString());
        info.partSizeLimit = source.readInt();
        info.currentPartIndex = source.readInt();
        info.isPartialFlag = source.readByte() == 1 ? true : false;
        info.analysisPath = source.readString();
        info.deltaMode = source.readByte() == 1 ? true : false;
        info.deltaSize = source.readLong();
        info.targetMD5 = source.readString();
        info.reqAppInfo = source.readInt();
        info.activityId = source.readInt();
        info.downloadFrom = source.readInt();
        info.fileType = source.readInt();
        info.briefDescription = source.readString();
        info.srcPosition = source.readInt();
        info.downloadingFlag = source.readByte() == 1 ? true : false;
        info.pushSilentDownload = source.readByte() == 1 ? true : false;
        info.extraIndex = source.readInt();
        info.extraState = source.readInt();
        info.forcePauseFlag = source.readByte() == 1 ? true : false;
        // Download SDK bounds are read min then max, the reverse of AppInfoCreator's order.
        info.downloadMinSdk = source.readInt();
        info.downloadMaxSdk = source.readInt();
        info.extraCount = source.readInt();
        return info;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public DownloadInfo[] newArray(int size) {
        return new DownloadInfo[size];
    }

}
