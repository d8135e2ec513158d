package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.utils.libs.jnilib;

/**
 * Who the phone is: brand, model, processor and the phone's IMEI.
 */
public class DeviceIdentity {
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The processor's name from /proc/cpuinfo as the native library reads it ("Hardware", else "model name"). */
    public static String getCpuInfo() {
        String info = jnilib.getCpuInfo();
        String name = "";
        // A null from the native library is read as empty text, which gives "".
        for (String line : (info == null ? "" : info).split("\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim();
            // A Hardware line wins wherever it appears, and no later line is read.
            if (key.equals("Hardware")) {
                return line.substring(colon + 1).trim();
            }
            // Only the first model name or Processor line is kept, and it is used only when no
            // Hardware line exists.
            if (name.isEmpty() && (key.equals("model name") || key.equals("Processor"))) {
                name = line.substring(colon + 1).trim();
            }
        }
        return name;
    }

    /** The IMEI, "" without the phone-state permission or when the system does not give it. */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        // Without the permission this returns "" at once, before the system service is asked.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            // The permission can still be refused at call time, which also gives "".
            return "";
        }
    }
}
