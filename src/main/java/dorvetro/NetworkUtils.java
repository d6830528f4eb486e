/*
 * Reads the device MAC address and the Wi-Fi on or off state. getMacAddress walks the network
 * interfaces, formats a hardware address as colon-separated hex pairs, and falls back to the Wi-Fi
 * connection info whenever no address could be built. Exceptions during the interface walk are
 * swallowed and lead to that same fallback.
 */
package dorvetro;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtils {
    public static String getMacAddress(Context context, String interfaceName) {
        String address = "";

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // A null interfaceName accepts every interface; otherwise names are compared
                // ignoring case, so "WLAN0" matches "wlan0".
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName))
                        continue;
                }
                byte[] macs = intf.getHardwareAddress();
                // The first accepted interface without a hardware address, such as loopback, ends
                // the search at once with the Wi-Fi MAC, even if later interfaces would match.
                if (macs == null) {
                    WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    return wifiMgr.getConnectionInfo().getMacAddress();
                }
                StringBuilder sb = new StringBuilder();
                // For a byte argument %X prints the unsigned value, so bytes 0x00, 0x1A, 0xFF give
                // "00:1A:FF:" before the trailing colon is removed.
                for (byte mac : macs) {
                    sb.append(String.format("%02X:", mac));
                }

                // An empty hardware address leaves the builder empty, so nothing is deleted and
                // address becomes "", which triggers the Wi-Fi fallback below.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                // the last matching interface wins
                address = sb.toString();
            }

        } catch (Exception e1) {
        }
        // Covers no matching interface, an empty hardware address, or an exception thrown partway
        // through the loop.
        if (address == null || address.length() == 0) {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            address = wifiInfo.getMacAddress();
        }
        return address;
    }

     /**
      * Any exception, such as a missing Wi-Fi service, is printed and reported as disabled.
      */
     public static boolean isWifiEnabled(Context ctx) {
        boolean isWifiEnabled = false;
        try {
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            isWifiEnabled = wifiManager.isWifiEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isWifiEnabled;
    }

}
