/*
 * Reads an Android system property by running the getprop command and taking the first line of its
 * output, and checks for the MIUI V8 name.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemProperties {
    private final static String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            // An IOException from starting the command or reading its output yields the empty
            // string, not null.
            return "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return line;
    }

    public static boolean isMiuiV8() {
        // Matches only the exact name V8, ignoring case, so v8 counts but V8.1 or V9 does not.
        return getSystemProperty(KEY_MIUI_VERSION_NAME).equalsIgnoreCase("V8");
    }
}
