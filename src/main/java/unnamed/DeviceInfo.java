/*
 * Process-wide singleton that gathers device facts for the check flow. init must run before the
 * getters return real values. It builds a display name from Build.BRAND and Build.MODEL, sorts
 * memory totals into common capacity labels, and records the network name and the time. Before
 * init, ramSize, romSize and cpuCores are empty strings and deviceName is null. Other classes
 * overwrite status, the session id and the check items once server info is loaded.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.renralia.recycle.modelreflect.CheckItem;

import java.util.HashMap;
import java.util.List;

public class DeviceInfo {

    private static final DeviceInfo instance = new DeviceInfo();

    List<CheckItem> checkItems = null;

    private String brand = "";
    private String deviceName;
    private String ramSize = "";

    private String romSize = "";
    private String cpuCores = "";
    private String memValue = "";
    private String extra1 = "";
    private String networkType = "";
    private String extra2 = "";
    private long timestamp;
    HashMap<String, Integer> intValues = new HashMap<>();
    HashMap<String, String> stringValues = new HashMap<>();

    private boolean ok = false;
    private boolean paused = false;
    private boolean debugMode = true;
    private boolean flagR = false;
    private boolean flagS = false;
    private boolean flagT = false;
    private String extra3 = "";
    private String sessionId = "";
    /**
     * -1000 marks a status not yet fetched; RecycleStatusChecker refreshes from the server while
     * it holds, and RecycleSdk resets it to this value on each init result.
     */
    private int status = -1000;
    private String extra4 = "";
    private String extra5 = "";

    public static DeviceInfo getInstance() {
        return instance;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getRamSize() {
        return ramSize;
    }

    public String getRomSize() {
        return romSize;
    }

    public String getCpuCores() {
        return cpuCores;
    }

    public void putIntValue(String key, Integer value) {
        intValues.put(key, value);
    }

    public void putStringValue(String key, String value) {
        stringValues.put(key, value);
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setDebugMode(boolean mode) {
        this.debugMode = mode;
    }

    public boolean isFlagR() {
        return flagR;
    }

    public void setFlagR(boolean flagR) {
        this.flagR = flagR;
    }

    public boolean isFlagS() {
        return flagS;
    }

    public void setFlagS(boolean flagS) {
        this.flagS = flagS;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * RecycleSdk calls this from its init result callback; calling it again recomputes every
     * derived field and the timestamp.
     */
    public void init(Context context) {
        loadDeviceName();
        loadMemoryInfo(context);

        networkType = NetworkTypes.getNetworkName(context);
        timestamp = System.currentTimeMillis();
    }

    /**
     * One brand with two fixed model strings gets a fixed label. Otherwise, brand "X" with model
     * "Y 10" gives "X Y 10". Model "X 10" already contains the brand case-insensitively, so the
     * buffer stays empty and the name is " X 10" with a leading space.
     */
    private void loadDeviceName() {
        StringBuffer deviceNameBuffer = new StringBuffer();
        String brand = android.os.Build.BRAND;
        String deviceModel = android.os.Build.MODEL;

        if (brand.equals("Xiaomi") && (deviceModel.equals("2013022") || deviceModel.equals("2013023"))) {
            deviceNameBuffer.append("HongMi");
        } else if (!deviceModel.toLowerCase().contains(brand.toLowerCase())) {
            deviceNameBuffer.append(brand);
        }

        deviceName = deviceNameBuffer.append(" ").append(deviceModel).toString();
    }

    /**
     * Two sources feed this method. MemoryUtil's total is sorted into romSize and cpuCores, and
     * the MemTotal line of /proc/meminfo is sorted into ramSize and memValue. A failed meminfo
     * read leaves reportedMem at 0.
     */
    private void loadMemoryInfo(Context context) {
        String cpuCores;
        String romSize;
        String memSize = "";
        String memValueText = "0";
        int reportedMem = 0;

        try {
            reportedMem = MemoryReader.readMemTotal();
        } catch (Exception e) {
        }

        long totalMem = MemoryUtil.getTotalMemory(context);
        double memInMb = totalMem / 1024.0D;
        double memInGb = memInMb / 1024.0D;
        // Adding 0.8 before truncating rounds up anything at least 0.2 above a whole number: 3.3
        // becomes 4, while 3.1 stays 3.
        int approximateGb = (int) (memInGb + 0.8D);

        int sizeGb = 2;
        int memMb = 768;

        // Round the total size to a common capacity
        if (approximateGb > 800) {
            sizeGb = 1024;
            cpuCores = "0";
        } else if (approximateGb > 600) {
            sizeGb = 768;
            cpuCores = "0";
        } else if (approximateGb > 400) {
            sizeGb = 512;
            cpuCores = "0";
        } else if (approximateGb > 200) {
            sizeGb = 256;
            cpuCores = "0";
        } else if (approximateGb > 80) {
            sizeGb = 128;
            cpuCores = "0";
        } else if (approximateGb > 40) {
            sizeGb = 64;
            cpuCores = "0";
        } else if (approximateGb > 20) {
            sizeGb = 32;
            cpuCores = "0";
        } else if (approximateGb > 10) {
            sizeGb = 16;
            cpuCores = "0";
        } else if (approximateGb > 5) {
            sizeGb = 8;
            cpuCores = "0";
        } else if (approximateGb > 2) {
            sizeGb = 4;
            cpuCores = "0";
        } else if (approximateGb > 1) {
            // An approximateGb of exactly 2 keeps the initial sizeGb of 2.
            cpuCores = "0";
        } else {
            // Totals below one unit use the MB labels further down, and cpuCores is set to "1",
            // which the next check keeps as it is.
            sizeGb = 0;
            cpuCores = "1";
        }

        // Otherwise cpuCores holds the bucket size as text. For example, approximateGb 4 (over 2)
        // gives sizeGb 4, cpuCores "4" and romSize "4GB".
        if (!cpuCores.equals("1")) {
            cpuCores = "" + sizeGb;
        }

        if (sizeGb > 0) {
            romSize = sizeGb + "GB";
        } else {
            // Example: memInMb 900 gives approxRomMb 900, which is over 700, so romSize is "1GB".
            int approxRomMb = (int) (memInMb + 0.8D);
            if (approxRomMb > 700) {
                romSize = "1GB";
            } else if (approxRomMb > 400) {
                romSize = "512MB";
            } else if (approxRomMb > 150) {
                romSize = "256MB";
            } else {
                romSize = "128MB";
            }
        }

        this.romSize = romSize;
        this.cpuCores = cpuCores;

        // MemTotal is in kB, so 700 * 1024 kB is about 700 MB. Example: 3,848,104 kB / 1024 / 1024
        // = 3.67; adding 0.8 and truncating gives 4, so ramSize is "4GB" and memValue "4096".
        if (reportedMem > 700 * 1024) {
            int memGb = (int) (reportedMem / 1024.0D / 1024.0D + 0.8D);
            memSize = memGb + "GB";
            memValueText = "" + memGb * 1024;
        } else if (reportedMem > 1024) {
            // Between 1 MB and about 700 MB, values up to 520 MB snap to 512, 256 or 128; anything
            // above 520 keeps the default of 768.
            int reportedMb = (int) (reportedMem / 1024.0D);

            if (reportedMb <= 520) {
                if (reportedMb > 400) {
                    memMb = 512;
                } else if (reportedMb > 160) {
                    memMb = 256;
                } else {
                    memMb = 128;
                }
            }

            // memValue never goes below 256 here, so a 128 MB device reports ramSize "128MB" but
            // memValue "256".
            if (memMb < 256) {
                memValueText = "256";
            } else {
                memValueText = "" + memMb;
            }

            memSize = memMb + "MB";
        }

        // When reportedMem is 1024 kB or less, including after a failed read, ramSize becomes ""
        // and memValue "0".
        ramSize = memSize;
        memValue = memValueText;
    }

    public void setCheckItems(List<CheckItem> checkItems) {
        this.checkItems = checkItems;
    }

    /** The network type's name, as init stores it. */
    public static String getNetType(Context context) {
        return NetworkTypes.getNetworkName(context);
    }
}
