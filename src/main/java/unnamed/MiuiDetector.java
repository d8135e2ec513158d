/*
 * Detects MIUI through system properties read by PropertyReader, where any one of three properties
 * is enough, and compares its version against a requested minimum.
 */
package unnamed;

public final class MiuiDetector {
    public static boolean isMiui() {
        try {
            return PropertyReader.getProperty("ro.miui.ui.version.code", null) != null
                    || PropertyReader.getProperty("ro.miui.ui.version.name", null) != null
                    || PropertyReader.getProperty("ro.miui.internal.storage", null) != null;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isMiuiAtLeast(int version) {
        if (!isMiui()) {
            return false;
        }
        String miuiVersion = PropertyReader.getProperty("ro.miui.ui.version.code");
        String miuiVersionName = PropertyReader.getProperty("ro.miui.ui.version.name");
        int miuiVersionInt = 0;
        int miuiVersionNameInt = 0;
        try {
            miuiVersionInt = Integer.parseInt(miuiVersion);
            if (miuiVersionName != null) {
                // The digits after the first V form the name number, so "V12" gives 12; without a
                // V, indexOf returns -1 and the whole name is parsed.
                miuiVersionNameInt = Integer.parseInt(
                        miuiVersionName.substring(miuiVersionName.toUpperCase().indexOf("V") + 1));
            }
        } catch (Exception ignored) {}
        // A failed parse leaves its value at 0, so an unreadable code makes this false, and the
        // code must also be at least 5.
        return miuiVersionInt >= 5 && miuiVersionNameInt >= version;
    }
}
