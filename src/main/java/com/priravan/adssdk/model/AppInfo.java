/*
 * Carries the catalogue data for one app as a mutable bean. It extends the shared base fields with
 * listing, payment, download-source, delta-update and multipart-download details. Most setters
 * store values directly, but a few normalise input: the author falls back to a placeholder, an
 * empty description is ignored, and the multipart URL string is split into an array kept alongside
 * it. clone makes a shallow copy, and writeToParcel flattens inherited and own fields into a
 * Parcel in one fixed order. DownloadInfo.fromAppInfo reads many of the getters here to build a
 * download task from an instance.
 */
package com.priravan.adssdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.common.util.Logger;
import com.priravan.common.util.TextUtilsCompat;

import java.util.Arrays;
import java.util.List;

/**
 * 应用信息数据类
 */
public class AppInfo extends BaseAppInfo implements Parcelable, Cloneable {

    /**
     * Starts at -1 until an id is set; fromAppInfo copies it into the download task.
     */
    private long appId = -1;
    private String iconUrl;
    private String iconRawUrl;
    private String author;
    private String commentsNumber;
    private int appCategoryId;
    private String downloadNumber;
    /**
     * Rating defaults to 0 until setAppStars is called.
     */
    private float appStars = 0.0f;
    private String editorWords;
    private String appDescription;
    private int productType;
    private String cornerIconUrl;
    private boolean isFavorites = false;
    private String appPromulgateTime;
    private String historyCount;
    private int otherAppCount;
    private String installApkPath = null;
    private long favoritesTime;
    /**
     * Raw lists; writeToParcel passes screenshots, thumbnails, libs and extraList to
     * writeStringList, so they are expected to hold String elements.
     */
    List screenshots;
    List extraList;
    List thumbnails;
    List libs;

    protected boolean isPay = false;
    protected String appPay;
    protected int tradeNo;

    /**
     * Stays at -1 until setInstallTime stores a value.
     */
    private long installTime = -1;
    int safeState;
    String signature;

    private String adaptiveState;

    private boolean isHistoricalVersion = false;
    private String integrateUrl;
    /**
     * Comma-separated part URLs as received; setMultipartUrlString derives multipartUrls from it,
     * and only this string is parceled.
     */
    private String multipartUrlString;
    private String[] multipartUrls;
    private int partSizeLimit;

    private String updateDes;

    private boolean official;
    private String officialIconUrl;

    private String giftIconUrl;
    private String recommDescr;
    /**
     * Defaults to -1 and is forwarded unchanged to DownloadInfo.
     */
    private int srcPosition = -1;

    private String analysisPath;

    private boolean isHitItem;
    private String hitItemSynopsis;
    private String hitItemImageUrl;

    /**
     * When isDeltaMode is true, DownloadInfo treats deltaSize instead of appSize as the byte
     * total, and targetMD5 travels with it.
     */
    private boolean isDeltaMode = false;
    private long deltaSize;
    private String targetMD5;
    private int reqAppInfo;
    /**
     * Defaults to -1 and is copied into the download task by fromAppInfo.
     */
    private int activityId = -1;
    private String minSystemVersion;
    private int downloadFrom;

    /**
     * Both default to -1 and are forwarded to DownloadInfo by fromAppInfo.
     */
    private int extraIndex = -1;
    private int extraState = -1;


    private String category;
    private int tariffType;
    private String tariff;
    private int appType;
    private String mBriefDescription;
    private String mDownloadInfo;
    private boolean isPushSilentDownload;
    /**
     * Defaults to 1, the same default DownloadInfo uses for its own fileType.
     */
    private int fileType = 1;
    private String mNewDescription;
    private String extraInfo;
    private boolean isForcePause;
    private boolean forcePauseFlag;

    private int extraAppType;

    private int extraCount;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconRawUrl(String iconRawUrl) {
        this.iconRawUrl = iconRawUrl;
    }

    public void setEditorWords(String editorWords) {
        this.editorWords = editorWords;
    }

    public void setAppDescription(String appDescription) {
        // Null or empty input is ignored, so an earlier non-empty description survives a later
        // blank update.
        if (!TextUtilsCompat.isEmpty(appDescription)) {
            this.appDescription = appDescription;
        }
    }

    public void setCommentsNumber(String commentsNumber) {
        this.commentsNumber = commentsNumber;
    }

    public void setAppCategoryId(int appCategoryId) {
        this.appCategoryId = appCategoryId;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        // Null or empty input becomes the literal "Unknown", so getAuthor returns null only if
        // this setter was never called.
        this.author = TextUtilsCompat.isEmpty(author) ? "Unknown" : author;
    }

    public void setDownloadNumberText(String downloadNumberText) {
        this.downloadNumberText = downloadNumberText;
    }

    public void setAppStarsText(String appStarsText) {
        this.appStarsText = appStarsText;
    }

    public void setPromulgateTimeText(String promulgateTimeText) {
        this.promulgateTimeText = promulgateTimeText;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setCornerIconUrl(String cornerIconUrl) {
        this.cornerIconUrl = cornerIconUrl;
    }

    public void setDownloadNumber(String downloadNumber) {
        this.downloadNumber = downloadNumber;
    }

    public void setAppStars(float appStars) {
        this.appStars = appStars;
    }

    public void setFavorites(boolean isFavorites) {
        this.isFavorites = isFavorites;
    }

    public void setAppPromulgateTime(String appPromulgateTime) {
        this.appPromulgateTime = appPromulgateTime;
    }

    public void setHistoryCount(String historyCount) {
        this.historyCount = historyCount;
    }

    public void setOtherAppCount(int otherAppCount) {
        this.otherAppCount = otherAppCount;
    }

    public void setInstallApkPath(String installApkPath) {
        this.installApkPath = installApkPath;
    }

    public void setFavoritesTime(long favoritesTime) {
        this.favoritesTime = favoritesTime;
    }

    public void setPay(boolean isPay) {
        this.isPay = isPay;
    }

    public void setAppPay(String appPay) {
        this.appPay = appPay;
    }

    public void setTradeNo(int tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setAdaptiveState(String state) {
        this.adaptiveState = state;
    }

    /**
     * 是否为历史旧版本
     */
    public boolean isHistoricalVersion() {
        return isHistoricalVersion;
    }

    public void setHistoricalVersion(boolean historicalVersion) {
        isHistoricalVersion = historicalVersion;
    }

    /**
     * Becomes the task's whole-file URL in DownloadInfo, which fetches it while no part index is
     * current.
     */
    public String getIntegrateUrl() {
        return integrateUrl;
    }

    public void setIntegrateUrl(String integrateUrl) {
        this.integrateUrl = integrateUrl;
    }

    /**
     * fromAppInfo passes this through DownloadInfo's setter, so the task builds its own split
     * array from the same string.
     */
    public String getMultipartUrlString() {
        return multipartUrlString;
    }

    public void setPartSizeLimit(int partSizeLimit) {
        this.partSizeLimit = partSizeLimit;
    }

    public void setMultipartUrlString(String multipartUrlString) {
        // Keeps the raw string and its split form in step. Example: "u1,u2,u3" gives three part
        // URLs. String.split drops trailing empty entries, so "u1,u2," gives two, while "" gives
        // one empty entry. Null clears both.
        this.multipartUrlString = multipartUrlString;
        if (multipartUrlString == null) {
            multipartUrls = null;
        } else {
            multipartUrls = multipartUrlString.split(",");
        }
    }

    /**
     * Forwarded unchanged to DownloadInfo by fromAppInfo.
     */
    public int getSrcPosition() {
        return srcPosition;
    }

    public void setSrcPosition(int srcPosition) {
        this.srcPosition = srcPosition;
    }

    public String getAnalysisPath() {
        return analysisPath;
    }

    public void setAnalysisPath(String analysisPath) {
        this.analysisPath = analysisPath;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public void setOfficialIconUrl(String officialIconUrl) {
        this.officialIconUrl = officialIconUrl;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public void setRecommDescr(String recommDescr) {
        this.recommDescr = recommDescr;
    }

    public void setHitItem(boolean hitItem) {
        isHitItem = hitItem;
    }

    public void setHitItemSynopsis(String hitItemSynopsis) {
        this.hitItemSynopsis = hitItemSynopsis;
    }

    public void setHitItemImageUrl(String hitItemImageUrl) {
        this.hitItemImageUrl = hitItemImageUrl;
    }

    /**
     * fromAppInfo copies the flag, size and hash into the task, where the flag decides which size
     * counts as the total.
     */
    public boolean isDeltaMode() {
        return isDeltaMode;
    }

    public long getDeltaSize() {
        return deltaSize;
    }

    public String getTargetMD5() {
        return targetMD5;
    }

    public void setDeltaMode(boolean deltaMode) {
        isDeltaMode = deltaMode;
    }

    public void setDeltaSize(long deltaSize) {
        this.deltaSize = deltaSize;
    }

    public void setTargetMD5(String targetMD5) {
        this.targetMD5 = targetMD5;
    }

    /**
     * Copied as-is into the download task and parceled there.
     */
    public int getReqAppInfo() {
        return reqAppInfo;
    }

    public void setReqAppInfo(int reqAppInfo) {
        this.reqAppInfo = reqAppInfo;
    }

    public int getActivityId() {
        return activityId;
    }

    public int getExtraIndex() {
        return extraIndex;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setExtraIndex(int extraIndex) {
        this.extraIndex = extraIndex;
    }

    public void setMinSystemVersion(String minSystemVersion) {
        this.minSystemVersion = minSystemVersion;
    }

    public int getDownloadFrom() {
        return downloadFrom;
    }

    public void setDownloadFrom(int downloadFrom) {
        this.downloadFrom = downloadFrom;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setMBriefDescription(String briefDescription) {
        this.mBriefDescription = briefDescription;
    }

    public String getMBriefDescription() {
        return mBriefDescription;
    }

    public void setTariffType(int tariffType) {
        this.tariffType = tariffType;
    }

    /**
     * Forwarded to DownloadInfo, which parcels it with its own state.
     */
    public boolean isPushSilentDownload() {
        return isPushSilentDownload;
    }

    public void setPushSilentDownload(boolean pushSilentDownload) {
        isPushSilentDownload = pushSilentDownload;
    }

    /**
     * fromAppInfo reads this for the task's file type.
     */
    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setMNewDescription(String mNewDescription) {
        this.mNewDescription = mNewDescription;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isForcePauseFlag() {
        return forcePauseFlag;
    }

    public void setForcePauseFlag(boolean forcePauseFlag) {
        this.forcePauseFlag = forcePauseFlag;
    }

    public int getExtraState() {
        return extraState;
    }

    public void setExtraState(int extraState) {
        this.extraState = extraState;
    }

    public int getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public AppInfo clone() {
        AppInfo appInfo = null;
        try {
            // super.clone gives a field-by-field shallow copy: lists, the multipartUrls array and
            // strings are shared with the original, so mutating a list through the copy affects
            // both.
            appInfo = (AppInfo) super.clone();
            return appInfo;
        } catch (CloneNotSupportedException e) {
            // On failure the error is logged and null is returned, so callers must handle a null
            // copy.
            Logger.error(e);
            return appInfo;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one fixed sequence of inherited and own fields and does not call the base
        // writeToParcel. The reading side has to consume exactly these values in this order, and
        // an added field must go in the same position on both sides.
        dest.writeLong(appId);
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeLong(appSize);
        dest.writeString(iconUrl);
        dest.writeString(iconRawUrl);
        dest.writeString(author);
        dest.writeInt(appVersionCode);
        dest.writeString(appVersionName);
        dest.writeString(commentsNumber);
        dest.writeInt(appCategoryId);
        dest.writeString(downloadNumber);
        dest.writeFloat(appStars);
        dest.writeString(editorWords);
        dest.writeString(appDescription);
        dest.writeInt(productType);
        dest.writeString(cornerIconUrl);
        // Booleans go out as one byte, 1 for true and 0 for false; a reader must read a byte, not
        // an int.
        dest.writeByte(isFavorites ? (byte) 1 : 0);
        dest.writeString(appPromulgateTime);
        dest.writeString(historyCount);
        dest.writeInt(otherAppCount);
        dest.writeString(installApkPath);
        dest.writeLong(favoritesTime);
        // Raw lists are written with writeStringList, which relies on their elements being
        // Strings.
        dest.writeStringList(screenshots);
        dest.writeStringList(thumbnails);
        dest.writeStringList(libs);
        dest.writeByte(isPay ? (byte) 1 : 0);
        dest.writeString(appPay);
        dest.writeInt(tradeNo);
        dest.writeLong(installTime);
        dest.writeInt(safeState);
        dest.writeString(signature);
        dest.writeString(adaptiveState);
        dest.writeByte(isHistoricalVersion ? (byte) 1 : 0);
        dest.writeString(integrateUrl);
        // Only the comma string is written; the derived multipartUrls array itself is not.
        dest.writeString(multipartUrlString);
        dest.writeInt(partSizeLimit);
        dest.writeString(analysisPath);
        dest.writeByte(official ? (byte) 1 : 0);
        dest.writeString(officialIconUrl);
        dest.writeString(pushInfo);
        dest.writeString(recommDescr);
        dest.writeByte(isHitItem ? (byte) 1 : 0);
        dest.writeString(hitItemSynopsis);
        dest.writeString(hitItemImageUrl);
        dest.writeByte(isDeltaMode ? (byte) 1 : 0);
        dest.writeLong(deltaSize);
        dest.writeString(targetMD5);
        dest.writeInt(reqAppInfo);
        dest.writeInt(activityId);
        dest.writeString(minSystemVersion);
        dest.writeInt(downloadFrom);
        dest.writeString(category);
        dest.writeString(tariff);
        dest.writeInt(appType);
        dest.writeString(mBriefDescription);
        dest.writeInt(tariffType);
        dest.writeByte(isPushSilentDownload ? (byte) 1 : 0);
        dest.writeInt(fileType);
        dest.writeInt(srcPosition);
        dest.writeString(giftIconUrl);
        dest.writeString(mNewDescription);
        dest.writeInt(extraIndex);
        dest.writeInt(extraState);
        dest.writeByte(forcePauseFlag ? (byte) 1 : 0);
        // The three display-text variants are written here, between forcePauseFlag and extraList.
        dest.writeString(downloadNumberText);
        dest.writeString(appStarsText);
        dest.writeString(promulgateTimeText);
        dest.writeStringList(extraList);
        // maxSdk precedes minSdk here, the reverse of the base class layout; a reader must follow
        // this order.
        dest.writeInt(maxSdk);
        dest.writeInt(minSdk);
        dest.writeString(extraInfo);
        dest.writeInt(extraCount);
    }

    @Override
    public String toString() {
        // Dumps most fields and renders the part array with Arrays.toString, which prints "null"
        // for a null array. It then appends the base class text on a new line.
        return "AppInfo{aid=" + appId + ", iconUrl='" + iconUrl + '\'' + ", iconRawUrl='" + iconRawUrl + '\'' + ", author='" + author + '\'' + ", commentsNumber='" + commentsNumber + '\'' + ", appCategoryId=" + appCategoryId + ", downloadNumber='" + downloadNumber + '\'' + ", appStars=" + appStars + ", editorWords='" + editorWords + '\'' + ", appDescription='" + appDescription + '\'' + ", productType=" + productType + ", cornerIconUrl='" + cornerIconUrl + '\'' + ", isFavorites=" + isFavorites + ", appPromulgateTime='" + appPromulgateTime + '\'' + ", historyCount='" + historyCount + '\'' + ", otherAppCount=" + otherAppCount + ", installApkPath='" + installApkPath + '\'' + ", favoritesTime=" + favoritesTime + ", screenshots=" + screenshots + ", thumbnails=" + thumbnails + ", libs=" + libs + ", isPay=" + isPay + ", appPay='" + appPay + '\'' + ", tradeNo=" + tradeNo + ", installTime=" + installTime + ", permissions=" + ", safeState=" + safeState + ", signature='" + signature + '\'' + ", adaptiveState='" + adaptiveState + '\'' + ", isHistoricalVersion=" + isHistoricalVersion + ", integrateUrl='" + integrateUrl + '\'' + ", multipartUrlString='" + multipartUrlString + '\'' + ", multipartUrls=" + Arrays.toString(multipartUrls) + ", partSizeLimit=" + partSizeLimit + ", updateDes='" + updateDes + '\'' + ", official=" + official + ", officialIconUrl='" + officialIconUrl + '\'' + ", giftIconUrl='" + giftIconUrl + '\'' + ", recommDescr='" + recommDescr + '\'' + ", srcPosition=" + srcPosition + ", analysisPath='" + analysisPath + '\'' + ", isHitItem=" + isHitItem + ", hitItemSynopsis='" + hitItemSynopsis + '\'' + ", hitItemImageUrl='" + hitItemImageUrl + '\'' + ", isDeltaMode=" + isDeltaMode + ", deltaSize=" + deltaSize + ", targetMD5='" + targetMD5 + '\'' + ", reqAppInfo=" + reqAppInfo + ", activityId=" + activityId + ", minSystemVersion='" + minSystemVersion + '\'' + ", downloadFrom=" + downloadFrom + ", appType=" + appType + ", category='" + category + '\'' + ", tariffType=" + tariffType + ", tariff='" + tariff + '\'' + ", mBriefDescription='" + mBriefDescription + '\'' + ", mDownloadInfo='" + mDownloadInfo + '\'' + ", isPushSilentDownload=" + isPushSilentDownload + ", fileType=" + fileType + ", mNewDescription='" + mNewDescription + '\'' + ", isForcePause=" + isForcePause + '}' + '\n' + super.toString();
    }

    /**
     * Android's Parcelable mechanism looks up this static field to recreate instances from a
     * Parcel.
     */
    public static final Creator CREATOR = new AppInfoCreator();
    /**
     * Display-text variants filled by the *Text setters; they are declared here but parceled with
     * the other fields.
     */
    private String promulgateTimeText;
    private String appStarsText;
    private String downloadNumberText;

    /**
     * Forwarded to DownloadInfo by fromAppInfo; not included in the parcel written here.
     */
    public int getExtraAppType() {
        return extraAppType;
    }

    public void setExtraAppType(int extraAppType) {
        this.extraAppType = extraAppType;
    }


}
