/*
 * Reports the device's current network type as an int code by asking the context's connectivity
 * service afresh on each call, with nothing cached. A missing service, no active network or a
 * network not yet connected all count as offline. Wi-Fi and Ethernet map directly, and mobile
 * networks are graded by their telephony subtype.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network type from the connectivity service: 1 offline, 2 Wi-Fi, 3 2G, 4 3G, 5 4G,
 * 6 another cellular, 7 Ethernet, 8 other, 9 5G.
 */
public final class NetworkTypeObserver {
    public final Context context;

    public NetworkTypeObserver(Context context) {
        this.context = context;
    }

    public int getNetworkType() {
        // getSystemService can return null, so the manager is checked before the active network is
        // asked for.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is present but still connecting also counts as offline (1).
        if (info == null || !info.isConnected()) {
            return 1;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_ETHERNET:
                return 7;
            case ConnectivityManager.TYPE_MOBILE:
                // The subtype names the radio technology: for example, HSPAP gives 4 (3G) and LTE
                // gives 5 (4G).
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return 4;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 5;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return 9;
                    // Any subtype not listed here, including an unknown one, falls to the
                    // other-cellular code 6.
                    default:
                        return 6;
                }
            // Any connection type other than Wi-Fi, Ethernet or mobile gets the other code 8.
            default:
                return 8;
        }
    }
}
