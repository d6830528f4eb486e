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

        info.downloadId = source.readLong();
        info.downloadUrl = source.readString();
        info.savePath = source.readString();
        info.downloadState = source.readInt();
        info.downloadedSize = source.readLong();
        info.fileMd5 = source.readString();
        info.progress = source.readInt();
        info.retryCount = source.readInt();
        info.priority = source.readInt();
        info.autoInstall = source.readByte() == 1 ? true : false;
        info.silentDownload = source.readByte() == 1 ? true : false;
        info.showNotification = source.readByte() == 1 ? true : false;
        info.iconUrl = source.readString();
        info.tempPath = source.readString();
        info.errorCode = source.readInt();
        info.source = source.readInt();
        info.deleted = source.readByte() == 1 ? true : false;
        info.signature = source.readString();
        info.deltaMode = source.readByte() == 1 ? true : false;
        info.deltaSize = source.readLong();
        info.targetMd5 = source.readString();
        info.threadCount = source.readInt();
        info.partCount = source.readInt();
        info.networkType = source.readInt();
        info.fileType = source.readInt();
        info.extraInfo = source.readString();
        info.srcPosition = source.readInt();
        info.wifiOnly = source.readByte() == 1 ? true : false;
        info.paused = source.readByte() == 1 ? true : false;
        info.extraIndex = source.readInt();
        info.extraState = source.readInt();
        info.forcePause = source.readByte() == 1 ? true : false;
        info.maxSdk = source.readInt();
        info.minSdk = source.readInt();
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
