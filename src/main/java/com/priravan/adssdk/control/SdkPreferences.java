/*
 * Keeps SDK state in a private SharedPreferences file named sdkcache: a gateway address list,
 * per-ad flags and counters, and a global number. The singleton creates the preferences object and
 * editor lazily and reuses them. Per-ad keys join a fixed prefix ("Current", "showed", "cuetimes")
 * with the caller's id string. Each setter writes with commit, which stores the value
 * synchronously before returning. getDeviceId reads no stored value and asks DeviceInfo each time.
 */
package com.priravan.adssdk.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.priravan.common.util.DeviceInfo;

public class SdkPreferences {
  
    private static SdkPreferences instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context;
    
    /**
     * Only the first context passed is kept for all later reads and writes.
     */
    public static synchronized SdkPreferences getInstance(Context context){
        if(instance == null){
            instance = new SdkPreferences(context);
        }
        return instance;
    }
    
    private SdkPreferences(Context context){
        this.context = context;
    }
    
    /**
     * One editor is cached and shared by setCurrent and setShowed; the number and cue-times
     * setters open a new one each time.
     */
    private SharedPreferences.Editor getEditor() {
        if(this.editor == null){
            editor = getPreferences().edit();
        }
        return editor;
    }

    private SharedPreferences getPreferences() {
    	if(this.preferences == null){
    	    preferences = context.getSharedPreferences("sdkcache", Context.MODE_PRIVATE);
    	}
    	return preferences;
	}
    
    /**
     * 获取网关ip地址
     */
    public String[] getGatewayAddresses(){
        // The stored value is a comma-separated list, so "a,b" gives two entries, and the default
        // gives a one-element array.
        return getPreferences().getString("WIFI_AP_GATEWAY", "192.168.43.1").split(",");
    }
    
    /**
     * 获取设备唯一标识
     */
    public String getDeviceId(){
        // Falls back in order from device id to MAC address to subscriber id, and uses a fixed
        // default when all three are empty.
        String deviceId = DeviceInfo.getDeviceId(context);
    		if(TextUtils.isEmpty(deviceId)){
    			deviceId = DeviceInfo.getMacAddress(context);
    			if(TextUtils.isEmpty(deviceId)){
    				deviceId = DeviceInfo.getSubscriberId(context);
    				if(TextUtils.isEmpty(deviceId))
    					deviceId = "000000000000000";
    			}
    		}
    		return deviceId;
    }
    
    /**
     * 以当前缓存(广告包名+广告id)作为键保存其状态
     */
    public void setCurrent(String id, boolean isCurrent) {
        // The key is "Current" plus the id, so the ids "x" and "y" are stored under separate keys.
        getEditor().putBoolean("Current" + id, isCurrent).commit();
    }
    
    /**
     * 判断当前缓存(广告包名+广告id)是否作为键保存起来了，未保存时返回false
     */
    public boolean isCurrent(String id, boolean defaultValue) {
        return getPreferences().getBoolean("Current" + id, false);
    }
    
    /**
     * 设置广告(广告包名+广告id)的展示状态,当用户重启机器后广告状态不会发生改变
     */
    public void setShowed(String id, boolean isShowed) {
        getEditor().putBoolean("showed" + id, isShowed).commit();
    }
    
    /**
     * 判断广告(广告包名+广告id)是否被展示
     */
    public boolean isShowed(String id, boolean defaultValue) {
        return getPreferences().getBoolean("showed" + id, defaultValue);
    }
    
    /**
     * 获取保存的提示次数，未保存时返回-1
     */
    public int getCueTimes(String id){
        return getPreferences().getInt("cuetimes" + id, -1);
    }
    
    public void setCueTimes(String id, int times){
        getPreferences().edit().putInt("cuetimes" + id, times).commit();
    }
    
    /**
     * 获取保存的数量，未保存时返回0
     */
    public int getNumber() {
        return getPreferences().getInt("NUMBER", 0);
    }
    
    public void setNumber(int number) {
        getPreferences().edit().putInt("NUMBER", number).commit();
    }
    
}
