/*
 * Rebuilds an AppInfo from a Parcel by reading each value back in one fixed sequence, and supplies
 * typed arrays for Parcelable array handling. Parcel reads are positional, so each read consumes
 * exactly the next value written. The sequence and types must stay identical to those used when
 * the AppInfo was written, or each later field shifts and gets the wrong data. Adding a field
 * means adding its read at the same position as its write.
 */
package com.priravan.adssdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * <p>创建AppInfo实例的工厂类</p>  
 */
class AppInfoCreator implements Parcelable.Creator<AppInfo> {

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    @Override
    public AppInfo createFromParcel(Parcel source) {
        // Starts from a default-constructed AppInfo. Each read below then overwrites one property,
        // mostly through setters and a few by direct field access.
        AppInfo info = new AppInfo();
        info.setAppId(source.readLong());
        info.setAppName(source.readString());
        info.setPackageName(source.readString());
        info.setAppSize(source.readLong());
        info.setIconUrl(source.readString());
        info.setIconRawUrl(source.readString());
        info.setAuthor(source.readString());
        info.setAppVersionCode(source.readInt());
        info.setAppVersionName(source.readString());
        info.setCommentsNumber(source.readString());
        info.setAppCategoryId(source.readInt());
        info.setDownloadNumber(source.readString());
        info.setAppStars(source.readFloat());
        info.setEditorWords(source.readString());
        info.setAppDescription(source.readString());
        info.setProductType(source.readInt());
        info.setCornerIconUrl(source.readString());
        // Booleans travel as a single byte. Exactly 1 becomes true, and any other value, including
        // 0, becomes false.
        info.setFavorites(source.readByte() == 1 ? true : false);
        info.setAppPromulgateTime(source.readString());
        info.setHistoryCount(source.readString());
        info.setOtherAppCount(source.readInt());
        info.setInstallApkPath(source.readString());
        info.setFavoritesTime(source.readLong());
        // readStringList fills the list it is given, so a fresh ArrayList is assigned first. The
        // same create-then-fill pattern is repeated for thumbnails, libs and extraList.
        info.screenshots = new ArrayList<String>();
        source.readStringList(info.screenshots);
        info.thumbnails = new ArrayList<String>();
        source.readStringList(info.thumbnails);
        info.libs = new ArrayList<String>();
        source.readStringList(info.libs);
        info.setPay(source.readByte() == 1 ? true : false);
        info.setAppPay(source.readString());
        info.setTradeNo(source.readInt());
        info.setInstallTime(source.readLong());
        // safeState and signature are assigned directly instead of through setters, but still in
        // their fixed slot in the sequence.
        info.safeState = source.readInt();
        info.signature = source.readString();
        info.setAdaptiveState(source.readString());
        info.setHistoricalVersion(source.readByte() == 1 ? true : false);
        info.setIntegrateUrl(source.readString());
        info.setMultipartUrlString(source.readString());
        info.setPartSizeLimit(source.readInt());
        info.setAnalysisPath(source.readString());
        info.setOfficial(source.readByte() == 1 ? true : false);
        info.setOfficialIconUrl(source.readString());
        info.setPushInfo(source.readString());
        info.setRecommDescr(source.readString());
        info.setHitItem(source.readByte() == 1 ? true : false);
        info.setHitItemSynopsis(source.readString());
        info.setHitItemImageUrl(source.readString());
        info.setDeltaMode(source.readByte() == 1 ? true : false);
        info.setDeltaSize(source.readLong());
        info.setTargetMD5(source.readString());
        info.setReqAppInfo(source.readInt());
        info.setActivityId(source.readInt());
        info.setMinSystemVersion(source.readString());
        info.setDownloadFrom(source.readInt());
        info.setCategory(source.readString());
        info.setTariff(source.readString());
        info.setAppType(source.readInt());
        info.setMBriefDescription(source.readString());
        info.setTariffType(source.readInt());
        info.setPushSilentDownload(source.readByte() == 1 ? true : false);
        info.setFileType(source.readInt());
        info.setSrcPosition(source.readInt());
        info.setGiftIconUrl(source.readString());
        info.setMNewDescription(source.readString());
        info.setExtraIndex(source.readInt());
        info.setExtraState(source.readInt());
        info.setForcePauseFlag(source.readByte() == 1 ? true : false);
        info.setDownloadNumberText(source.readString());
        info.setAppStarsText(source.readString());
        info.setPromulgateTimeText(source.readString());
        info.extraList = new ArrayList<String>();
        source.readStringList(info.extraList);
        // Here maxSdk is read before minSdk, the reverse of BaseAppInfoCreator. Swapping the two
        // lines would silently exchange the values.
        info.setMaxSdk(source.readInt());
        info.setMinSdk(source.readInt());
        info.setExtraInfo(source.readString());
        // This is the last value read. Any data placed after it in the Parcel is left unread by
        // this method.
        info.setExtraCount(source.readInt());
        return info;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public AppInfo[] newArray(int size) {
        // Only allocates an array of the requested length, with all entries starting as null.
        return new AppInfo[size];
    }

}
