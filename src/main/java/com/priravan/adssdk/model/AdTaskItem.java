/*
 * Pairs an installed-app listener with an int position. Both fields are public and mutable, and
 * the constructor sets them once.
 */
package com.priravan.adssdk.model;

import com.priravan.adssdk.callback.InstalledAppListener;

/**
 * <p>对于每个广告进行细分，单独记录每个广告的task和下标</p>
 */

public class AdTaskItem {
    public InstalledAppListener adTask;
    public int position;
    public AdTaskItem(InstalledAppListener adTask, int position){
        this.adTask = adTask;
        this.position = position;
    }  
}
