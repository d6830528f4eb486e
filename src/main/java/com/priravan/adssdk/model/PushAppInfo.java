/*
 * Adds a push id, download URL, grade and icon URL to the base app fields, and toString appends
 * them after the base text.
 */
package com.priravan.adssdk.model;

/**
 * 应用推送数据类
 *
 */
public class PushAppInfo extends BaseAppInfo {

    private long pushAppId;
    private String downUrl;
    private String appGrade;
    private String pushIconUrl;

    public PushAppInfo() {
    }

    @Override
    public String toString() {
        return super.toString() + "PushAppInfo [appId=" + this.pushAppId + ", downUrl=" + this.downUrl + ", appGrade=" + this.appGrade + ", iconUrl=" + this.pushIconUrl + "]";
    }
}
