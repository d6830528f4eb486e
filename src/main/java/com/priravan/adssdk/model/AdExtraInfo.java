/*
 * Plain data holder for one ad's app details: display and expiry times, app name, package, icon
 * address, install status, file size, version code, local file path and download URL. Each field
 * is private with a matching getter and setter. Nothing is validated, so unset fields keep Java
 * defaults (0 or null).
 */
package com.priravan.adssdk.model;

/**
 * <p>额外信息</p>
 */

public class AdExtraInfo {
    private long startTime;         //广告展示时间
    private String appName;         //应用名称
    private String packageName;     //应用包名
    private String iconUrl;         //应用图标地址
    /**
     * Stored as a raw int. This class defines no meaning for its values and accepts any number.
     */
    private int status;             //应用是否安装状态
    private long fileSize;          //应用文件大小
    private int versionCode;        //应用版本号
    private String filePath;        //应用文件地址
    private String downloadUrl;     //下载地址
    /**
     * Independent of startTime: no setter checks that the expiry lies after the display time, so
     * callers must compare the two themselves.
     */
    private long expireTime;        //有效结束时间
    
    public long getStartTime() {
        return startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public String getAppName() {
        return appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public long getFileSize() {
        return fileSize;
    }
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    public int getVersionCode() {
        return versionCode;
    }
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
    public String getFilePath() {
        return filePath;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public String getDownloadUrl() {
        return downloadUrl;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    public long getExpireTime() {
        return expireTime;
    }
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
    /**
     * Declared last although its field is second. The order of getters and setters here has no
     * effect on behaviour.
     */
    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
