package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.util.Random;

/**
 * Facts and signing for the usage upload: the Wi-Fi MAC, the storage size, a one-time nonce and the
 * signature key made from it and the session.
 */
public class NetworkReadyChecker {

    /** The Wi-Fi MAC address, "" when the system does not give it. */
    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            // Newer Android releases return a fixed placeholder here instead of the device's
            // address.
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            // Any failure, including a refused permission, gives "".
            return "";
        }
    }

    /** The phone's storage size in KB. */
    public static String getHardSize(Context context) {
        return String.valueOf(StorageUtils.getTotalSpace(Environment.getDataDirectory().getAbsolutePath()));
    }

    /** Eight random digits, sent after the data so the server can take them off and rebuild the key. */
    public static String generateNonce() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // The result is always 8 characters, each 0-9, with leading zeros kept, e.g. "04719382".
        for (int i = 0; i < 8; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** The key the upload is signed with: the session's secret string joined with the nonce. */
    public static String buildSignature(String nonce, SessionJsonParser session) {
        // The order is session string then nonce, and the server must rebuild it the same way,
        // since swapping them changes the hash.
        return DeviceUtils.sha1Hex(session.sessionString + nonce);
    }
}
