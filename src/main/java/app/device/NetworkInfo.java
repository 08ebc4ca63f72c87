/*
 * Static helpers report the active connection type, a local IPv4 address and the mobile operator
 * name. Each falls back to a fixed value when the system service or the data is absent.
 */
package app.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkInfo {
    /**
     * The active network's type name, such as "WIFI" or "MOBILE"; "NONE" without a network.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled like having no active network, which gives
        // NONE.
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "NONE" : info.getTypeName();
    }

    /**
     * The first IPv4 address that is not a loopback address, "" when there is none.
     */
    public static String getIp(Context context) {
        try {
            // Interfaces and addresses are walked in the order the system lists them, so the first
            // match wins. IPv6 and loopback addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name can itself be empty when no operator is registered.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
