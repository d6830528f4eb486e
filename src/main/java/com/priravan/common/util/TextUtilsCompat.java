package com.priravan.common.util;

import android.text.TextUtils;

/**
 * 文本工具类
 */
public class TextUtilsCompat {

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 解析整数，无法解析时（如 "null"）返回0
     */
    public static int parseInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
