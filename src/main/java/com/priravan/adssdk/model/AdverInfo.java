/*
 * Mutable record for one ad resource. It holds the type and open mode, id, display window, four
 * picture strings, and an open address with its own type code. It also holds the details of an app
 * to download: URLs, package, name, version string and code, id, size, download, show and banner
 * types, and a delayed-show count. It is a getter/setter bean with no logic except toString. Each
 * setter stores its argument unchecked, so ints and longs stay 0 and strings stay null until set.
 */
package com.priravan.adssdk.model;

/**
 * <p>
 * 广告资源信息
 * </p>
 * 
 */
public class AdverInfo {

    private int adType; // 广告类型
    private int adOpenType; // 广告打开方式
    private long adId; // 广告ID
    /**
     * startTime and endTime are independent longs. Nothing here requires endTime to be after
     * startTime or checks their units.
     */
    private long startTime;// 广告展示起始时间
    private long endTime;// 广告展示结束时间

    /**
     * The four picture slots are separate fields rather than a list. Any of them may stay null,
     * and no code here orders or counts them.
     */
    private String adPicture1;
    private String adPicture2;
    private String adPicture3;
    private String adPicture4;

    private String adOpenUrl; // 广告打开的地址
    /**
     * Type code for adOpenUrl, stored apart from adOpenType. The two are set and read
     * independently.
     */
    private int adOpenUrlType;
    /**
     * Kept alongside downUrl with no link between them. Each has its own setter, and either may be
     * set without the other.
     */
    private String downAzUrl; // 应用下载安装地址

    private String downUrl; // 应用下载地址
    private String downPackageName; // 应用包名
    private String downAppName; // 应用名称
    private String downAppVersion; // 应用版本号
    private long downAppId; // 应用编号
    private int downType; // 下载类型
    /**
     * Size of the app download as a long. No unit is defined or enforced here.
     */
    private long downSize;
    private int showType; // 展示类型
    private int bannerType; // 横幅类型
    /**
     * Numeric counterpart of the string downAppVersion. The two are not kept in sync, so changing
     * one leaves the other as it was.
     */
    private int downVersionCode; // 应用版本代码 (versionCode)
    private int showDelayedTimes; // 展示延迟次数

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getDownPackageName() {
        return downPackageName;
    }

    public void setDownPackageName(String downPackageName) {
        this.downPackageName = downPackageName;
    }

    public String getDownAppName() {
        return downAppName;
    }

    public void setDownAppName(String downAppName) {
        this.downAppName = downAppName;
    }

    public long getDownAppId() {
        return downAppId;
    }

    public void setDownAppId(long downAppId) {
        this.downAppId = downAppId;
    }

    public String getDownAppVersion() {
        return downAppVersion;
    }

    public void setDownAppVersion(String downAppVersion) {
        this.downAppVersion = downAppVersion;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public String getAdPicture1() {
        return adPicture1;
    }

    public void setAdPicture1(String adPicture1) {
        this.adPicture1 = adPicture1;
    }

    public String getAdPicture2() {
        return adPicture2;
    }

    public void setAdPicture2(String adPicture2) {
        this.adPicture2 = adPicture2;
    }

    public String getAdPicture3() {
        return adPicture3;
    }

    public void setAdPicture3(String adPicture3) {
        this.adPicture3 = adPicture3;
    }

    public String getAdPicture4() {
        return adPicture4;
    }

    public void setAdPicture4(String adPicture4) {
        this.adPicture4 = adPicture4;
    }

    public int getAdOpenUrlType() {
        return adOpenUrlType;
    }

    /**
     * The parameter is capitalised but still assigns the lowercase adOpenUrlType field.
     */
    public void setAdOpenUrlType(int AdOpenUrlType) {
        this.adOpenUrlType = AdOpenUrlType;
    }

    public String getDownAzUrl() {
        return downAzUrl;
    }

    public void setDownAzUrl(String downAzUrl) {
        this.downAzUrl = downAzUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long starttime) {
        this.startTime = starttime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endtime) {
        this.endTime = endtime;
    }

    public String getAdOpenUrl() {
        return adOpenUrl;
    }

    public void setAdOpenUrl(String adOpenUrl) {
        this.adOpenUrl = adOpenUrl;
    }

    public int getAdOpenType() {
        return adOpenType;
    }

    public void setAdOpenType(int adOpenType) {
        this.adOpenType = adOpenType;
    }

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    public long getDownSize() {
        return downSize;
    }

    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    @Override
    public String toString() {
        // Builds a one-line dump by string concatenation. Its labels differ from the field names
        // (for example starttime, ad_picture_1, downpckageNmne, showTpye), so anything matching
        // this output must use these labels. downVersionCode and showDelayedTimes are not
        // included.
        return "AdverInfo [adType=" + adType + ", adOpenType=" + adOpenType
                + ", adId=" + adId + ", starttime=" + startTime + ", endtime="
                + endTime + ", ad_picture_1=" + adPicture1 + ", ad_picture_2="
                + adPicture2 + ", ad_picture_3=" + adPicture3
                + ", ad_picture_4=" + adPicture4 + ", adOpenUrl=" + adOpenUrl
                + ", AdOpenUrlType=" + adOpenUrlType + ", downAzUrl="
                + downAzUrl + ", downUrl=" + downUrl + ", downpckageNmne="
                + downPackageName + ", downappName=" + downAppName
                + ", downappID=" + downAppId + ", downappVersion="
                + downAppVersion + ", downtype=" + downType + ", downSize="
                + downSize + ", showTpye=" + showType + ", bannerType="
                + bannerType + "]";
    }
    
    public int getDownVersionCode() {
        return downVersionCode;
    }

    public void setDownVersionCode(int downVersionCode) {
        this.downVersionCode = downVersionCode;
    }

    public int getShowDelayedTimes() {
        return showDelayedTimes;
    }

    /**
     * A plain int with no bounds. Negative values are stored as given.
     */
    public void setShowDelayedTimes(int showDelayedTimes) {
        this.showDelayedTimes = showDelayedTimes;
    }
}
