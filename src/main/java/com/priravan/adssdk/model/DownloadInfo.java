/*
 * Tracks one download task: which app it fetches, its state, how many bytes are done and which URL
 * part is current. A task runs either in whole-file mode, with currentPartIndex -1 and
 * integrateUrl as the source, or in multipart mode. In multipart mode setMultipartUrlString splits
 * the comma list, and computePieces, moveToNextPart and getCurrentPartSize walk parts of
 * partSizeLimit bytes. Delta mode swaps appSize for deltaSize as the total. The task also keeps
 * speed trackers, a bounded log of error records and one error-stat record; fromAppInfo builds it
 * from an AppInfo, clone and copyFrom copy it, and writeToParcel flattens it.
 */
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
    /**
     * -1 selects whole-file mode using integrateUrl; 0 and above index multipartUrls.
     */
    int currentPartIndex = -1;
    boolean isPartialFlag;
    private String errorInfoSuffix;
    /**
     * Up to six error records filled by addErrorInfo; errorInfoIndex is the last filled slot, -1
     * when empty.
     */
    private String[][] errorInfoArray;
    private int errorInfoIndex;
    private int lastIndex;
    private int extraAppType;
    private String[] multipartUrls;
    private String[] statInfoArray;
    int partSizeLimit;
    String multipartUrlString;
    long appId;
    String iconUrl;
    String author;
    int downloadState;
    long downloadSizeTotal;
    /**
     * Backs getApkPath and setApkPath, which override the base apkPath field.
     */
    String localApkPath;
    int downloadedBytes;
    /**
     * Byte offset within the current part; resetPieces sets it to the full downloaded count in
     * whole-file mode.
     */
    int pieceOffset;
    int pieceIndexBytes;
    boolean resumeSupported;
    boolean resumable = false;
    boolean marked = false;
    String integrateUrl;
    boolean deltaMode = false;
    String targetMD5;
    int reqAppInfo;
    int downloadFrom;
    int fileType = 1;
    String briefDescription;
    long deltaSize;
    int activityId = -1;
    int srcPosition = -1;
    String analysisPath;
    boolean pushSilentDownload = false;
    private String downloadFileName;
    int extraIndex = -1;
    int extraState = -1;
    boolean forcePauseFlag = false;
    /**
     * The meter feeds getSpeedText and is driven by startSizeStat and stopSizeStat;
     * setDownloadState resets and restarts the monitor.
     */
    private DownloadSpeedMeter speedMeter = new DownloadSpeedMeter();
    private SpeedMonitor speedMonitor = new SpeedMonitor();
    /**
     * SDK bounds used by the overridden min and max accessors instead of the base fields, with the
     * same open defaults.
     */
    int downloadMinSdk = 0;
    int downloadMaxSdk = Integer.MAX_VALUE;
    int extraCount = 0;

    public long getAppId() {
        return appId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAuthor() {
        return author;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public long getDownloadSizeTotal() {
        return downloadSizeTotal;
    }

    public String getBriefDescription() {
        return briefDescription;
    }

    public int getSrcPosition() {
        return srcPosition;
    }

    public String getCurrentPartUrl() {
        String currentPartUrl = null;
        // Whole-file mode returns integrateUrl and a valid part index returns that part. Any other
        // index, or an absent part array, gives null.
        if (-1 == currentPartIndex) {
            currentPartUrl = integrateUrl;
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
        // Falls back to the current part URL when no explicit name was set, so the result may be
        // null.
        return TextUtilsCompat.isEmpty(downloadFileName) ? getCurrentPartUrl() : downloadFileName;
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

    public int getActivityId() {
        return activityId;
    }

    public int getExtraIndex() {
        return extraIndex;
    }

    public String getSpeedText() {
        return this.speedMeter.getSpeedText();
    }

    public long getCurrentPartSize() {
        // Example with partSizeLimit 1000, appSize 2500 and three parts: index 0 or 1 gives 1000,
        // the last index 2 gives 2500 - 2*1000 = 500, and -1 gives the whole 2500. In multipart
        // mode multipartUrls must be set, since its length is read. deltaSize replaces appSize
        // when deltaMode is on.
        return -1 == currentPartIndex ? (deltaMode ? deltaSize : appSize) : currentPartIndex < multipartUrls.length - 1 ? partSizeLimit : (deltaMode ? deltaSize : appSize) - ((long) currentPartIndex) * partSizeLimit;
    }

    public String getAnalysisPath() {
        return analysisPath;
    }

    public boolean isDeltaMode() {
        return deltaMode;
    }

    public long getDeltaSize() {
        return deltaSize;
    }

    public String getTargetMD5() {
        return targetMD5;
    }

    public long getTotalBytes() {
        // The byte count the task must reach: deltaSize in delta mode, appSize otherwise.
        return deltaMode ? deltaSize : appSize;
    }

    public int getReqAppInfo() {
        return reqAppInfo;
    }

    public int getFileType() {
        return fileType;
    }

    public boolean isDownloadingFlag() {
        return downloadingFlag;
    }

    public boolean isPushSilentDownload() {
        return pushSilentDownload;
    }

    public String getIntegrateUrl() {
        return integrateUrl;
    }

    public boolean moveToNextPart() {
        boolean moveSuccess = false;
        // Advances only from a real part that is not the last. With three parts, index 1 moves to
        // 2 and returns true; index 2 or whole-file mode (-1) returns false and leaves state
        // alone.
        if (multipartUrls != null && currentPartIndex >= 0 && currentPartIndex < multipartUrls.length - 1) {
            currentPartIndex++;
            // The new part starts from its first byte.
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
        // Derives the position from bytes done: 2500 bytes with parts of 1000 gives index 2 and
        // offset 500. A non-positive limit leaves index and offset unchanged, which also avoids
        // dividing by zero.
        if (partSizeLimit > 0) {
            currentPartIndex = downloadedBytes / partSizeLimit;
            pieceOffset = downloadedBytes % partSizeLimit;
        }
    }

    public void resetPieces() {
        // Switches to whole-file mode, where the offset is simply the total number of bytes
        // already downloaded.
        currentPartIndex = -1;
        pieceOffset = downloadedBytes;
    }

    public boolean isPieceAligned() {
        boolean aligned = true;
        // Whole-file mode counts as aligned only before any byte arrives. Multipart mode is
        // aligned when the count is an exact multiple of partSizeLimit, e.g. 2000 with parts of
        // 1000 but not 2500. partSizeLimit must be non-zero in multipart mode.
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

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDownloadState(int newState) {
        // Only a change into state 1 resets and then restarts the speed monitor. Setting 1 again,
        // or setting any other state, leaves the monitor as it is.
        if (downloadState != newState && 1 == newState) {
            pauseSpeedStat();
            resumeSpeedStat();
        }
        downloadState = newState;
    }

    public void setDownloadSizeTotal(long downloadSizeTotal) {
        this.downloadSizeTotal = downloadSizeTotal;
    }

    public void setBriefDescription(String briefDescription) {
        this.briefDescription = briefDescription;
    }

    public void setSrcPosition(int srcPosition) {
        this.srcPosition = srcPosition;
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

    public void setIntegrateUrl(String integrateUrl) {
        this.integrateUrl = integrateUrl;
    }

    public void setDeltaMode(boolean deltaMode) {
        this.deltaMode = deltaMode;
    }

    public void setMultipartUrlString(String multipartUrlString) {
        // Keeps the string and its split array in step. split drops trailing empty entries, and
        // null clears the array.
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

    public void setAnalysisPath(String analysisPath) {
        this.analysisPath = analysisPath;
    }

    public void setReqAppInfo(int reqAppInfo) {
        this.reqAppInfo = reqAppInfo;
    }

    public void setDownloadingFlag(boolean downloadingFlag) {
        this.downloadingFlag = downloadingFlag;
    }

    public void setDeltaSize(long deltaSize) {
        this.deltaSize = deltaSize;
    }

    public void setTargetMD5(String targetMD5) {
        this.targetMD5 = targetMD5;
    }

    public int getDownloadFrom() {
        return downloadFrom;
    }

    /** 0 = check the received byte count. */
    public int getSizeCheckFlag() {
        return 0;
    }

    public void setDownloadFrom(int downloadFrom) {
        this.downloadFrom = downloadFrom;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setExtraIndex(int extraIndex) {
        this.extraIndex = extraIndex;
    }

    public void setExtraState(int extraState) {
        this.extraState = extraState;
    }

    public void addSpeedBytes(long bytes) {
        // Adds the received bytes to the meter whose total getSpeedText reports from.
        this.speedMeter.downloadedBytes += bytes;
        this.speedMonitor.costTime += bytes;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    public void setExtraAppType(int extraAppType) {
        this.extraAppType = extraAppType;
    }

    public void setPushSilentDownload(boolean pushSilentDownload) {
        this.pushSilentDownload = pushSilentDownload;
    }

    @Override
    public int getMinSdk() {
        // These overrides read and write downloadMinSdk and downloadMaxSdk, so values set through
        // them never reach the base minSdk and maxSdk fields.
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
        // The array is allocated once and overwritten on each call, so only the latest stat
        // survives. httpStat is dereferenced and must not be null. Slot 1 holds downloadSizeTotal
        // and slot 5 the expected total: deltaSize in delta mode, appSize otherwise.
        if (statInfoArray == null) {
            this.statInfoArray = new String[6];
        }
        this.statInfoArray[0] = error;
        this.statInfoArray[1] = String.valueOf(downloadSizeTotal);
        this.statInfoArray[2] = detail;
        this.statInfoArray[3] = httpStat.getProxyHost();
        this.statInfoArray[4] = String.valueOf(httpStat.getProxyPort());
        this.statInfoArray[5] = String.valueOf(this.deltaMode ? getDeltaSize() : getAppSize());
    }

    public void addErrorInfo(String error, ApnInfo httpStat) {
        // Shorthand that records flag -1 and an empty detail.
        addErrorInfo(-1, error, "", httpStat);
    }

    public void addErrorInfo(int flag, String error, String detail, ApnInfo httpStat) {
        // The first call creates room for six records and sets the index to -1, so the first
        // record lands in slot 0.
        if (errorInfoArray == null) {
            errorInfoArray = new String[6][];
            errorInfoIndex = -1;
        }
        int length = errorInfoArray.length;
        // A record is accepted while the last filled slot is below 5. After six records the index
        // is 5, and further errors are only logged and dropped.
        if (errorInfoIndex < length - 1) {
            // Each record snapshots the task's position (file name, bytes done, total, part size,
            // part index and offsets) together with the caller's flag, error and detail, so it
            // reflects the state at the moment of failure.
            String[] errorInfo = new String[14];
            errorInfo[0] = String.valueOf(flag);
            errorInfo[1] = error;
            errorInfo[2] = getDownloadFileName();
            errorInfo[3] = String.valueOf(downloadedBytes);
            errorInfo[4] = String.valueOf(getTotalBytes());
            errorInfo[5] = String.valueOf(partSizeLimit);
            errorInfo[6] = String.valueOf(currentPartIndex);
            errorInfo[7] = String.valueOf(pieceOffset);
            errorInfo[8] = String.valueOf(pieceIndexBytes);
            errorInfo[9] = detail;
            // Without network info, the three network slots hold empty strings rather than null.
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
            // Shallow copy: the arrays, the speed meter and the monitor objects are shared with
            // the original, so their state changes show up in both.
            downloadInfo = (DownloadInfo) super.clone();
        } catch (Exception e) {
            Logger.error(e);
            // On failure a blank task is returned instead of null.
            downloadInfo = new DownloadInfo();
        }
        return downloadInfo;
    }

    public void copyFrom(DownloadInfo downloadInfo) {
        // Copies only identity, size, state, resume and delta fields. Part URLs, piece positions,
        // paths, error records and speed trackers keep this object's values.
        this.appSize = downloadInfo.appSize;
        this.author = downloadInfo.author;
        this.downloadSizeTotal = downloadInfo.downloadSizeTotal;
        this.downloadState = downloadInfo.downloadState;
        this.iconUrl = downloadInfo.iconUrl;
        this.appId = downloadInfo.appId;
        this.resumeSupported = downloadInfo.resumeSupported;
        this.appName = downloadInfo.appName;
        this.packageName = downloadInfo.packageName;
        this.appVersionName = downloadInfo.appVersionName;
        this.appVersionCode = downloadInfo.appVersionCode;
        this.resumable = downloadInfo.resumable;
        this.deltaMode = downloadInfo.deltaMode;
        this.deltaSize = downloadInfo.deltaSize;
        this.targetMD5 = downloadInfo.targetMD5;
        this.briefDescription = downloadInfo.briefDescription;
        this.fileType = downloadInfo.fileType;
    }

    public static DownloadInfo fromAppInfo(AppInfo appInfo) {
        // Builds a fresh task from catalogue data. partSizeLimit and currentPartIndex are not
        // copied, so the task starts in whole-file mode with a zero part size until those are set.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setAppName(appInfo.getAppName());
        downloadInfo.setAppSize(appInfo.getAppSize());
        downloadInfo.setAppVersionName(appInfo.getAppVersionName());
        downloadInfo.setAppVersionCode(appInfo.getAppVersionCode());
        downloadInfo.setPackageName(appInfo.getPackageName());
        downloadInfo.setAppId(appInfo.getAppId());
        downloadInfo.setIconUrl(appInfo.getIconUrl());
        // resumable is taken from the app's historical-version flag.
        downloadInfo.setResumable(appInfo.isHistoricalVersion());
        downloadInfo.setSrcPosition(appInfo.getSrcPosition());
        downloadInfo.setIntegrateUrl(appInfo.getIntegrateUrl());
        // Goes through the splitting setter, so the new task already has its part array.
        downloadInfo.setMultipartUrlString(appInfo.getMultipartUrlString());
        downloadInfo.setAnalysisPath(appInfo.getAnalysisPath());
        downloadInfo.setPushInfo(appInfo.getPushInfo());
        downloadInfo.setDeltaMode(appInfo.isDeltaMode());
        downloadInfo.setDeltaSize(appInfo.getDeltaSize());
        downloadInfo.setTargetMD5(appInfo.getTargetMD5());
        downloadInfo.setReqAppInfo(appInfo.getReqAppInfo());
        downloadInfo.setActivityId(appInfo.getActivityId());
        downloadInfo.setDownloadFrom(appInfo.getDownloadFrom());
        downloadInfo.setFileType(appInfo.getFileType());
        downloadInfo.setAuthor(appInfo.getAuthor());
        downloadInfo.setFileType(appInfo.getFileType());
        downloadInfo.setBriefDescription(appInfo.getMBriefDescription());
        downloadInfo.setPushSilentDownload(appInfo.isPushSilentDownload());
        downloadInfo.setExtraIndex(appInfo.getExtraIndex());
        downloadInfo.setExtraState(appInfo.getExtraState());
        downloadInfo.setForcePauseFlag(appInfo.isForcePauseFlag());
        // AppInfo does not override these getters, so they return the base fields, while the
        // setters here write the download-specific ones.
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
        // Uses its own layout, not the base one. appTotalSize, isDamage, the base apkPath and
        // lastIndex are left out, and the split URL array, error records and speed trackers are
        // not parceled. The reader must follow this exact order.
        parcel.writeString(this.appName);
        parcel.writeString(this.packageName);
        parcel.writeInt(this.appVersionCode);
        parcel.writeString(this.appVersionName);
        parcel.writeLong(this.appSize);
        parcel.writeString(this.pushInfo);
        parcel.writeLong(this.appId);
        parcel.writeString(this.iconUrl);
        parcel.writeString(this.author);
        parcel.writeInt(this.downloadState);
        parcel.writeLong(this.downloadSizeTotal);
        parcel.writeString(this.localApkPath);
        parcel.writeInt(this.downloadedBytes);
        parcel.writeInt(this.pieceOffset);
        parcel.writeInt(this.pieceIndexBytes);
        parcel.writeByte(this.resumeSupported ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.resumable ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.marked ? (byte) 1 : (byte) 0);
        parcel.writeString(this.integrateUrl);
        parcel.writeString(this.multipartUrlString);
        parcel.writeInt(this.partSizeLimit);
        parcel.writeInt(this.currentPartIndex);
        parcel.writeByte(this.isPartialFlag ? (byte) 1 : (byte) 0);
        parcel.writeString(this.analysisPath);
        parcel.writeByte(this.deltaMode ? (byte) 1 : (byte) 0);
        parcel.writeLong(this.deltaSize);
        parcel.writeString(this.targetMD5);
        parcel.writeInt(this.reqAppInfo);
        parcel.writeInt(this.activityId);
        parcel.writeInt(this.downloadFrom);
        parcel.writeInt(this.fileType);
        parcel.writeString(this.briefDescription);
        parcel.writeInt(this.srcPosition);
        parcel.writeByte(this.downloadingFlag ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.pushSilentDownload ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.extraIndex);
        parcel.writeInt(this.extraState);
        parcel.writeByte(this.forcePauseFlag ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.downloadMinSdk);
        parcel.writeInt(this.downloadMaxSdk);
        parcel.writeInt(this.extraCount);
    }

    /**
     * Static field the Parcelable mechanism uses to rebuild tasks from a Parcel.
     */
    public static final Creator CREATOR = new DownloadInfoCreator();
}
