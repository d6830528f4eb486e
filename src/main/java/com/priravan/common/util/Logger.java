/*
 * Wraps android.util.Log under one fixed tag, and every method does nothing while the enabled flag
 * is false. The String variants split a message into consecutive 2048-character pieces and log
 * each piece as its own entry. The Throwable variants log an empty message together with the
 * exception's stack trace.
 */
package com.priravan.common.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class Logger {

    // 日志标签
    private static String TAG = "Anzhi";
    // 日志是否使能
    private static boolean enabled = false;
    private static long lastTime = 0;
    // 锁对象
    private static Object lock = new Object();

    public static void info(String log) {
        if (enabled) {
            if (log != null && log.length() > 0) {
                int length = 2048;
                int start = 0;
                int end = length;
                int len = log.length();
                // Logs whole 2048-character chunks while more text remains, then logs the
                // remainder. For example, 5000 characters are logged as [0,2048), [2048,4096) and
                // [4096,5000), and exactly 4096 characters give two full chunks.
                while (end < len) {
                    Log.i(TAG, log.substring(start, end));
                    start = end;
                    end += length;
                }
                Log.i(TAG, log.substring(start, len));
            } else {
                // A null or empty message is passed to Log.i unchanged.
                Log.i(TAG, log);
            }
        }
    }

    public static void verbose(String log) {
        if (enabled) {
            if (log != null && log.length() > 0) {
                int length = 2048;
                int start = 0;
                int end = length;
                int len = log.length();
                // Uses the same 2048-character chunking as info, at verbose level.
                while (end < len) {
                    Log.v(TAG, log.substring(start, end));
                    start = end;
                    end += length;
                }
                Log.v(TAG, log.substring(start, len));
            } else {
                Log.v(TAG, log);
            }
        }
    }

    public static void debug(String log) {
        if (enabled) {
            if (log != null && log.length() > 0) {
                int length = 2048;
                int start = 0;
                int end = length;
                int len = log.length();
                // Uses the same 2048-character chunking as info, at debug level.
                while (end < len) {
                    Log.d(TAG, log.substring(start, end));
                    start = end;
                    end += length;
                }
                Log.d(TAG, log.substring(start, len));
            } else {
                Log.d(TAG, log);
            }
        }

    }

    public static void debug(Throwable tr) {
        if (enabled) {
            // The empty message means the entry carries only the throwable's stack trace.
            Log.d(TAG, "", tr);
        }
    }

    public static void verbose(Throwable tr) {
        if (enabled) {
            Log.v(TAG, "", tr);
        }
    }

    public static void verbose(String log, Throwable tr) {
        if (enabled) {
            Log.v(TAG, log, tr);
        }
    }

    public static void warn(String log) {
        if (enabled) {
            if (log != null && log.length() > 0) {
                int length = 2048;
                int start = 0;
                int end = length;
                int len = log.length();
                // Uses the same 2048-character chunking as info, at warn level.
                while (end < len) {
                    Log.w(TAG, log.substring(start, end));
                    start = end;
                    end += length;
                }
                Log.w(TAG, log.substring(start, len));
            } else {
                Log.w(TAG, log);
            }
        }
    }

    public static void warn(Throwable tr) {
        if (enabled) {
            Log.w(TAG, "", tr);
        }
    }

    public static void error(String log) {
        if (enabled) {
            if (log != null && log.length() > 0) {
                int length = 2048;
                int start = 0;
                int end = length;
                int len = log.length();
                // Uses the same 2048-character chunking as info, at error level.
                while (end < len) {
                    Log.e(TAG, log.substring(start, end));
                    start = end;
                    end += length;
                }
                Log.e(TAG, log.substring(start, len));
            } else {
                Log.e(TAG, log);
            }
        }

    }

    public static void error(Throwable tr) {
        if (enabled) {
            Log.e(TAG, "", tr);
        }
    }

    public static void error(String log, Throwable tr) {
        if (enabled) {
            Log.e(TAG, log, tr);
        }
    }

    /**
     * Returns the same flag that gates every logging method here.
     */
    public static boolean isEnabled() {
        return enabled;
    }

}
