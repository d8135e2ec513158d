/*
 * Reads system services on every call and maps their answers onto small codes. getNetworkName
 * indexes a name table by getNetworkType's code, so the table's order must follow the codes.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network and telephony facts: the connection type (0 none, 1 2G, 2 3G, 3 4G, 4 WiFi), its name,
 * the SIM's operator and the device's features.
 */
public class NetworkTypes {

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any Wi-Fi connection gives 4, whatever its subtype.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 4;
        }
        // The listed 2G technologies give 1, and LTE and NR give 3. Every other subtype, including
        // unknown ones and connections that are neither Wi-Fi nor mobile, falls to 2.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 3;
            default:
                return 2;
        }
    }

    public static String getNetworkName(Context context) {
        // Each index equals a code from getNetworkType, e.g. 3 gives "4G".
        String[] names = {"none", "2G", "3G", "4G", "wifi"};
        return names[getNetworkType(context)];
    }

    /**
     * The SIM's operator: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or another.
     */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service gives 0. An operator code outside the lists below, including an
        // empty one, also ends at 0.
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return 0;
        }
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
            return 1;
        }
        if (operator.equals("46001") || operator.equals("46006")) {
            return 2;
        }
        if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return 3;
        }
        return 0;
    }

    /**
     * Without a ready SIM only the emergency number can be dialled.
     */
    public static boolean shouldDialEmergency(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony service counts as having no ready SIM, so this returns
        // true.
        return tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY;
    }

    public static boolean hasSystemFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }
}
