package com.priravan.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.priravan.common.apn.ApnInfo;
import com.priravan.common.apn.NetworkType;

/**
 * 网络状态：当前网络类型（WIFI、移动网络、WAP接入点）及代理
 */
public class ConfigManager {
    private static ConfigManager instance = null;
    private Context context;

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * 当前网络的接入点信息，WAP接入点带代理地址与端口（无代理时端口为-1）
     */
    public ApnInfo getNetworkInfo() {
        ApnInfo apnInfo = new ApnInfo();
        apnInfo.setPort(-1);
        NetworkInfo info = getActiveNetwork();
        if (info == null) {
            apnInfo.setType(NetworkType.NONE);
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            apnInfo.setType(NetworkType.WIFI);
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
            apnInfo.setApn(apn);
            if (apn.contains("cmwap")) {
                apnInfo.setType(NetworkType.CMWAP);
            } else if (apn.contains("ctwap")) {
                apnInfo.setType(NetworkType.CTWAP);
            } else if (apn.contains("uniwap") || apn.contains("3gwap")) {
                apnInfo.setType(NetworkType.UNIWAP);
            } else {
                apnInfo.setType(NetworkType.NET);
            }
            apnInfo.setProxy(Proxy.getDefaultHost());
            apnInfo.setPort(Proxy.getDefaultPort());
        } else {
            apnInfo.setType(NetworkType.OTHER);
        }
        return apnInfo;
    }

    public NetworkType getNetworkType() {
        return getNetworkInfo().getType();
    }

    public boolean isConnected() {
        return getActiveNetwork() != null;
    }

    public boolean isWifiConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isMobileConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * WAP接入点时为"1"，否则为"0"
     */
    public String getWapState() {
        NetworkType type = getNetworkType();
        return type == NetworkType.CMWAP || type == NetworkType.CTWAP || type == NetworkType.UNIWAP ? "1" : "0";
    }
}
