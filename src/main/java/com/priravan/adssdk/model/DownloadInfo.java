package com.priravan.adssdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.common.apn.ApnInfo;
import com.priravan.common.util.Logger;
import com.priravan.common.util.TextUtilsCompat;

/**
 * 下载任务数据类
 */
public class DownloadInfo extends BaseAppInfo implements Parcelable, Cloneable {

    boolean downloadingFlag;
    int currentPartIndex = -1;
    boolean isPartialFlag;
    private String errorInfoSuffix;
    private String[][] errorInfoArray;
    private int errorInfoIndex;
    private int lastIndex;
    private int extraAppType;
    private String[] multipartUrls;
    private String[] statInfoArray;
    int partSizeLimit;
    String multipartUrlString;
    long appId;
    String downloadPath;
    String downloadUrl;
    int downloadState;
    long downloadSizeTotal;
    String localApkPath;
    int downloadedBytes;
    int pieceOffset;
    int pieceIndexBytes;
    boolean resumeSupported;
    boolean resumable = false;
    boolean marked = false;
    String appVersionInfo;
    boolean completed = false;
    String downloadTaskId;
    int downloadMode;
    int completeCount;
    int fileType = 1;
    String apkDownloadPath;
    long realtimeSize;
    int pieceTotal = -1;
    int pieceCount = -1;
    String downloadDescription;
    boolean pausedFlag = false;
    private String downloadFileName;
    int pieceStart = -1;
    int pieceEnd = -1;
    boolean forcePauseFlag = false;
    private DownloadSpeedMeter speedMeter = new DownloadSpeedMeter();
    private SpeedMonitor speedMonitor = new SpeedMonitor();
    int downloadMinSdk = 0;
    int downloadMaxSdk = Integer.MAX_VALUE;
    int extraCount = 0;

    public long getAppId() {
        return appId;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public long getDownloadSizeTotal() {
        return downloadSizeTotal;
    }

    public String getApkDownloadPath() {
        return apkDownloadPath;
    }

    public int getPieceCount() {
        return pieceCount;
    }

    public String getCurrentPartUrl() {
        String currentPartUrl = null;
        if (-1 == currentPartIndex) {
            currentPartUrl = appVersionInfo;
        } else if (multipartUrls != null && currentPartIndex >= 0 && currentPartIndex < multipartUrls.length) {
            currentPartUrl = multipartUrls[currentPartIndex];
        }
        return currentPartUrl;
    }

    @Override
    public String getApkPath() {
        return localApkPath;
    }

    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getPieceOffset() {
        return pieceOffset;
    }

    public int getPieceIndexBytes() {
        return pieceIndexBytes;
    }

    public boolean isResumable() {
        return resumable;
    }

    public boolean isMarked() {
        return marked;
    }

    public String getMultipartUrlString() {
        return multipartUrlString;
    }

    public String getDownloadFileName() {
        return TextUtilsCompat.isEmpty((CharSequence) downloadFileName) ? getCurrentPartUrl() : downloadFileName;
    }

    public int getPartSizeLimit() {
        return partSizeLimit;
    }

    public int getCurrentPartIndex() {
        return currentPartIndex;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public boolean hasErrorInfo() {
        return errorInfoArray != null;
    }

    public int getPieceTotal() {
        return pieceTotal;
    }

    public int getPieceStart() {
        return pieceStart;
    }

    public String getSpeedText() {
        return this.speedMeter.getSpeedText();
    }

    public long getCurrentPartSize() {
        return -1 == currentPartIndex ? (completed ? realtimeSize : appSize) : currentPartIndex < multipartUrls.length - 1 ? partSizeLimit : (completed ? realtimeSize : appSize) - ((long) currentPartIndex) * partSizeLimit;
    }

    public String getDownloadDescription() {
        return downloadDescription;
    }

    public boolean isCompleted() {
        return completed;
    }

    public long getRealtimeSize() {
        return realtimeSize;
    }

    public String getDownloadTaskId() {
        return downloadTaskId;
    }

    public long getRealtimeSizeValue() {
        return completed ? realtimeSize : appSize;
    }

    public int getDownloadMode() {
        return downloadMode;
    }

    public int getFileType() {
        return fileType;
    }

    public boolean isDownloadingFlag() {
        return downloadingFlag;
    }

    public boolean isPausedFlag() {
        return pausedFlag;
    }

    public String getAppVersionInfo() {
        return appVersionInfo;
    }

    public boolean moveToNextPart() {
        boolean moveSuccess = false;
        if (multipartUrls != null && currentPartIndex >= 0 && currentPartIndex < multipartUrls.length - 1) {
            currentPartIndex++;
            pieceOffset = 0;
            moveSuccess = true;
        }
        return moveSuccess;
    }

    public void startSizeStat() {
        speedMeter.start();
    }

    public void stopSizeStat() {
        speedMeter.stop();
    }

    public void pauseSpeedStat() {
        speedMonitor.reset();
    }

    public void resumeSpeedStat() {
        speedMonitor.start();
    }

    public void computePieces() {
        if (partSizeLimit > 0) {
            currentPartIndex = downloadedBytes / partSizeLimit;
            pieceOffset = downloadedBytes % partSizeLimit;
        }
    }

    public void resetPieces() {
        currentPartIndex = -1;
        pieceOffset = downloadedBytes;
    }

    public boolean isPieceAligned() {
        boolean aligned = true;
        if (getCurrentPartIndex() == -1) {
            if (getDownloadedBytes() != 0) {
                aligned = false;
            }
        } else if (getDownloadedBytes() % partSizeLimit != 0) {
            aligned = false;
        }
        return aligned;
    }

    public int getExtraAppType() {
        return extraAppType;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadState(int newState) {
        if (downloadState != newState && 1 == newState) {
            pauseSpeedStat();
            resumeSpeedStat();
        }
        downloadState = newState;
    }

    public void setDownloadSizeTotal(long downloadSizeTotal) {
        this.downloadSizeTotal = downloadSizeTotal;
    }

    public void setApkDownloadPath(String apkDownloadPath) {
        this.apkDownloadPath = apkDownloadPath;
    }

    public void setPieceCount(int pieceCount) {
        this.pieceCount = pieceCount;
    }

    @Override
    public void setApkPath(String apkPath) {
        this.localApkPath = apkPath;
    }

    public void setDownloadedBytes(int downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setPieceOffset(int pieceOffset) {
        this.pieceOffset = pieceOffset;
    }

    public void setPieceIndexBytes(int pieceIndexBytes) {
        this.pieceIndexBytes = pieceIndexBytes;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public void setAppVersionInfo(String appVersionInfo) {
        this.appVersionInfo = appVersionInfo;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setMultipartUrlString(String multipartUrlString) {
        this.multipartUrlString = multipartUrlString;
        if (multipartUrlString == null) {
            multipartUrls = null;
        } else {
            multipartUrls = multipartUrlString.split(",");
        }
    }

    public void setForcePauseFlag(boolean forcePauseFlag) {
        this.forcePauseFlag = forcePauseFlag;
    }

    public void setDownloadFileNameRaw(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public void setPartSizeLimit(int partSizeLimit) {
        this.partSizeLimit = partSizeLimit;
    }

    public void setCurrentPartIndex(int currentPartIndex) {
        this.currentPartIndex = currentPartIndex;
    }

    public boolean isPartialFlag() {
        return isPartialFlag;
    }

    public void setPartialFlag(boolean partialFlag) {
        this.isPartialFlag = partialFlag;
    }

    public void setErrorInfoSuffix(String errorInfoSuffix) {
        this.errorInfoSuffix = errorInfoSuffix;
    }

    public void setDownloadDescription(String downloadDescription) {
        this.downloadDescription = downloadDescription;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public void setDownloadingFlag(boolean downloadingFlag) {
        this.downloadingFlag = downloadingFlag;
    }

    public void setRealtimeSize(long realtimeSize) {
        this.realtimeSize = realtimeSize;
    }

    public void setDownloadTaskId(String downloadTaskId) {
        this.downloadTaskId = downloadTaskId;
    }

    public int getResetFlag() {
        return completeCount;
    }

    /** 0 = check the received byte count. */
    public int getSizeCheckFlag() {
        return 0;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public void setPieceTotal(int pieceTotal) {
        this.pieceTotal = pieceTotal;
    }

    public void setPieceStart(int pieceStart) {
        this.pieceStart = pieceStart;
    }

    public void setPieceEnd(int pieceEnd) {
        this.pieceEnd = pieceEnd;
    }

    public void addSpeedBytes(long bytes) {
        this.speedMeter.downloadedBytes += bytes;
        this.speedMonitor.costTime += bytes;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    public void setExtraAppType(int extraAppType) {
        this.extraAppType = extraAppType;
    }

    public void setPausedFlag(boolean pausedFlag) {
        this.pausedFlag = pausedFlag;
    }

    @Override
    public int getMinSdk() {
        return this.downloadMinSdk;
    }

    @Override
    public int getMaxSdk() {
        return this.downloadMaxSdk;
    }

    @Override
    public void setMinSdk(int minSdk) {
        this.downloadMinSdk = minSdk;
    }

    @Override
    public void setMaxSdk(int maxSdk) {
        this.downloadMaxSdk = maxSdk;
    }

    public int getExtraCount() {
        return this.extraCount;
    }

    public void setErrorStat(String error, String detail, ApnInfo httpStat) {
        if (statInfoArray == null) {
            this.statInfoArray = new String[6];
        }
        this.statInfoArray[0] = error;
        this.statInfoArray[1] = String.valueOf(downloadSizeTotal);
        this.statInfoArray[2] = detail;
        this.statInfoArray[3] = httpStat.getProxyHost();
        this.statInfoArray[4] = String.valueOf(httpStat.getProxyPort());
        this.statInfoArray[5] = String.valueOf(this.completed ? getRealtimeSize() : getAppSize());
    }

    public void addErrorInfo(String error, ApnInfo httpStat) {
        addErrorInfo(-1, error, "", httpStat);
    }

    public void addErrorInfo(int flag, String error, String detail, ApnInfo httpStat) {
        if (errorInfoArray == null) {
            errorInfoArray = new String[6][];
            errorInfoIndex = -1;
        }
        int length = errorInfoArray.length;
        if (errorInfoIndex < length - 1) {
            String[] errorInfo = new String[14];
            errorInfo[0] = String.valueOf(flag);
            errorInfo[1] = error;
            errorInfo[2] = getDownloadFileName();
            errorInfo[3] = String.valueOf(downloadedBytes);
            errorInfo[4] = String.valueOf(getRealtimeSizeValue());
            errorInfo[5] = String.valueOf(partSizeLimit);
            errorInfo[6] = String.valueOf(currentPartIndex);
            errorInfo[7] = String.valueOf(pieceOffset);
            errorInfo[8] = String.valueOf(pieceIndexBytes);
            errorInfo[9] = detail;
            if (httpStat != null) {
                errorInfo[10] = httpStat.getApn();
                errorInfo[11] = httpStat.getProxyHost();
                errorInfo[12] = String.valueOf(httpStat.getProxyPort());
            } else {
                errorInfo[10] = "";
                errorInfo[11] = "";
                errorInfo[12] = "";
            }
            errorInfo[13] = errorInfoSuffix;
            this.errorInfoArray[(errorInfoIndex + 1)] = errorInfo;
            errorInfoIndex++;
            return;
        }
        Logger.debug(" the error info array is full!");
    }

    @Override
    public DownloadInfo clone() {
        DownloadInfo downloadInfo;
        try {
            downloadInfo = (DownloadInfo) super.clone();
        } catch (Exception e) {
            Logger.error(e);
            downloadInfo = new DownloadInfo();
        }
        return downloadInfo;
    }

    public void copyFrom(DownloadInfo downloadInfo) {
        this.appSize = downloadInfo.appSize;
        this.downloadUrl = downloadInfo.downloadUrl;
        this.downloadSizeTotal = downloadInfo.downloadSizeTotal;
        this.downloadState = downloadInfo.downloadState;
        this.downloadPath = downloadInfo.downloadPath;
        this.appId = downloadInfo.appId;
        this.resumeSupported = downloadInfo.resumeSupported;
        this.appName = downloadInfo.appName;
        this.packageName = downloadInfo.packageName;
        this.appVersionName = downloadInfo.appVersionName;
        this.appVersionCode = downloadInfo.appVersionCode;
        this.resumable = downloadInfo.resumable;
        this.completed = downloadInfo.completed;
        this.realtimeSize = downloadInfo.realtimeSize;
        this.downloadTaskId = downloadInfo.downloadTaskId;
        this.apkDownloadPath = downloadInfo.apkDownloadPath;
        this.fileType = downloadInfo.fileType;
    }

    public static DownloadInfo fromAppInfo(AppInfo appInfo) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setAppName(appInfo.getAppName());
        downloadInfo.setAppSize(appInfo.getAppSize());
        downloadInfo.setAppVersionName(appInfo.getAppVersionName());
        downloadInfo.setAppVersionCode(appInfo.getAppVersionCode());
        downloadInfo.setPackageName(appInfo.getPackageName());
        downloadInfo.setAppId(appInfo.getAppId());
        downloadInfo.setDownloadPath(appInfo.getIconUrl());
        downloadInfo.setResumable(appInfo.isHistoricalVersion());
        downloadInfo.setPieceCount(appInfo.getSrcPosition());
        downloadInfo.setAppVersionInfo(appInfo.getIntegrateUrl());
        downloadInfo.setMultipartUrlString(appInfo.getMultipartUrlString());
        downloadInfo.setDownloadDescription(appInfo.getAnalysisPath());
        downloadInfo.setPushInfo(appInfo.getPushInfo());
        downloadInfo.setCompleted(appInfo.isDeltaMode());
        downloadInfo.setRealtimeSize(appInfo.getDeltaSize());
        downloadInfo.setDownloadTaskId(appInfo.getTargetMD5());
        downloadInfo.setDownloadMode(appInfo.getReqAppInfo());
        downloadInfo.setPieceTotal(appInfo.getActivityId());
        downloadInfo.setCompleteCount(appInfo.getDownloadFrom());
        downloadInfo.setFileType(appInfo.getFileType());
        downloadInfo.setDownloadUrl(appInfo.getAuthor());
        downloadInfo.setFileType(appInfo.getFileType());
        downloadInfo.setApkDownloadPath(appInfo.getMBriefDescription());
        downloadInfo.setPausedFlag(appInfo.isPushSilentDownload());
        downloadInfo.setPieceStart(appInfo.getExtraIndex());
        downloadInfo.setPieceEnd(appInfo.getExtraState());
        downloadInfo.setForcePauseFlag(appInfo.isForcePauseFlag());
        downloadInfo.setMinSdk(appInfo.getMinSdk());
        downloadInfo.setMaxSdk(appInfo.getMaxSdk());
        downloadInfo.setExtraCount(appInfo.getExtraCount());
        downloadInfo.setExtraAppType(appInfo.getExtraAppType());
        return downloadInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.appName);
        parcel.writeString(this.packageName);
        parcel.writeInt(this.appVersionCode);
        parcel.writeString(this.appVersionName);
        parcel.writeLong(this.appSize);
        parcel.writeString(this.pushInfo);
        parcel.writeLong(this.appId);
        parcel.writeString(this.downloadPath);
        parcel.writeString(this.downloadUrl);
        parcel.writeInt(this.downloadState);
        parcel.writeLong(this.downloadSizeTotal);
        parcel.writeString(this.localApkPath);
        parcel.writeInt(this.downloadedBytes);
        parcel.writeInt(this.pieceOffset);
        parcel.writeInt(this.pieceIndexBytes);
        parcel.writeByte(this.resumeSupported ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.resumable ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.marked ? (byte) 1 : (byte) 0);
        parcel.writeString(this.appVersionInfo);
        parcel.writeString(this.multipartUrlString);
        parcel.writeInt(this.partSizeLimit);
        parcel.writeInt(this.currentPartIndex);
        parcel.writeByte(this.isPartialFlag ? (byte) 1 : (byte) 0);
        parcel.writeString(this.downloadDescription);
        parcel.writeByte(this.completed ? (byte) 1 : (byte) 0);
        parcel.writeLong(this.realtimeSize);
        parcel.writeString(this.downloadTaskId);
        parcel.writeInt(this.downloadMode);
        parcel.writeInt(this.pieceTotal);
        parcel.writeInt(this.completeCount);
        parcel.writeInt(this.fileType);
        parcel.writeString(this.apkDownloadPath);
        parcel.writeInt(this.pieceCount);
        parcel.writeByte(this.downloadingFlag ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.pausedFlag ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.pieceStart);
        parcel.writeInt(this.pieceEnd);
        parcel.writeByte(this.forcePauseFlag ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.downloadMinSdk);
        parcel.writeInt(this.downloadMaxSdk);
        parcel.writeInt(this.extraCount);
    }

    public static final Creator CREATOR = new DownloadInfoCreator();
}
