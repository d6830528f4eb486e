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

        info.appId = source.readLong();
        info.downloadPath = source.readString();
        info.downloadUrl = source.readString();
        info.downloadState = source.readInt();
        info.downloadSizeTotal = source.readLong();
        info.localApkPath = source.readString();
        info.downloadedBytes = source.readInt();
        info.pieceOffset = source.readInt();
        info.pieceIndexBytes = source.readInt();
        info.resumeSupported = source.readByte() == 1 ? true : false;
        info.resumable = source.readByte() == 1 ? true : false;
        info.marked = source.readByte() == 1 ? true : false;
        info.appVersionInfo = source.readString();
        info.setMultipartUrlString(source.readString());
        info.partSizeLimit = source.readInt();
        info.currentPartIndex = source.readInt();
        info.isPartialFlag = source.readByte() == 1 ? true : false;
        info.downloadDescription = source.readString();
        info.completed = source.readByte() == 1 ? true : false;
        info.realtimeSize = source.readLong();
        info.downloadTaskId = source.readString();
        info.downloadMode = source.readInt();
        info.pieceTotal = source.readInt();
        info.completeCount = source.readInt();
        info.fileType = source.readInt();
        info.apkDownloadPath = source.readString();
        info.pieceCount = source.readInt();
        info.downloadingFlag = source.readByte() == 1 ? true : false;
        info.pausedFlag = source.readByte() == 1 ? true : false;
        info.pieceStart = source.readInt();
        info.pieceEnd = source.readInt();
        info.forcePauseFlag = source.readByte() == 1 ? true : false;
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
