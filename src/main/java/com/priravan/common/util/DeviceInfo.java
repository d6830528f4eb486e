/*
 * Gathers device facts: CPU ABI bits from system properties read by reflection, phone and Wi-Fi
 * identifiers from system services, free storage through one shared StatFs, screen size, and CPU
 * and memory figures parsed from /sys and /proc files. Most methods catch their own failures, log
 * them through Logger, and return a fallback (null, -1, 0 or 1) instead of throwing. getScreenSize
 * and isExternalStorageMounted have no guard, and getScreenSize needs a non-null context.
 */
package com.priravan.common.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 设备信息类
 */
public class DeviceInfo {

    /**
     * Shared by getExternalAvailableBytes and getAvailableBytes. The first call creates it, and
     * later calls re-point it with restat, so its block counts describe the path of the latest
     * call.
     */
    private static StatFs statFs = null;

    /**
     * 获取cpu ABI信息
     *
     * @return int类型,十六进制数, '0x08|04|02|01'表示cpu架构信息，'0x01'表示armeabi，
     * '0x02'表示armeabi-v7a，'0x04'表示x86,'0x08'表示mips，这几位可以任意组合
     */
    public static int getCpuAbiMask() {
        // ORs the flags of the primary and secondary ABI properties. For example, abi
        // 'armeabi-v7a' with abi2 'armeabi' gives 0x02 | 0x01 = 0x03, and a missing or
        // unrecognised value adds 0.
        return abiFlag(getSystemProperty("ro.product.cpu.abi"))
                | abiFlag(getSystemProperty("ro.product.cpu.abi2"));
    }

    /**
     * Maps one exact ABI name to its bit; null, empty or any other string yields 0.
     */
    private static int abiFlag(String str) {
        int flag = 0;
        if (!TextUtils.isEmpty(str)) {
            if ("armeabi".equals(str)) {
                flag = 0x01;
            } else if ("armeabi-v7a".equals(str)) {
                flag = 0x02;
            } else if ("x86".equals(str)) {
                flag = 0x04;
            } else if ("mips".equals(str)) {
                flag = 0x08;
            }
        }
        return flag;
    }

    /**
     * 获取SystemProperty信息
     *
     * @param key
     * @return
     */
    public static final String getSystemProperty(String key) {
        String result = null;
        try {
            // Reaches the platform SystemProperties.get(String) by reflection. Any failure,
            // including a null return from invoke that makes toString throw, is logged and leaves
            // the result null.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", new Class[]{String.class});
            result = getMethod.invoke(null, new Object[]{key}).toString();
        } catch (ClassNotFoundException e) {
            Logger.error(e);
        } catch (SecurityException e) {
            Logger.error(e);
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    /**
     * 获取IMEI编号
     *
     * @param context 上下文
     */
    public static String getDeviceId(Context context) {
        String result = null;
        if (context != null) {
            try {
                // A null context yields null. Any exception from the telephony service, such as a
                // SecurityException without the phone-state permission, is logged and also turns
                // into null.
                result = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getDeviceId();
            } catch (Exception e) {
                Logger.error(e);
                result = null;
            }
        }
        return result;
    }

    /**
     * 获取IMSI编号
     *
     */
    public static String getSubscriberId(Context context) {
        String result = null;
        if (context != null) {
            try {
                result = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getSubscriberId();
            } catch (Exception e) {
                Logger.error(e);
                result = null;
            }
        }
        return result;
    }

    /**
     * 获取Mac地址
     *
     * @param context 上下文
     */
    @Deprecated
    public static String getMacAddress(Context context) {
        String result = null;
        if (context != null) {
            try {
                // A null context, or any exception along the WifiManager call chain, yields null.
                result = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                        .getConnectionInfo().getMacAddress();
            } catch (Exception e) {
                Logger.error(e);
                result = null;
            }
        }
        return result;
    }

    /**
     * 获取外置SD卡是否已挂载
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Get bytes available of the external filesystem.
     *
     * @return byte size of bytes available or -1 if error.
     */
    public static long getExternalAvailableBytes() {
        // Stays -1 if anything below throws, so callers can tell a failure from zero free space.
        long available = -1;
        try {
            File file = Environment.getExternalStorageDirectory();
            String dirPath = file.getPath();
            if (null == statFs) {
                statFs = new StatFs(dirPath);
            } else {
                statFs.restat(dirPath);
            }
            long availableBlocks = statFs.getAvailableBlocks();
            // Free bytes are free blocks times block size, computed in long arithmetic; for
            // example, 1000 blocks of 4096 bytes give 4,096,000.
            available = availableBlocks * statFs.getBlockSize();
        } catch (Throwable e) {
            Logger.error(e);
        }
        return available;
    }

    /**
     * Get bytes available of the file system at the given root path.
     *
     * @param rootPath Root path
     * @return byte size of bytes available or -1 if error.
     */
    public static long getAvailableBytes(String rootPath) {
        // A null path returns -1 without touching the shared StatFs, and any exception thrown
        // below also leaves -1.
        long result = -1;
        if (rootPath != null) {
            try {
                if (null == statFs) {
                    statFs = new StatFs(rootPath);
                } else {
                    statFs.restat(rootPath);
                }
                long availableBlocks = statFs.getAvailableBlocks();
                result = availableBlocks * statFs.getBlockSize();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return result;
    }

    /**
     * 获取屏幕尺寸
     *
     * @param context 上下文
     * @return int[]类型，大小为2，参考：<br>width=screenSize[0]; &nbsp;对应与屏幕宽度<br>height=screenSize[1];
     * &nbsp;对应于屏幕高度
     */
    @SuppressWarnings("deprecation")
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return new int[]{wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight()};
    }

    /**
     * 获取cpu核数
     */
    public static int getCpuCount() {
        int cpuCount = 1;
        try {
            // Counts the entries under /sys/devices/system/cpu/ that CpuDirFilter accepts. If
            // listFiles returns null or anything throws, the count stays at 1.
            cpuCount = new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length;
        } catch (Throwable e) {
        }
        return cpuCount;
    }

    /**
     * 获取cpu最高频率
     */
    public static String getCpuMaxFreq() {
        return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    private static String readFirstLine(String fileName) {
        FileReader fileReader = null;
        BufferedReader reader = null;
        String firstLine = null;
        try {
            fileReader = new FileReader(fileName);
            reader = new BufferedReader(fileReader, 1024);
            firstLine = reader.readLine();
            // Only for /proc/version, keeps the third whitespace-separated token of the first
            // line. Other files return their whole first line, and the result is null on failure
            // or an empty file.
            if (fileName.equals("/proc/version")) {
                String[] split = firstLine.split("\\s+");
                if (split.length >= 3) {
                    firstLine = split[2];
                }
            }
        } catch (FileNotFoundException e) {
            Logger.error(e);
        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            // Closes the buffered reader and then the file reader. A close failure is only logged,
            // and the line already read is still returned.
            try {
                if (null != reader) {
                    reader.close();
                }
                if (null != fileReader) {
                    fileReader.close();
                }
            } catch (IOException e) {
                Logger.error(e);
            }
        }
        return firstLine;
    }

    public static int getTotalMemory() {
        int totalMb = 0;
        String memInfoFile = "/proc/meminfo";
        FileReader reader = null;
        BufferedReader br = null;
        try {
            reader = new FileReader(memInfoFile);
            br = new BufferedReader(reader, 1024);
            // Reads the first /proc/meminfo line and takes its second whitespace-separated token
            // as kilobytes. For example, 'MemTotal: 2000000 kB' gives 2000000 / 1024 = 1953.1,
            // which rounds to 1953 MB; any failure returns 0.
            String line = br.readLine();
            String[] result = line.split("\\s+");
            int totalKb = Integer.valueOf(result[1]).intValue();
            totalMb = Math.round(totalKb / 1024.0f);
        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Logger.error(e);
            }

        }
        return totalMb;
    }
}
