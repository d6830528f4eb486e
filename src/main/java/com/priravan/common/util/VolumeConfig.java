package com.priravan.common.util;

/**
 * 存储卷配置：为true时优先使用不可移除的存储卷作为根目录
 */
public class VolumeConfig {

    public static boolean isEnabled() {
        return false;
    }
}
