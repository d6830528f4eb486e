package com.priravan.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priravan.common.apn.NetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private ConfigManager connect(int type, String apn) {
        Context context = RuntimeEnvironment.getApplication();
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(apn);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        return ConfigManager.getInstance(context);
    }

    @Test
    public void networkTypeFollowsActiveNetworkAndApn() {
        ConfigManager wifi = connect(ConnectivityManager.TYPE_WIFI, null);
        assertEquals(NetworkType.WIFI, wifi.getNetworkType());
        assertTrue(wifi.isWifiConnected());

        ConfigManager mobile = connect(ConnectivityManager.TYPE_MOBILE, "3gnet");
        assertEquals(NetworkType.NET, mobile.getNetworkType());
        assertTrue(mobile.isMobileConnected());
        assertEquals("0", mobile.getWapState());

        ConfigManager wap = connect(ConnectivityManager.TYPE_MOBILE, "CMWAP");
        assertEquals(NetworkType.CMWAP, wap.getNetworkInfo().getType());
        assertEquals("1", wap.getWapState());
    }
}
