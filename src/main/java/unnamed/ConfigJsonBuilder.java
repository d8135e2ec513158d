/*
 * Gathers device hardware, storage, CPU, network and identity details and builds them into one
 * JSON object by string concatenation. Storage paths come from /mnt/sdcard, from vold.fstab
 * entries that df also lists, and from /Removable/MicroSD. loadStoragePaths caches these paths in
 * a static list that the secondary-storage methods read at index 1, so it must run before those
 * methods can report anything. buildDeviceInfoJson reads each group of values in its own try
 * block, so a failing probe leaves its fields at "" or 0 while the rest are still filled. System
 * properties are read through native jnilib calls.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.utils.libs.jnilib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ConfigJsonBuilder {
    /**
     * Starts empty, so hasSecondaryStorage is false and the secondary sizes are 0 until
     * loadStoragePaths replaces the list.
     */
    private static List<String> storagePaths = new ArrayList<>();

    /**
     * buildDeviceInfoJson adds the result to the data-partition size unless the two are equal. The
     * int cast drops any fractional part of the StorageUtils value.
     */
    public static int getCompatFlag(Context context) {
        // Not counted on API 20+, nor on API 19 with MIUI 7 or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return 0;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && getMiuiVersion() >= 7) {
            return 0;
        }
        return (int) StorageUtils.getInternalTotalSpace(context);
    }

    /**
     * Takes the MIUI version name after a leading "v", so "V8" lowercases to "v8" and gives 8. A
     * name without that prefix, a suffix such as "8.5" that parseInt rejects, or any exception
     * from the property read yields 0.
     */
    private static int getMiuiVersion() {
        int i = 0;
        try {
            String lowerCase = getSystemProperty("ro.miui.ui.version.name").toLowerCase();
            if (lowerCase.startsWith("v")) {
                i = Integer.parseInt(lowerCase.substring(1));
            }
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * getMiuiVersion catches exceptions from here. buildDeviceInfoJson calls this outside any try
     * block, so an exception here propagates out of that method.
     */
    private static String getSystemProperty(String key) {
        return jnilib.getprop(key).trim();
    }

    public static void loadStoragePaths(Context context) {
        storagePaths = findStoragePaths(context);
    }

    /**
     * Returns the MemTotal figure as written in /proc/meminfo, in its kB units. For example
     * "MemTotal:  2048000 kB" gives 2048000. Only the first nine lines are examined, and a missing
     * line or any parse failure returns 0.
     */
    public static int getTotalMemory() {
        int totalMemSize = 0;
        try {
            FileInputStream fileStream = new FileInputStream("/proc/meminfo");
            InputStreamReader streamReader = new InputStreamReader(
                    fileStream);
            LineNumberReader lineReader = new LineNumberReader(
                    streamReader);
            for (int i = 1; i < 10; i++) {
                String line = lineReader.readLine();
                if (line == null)
                    break;
                if (line.indexOf("MemTotal") > -1) {
                    line = line.substring(line.indexOf(":") + 1, line.length())
                            .trim();
                    // The number ends at the first space after the colon. A value with no trailing
                    // unit makes indexOf return -1, so substring throws and the method returns 0.
                    String label = line.substring(0, line.indexOf(" ")).trim();
                    totalMemSize = Integer.valueOf(label);
                    break;
                }
            }
            lineReader.close();
        } catch (Exception ignored) {
        }
        return totalMemSize;
    }

    /**
     * Multiplying by the long block size makes the product a long. The result is integer-divided
     * down to KB, then divided by 1024.0 to get MB. For example, 1000 available blocks of 4096
     * bytes give 4,096,000 bytes, which is 4000 KB, which is 3.90625 MB.
     */
    private static double getAvailableSpace(String path) {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        return (statFs.getAvailableBlocks() * blockSize / 1024) / 1024.0;
    }

    /**
     * Uses the same MB arithmetic as getAvailableSpace, but counts every block rather than only
     * the available ones.
     */
    private static double getTotalSpace(String path) {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        return (statFs.getBlockCount() * blockSize / 1024) / 1024.0;
    }

    public static double getExternalAvailableSpace() {
        return getAvailableSpace(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public static double getExternalTotalSpace() {
        return getTotalSpace(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * Index 0 counts as the primary volume, so a second entry means a secondary volume exists.
     */
    public static boolean hasSecondaryStorage() {
        return storagePaths.size() > 1;
    }

    /**
     * The secondary volume is whatever findStoragePaths put second. /mnt/sdcard, when it exists,
     * is always added first.
     */
    public static double getSecondaryTotalSpace() {
        if (storagePaths.size() > 1) {
            return getTotalSpace(storagePaths.get(1));
        }
        return 0;
    }

    public static double getSecondaryAvailableSpace() {
        if (storagePaths.size() > 1) {
            return getAvailableSpace(storagePaths.get(1));
        }
        return 0;
    }

    /**
     * Lines of ten characters or fewer are skipped. Lines starting with /mnt/ take the text before
     * the first ":" (or, failing that, before the first triple space) as the path. Other lines are
     * split on whitespace, and the last column is used only when there are exactly five or six
     * columns. For example, "tmpfs 1.8G 1.2M 1.8G 1% /dev" has six columns and yields "/dev". A
     * header row of five or six words also becomes an entry.
     */
    private static List<MountPoint> readMountPoints(Context context) {
        List<MountPoint> mountPoints = new ArrayList<>();
        try {
            Process pb = Runtime.getRuntime().exec("sh");
            OutputStream os = pb.getOutputStream();
            DataOutputStream dos = new DataOutputStream(os);
            // The shell reads df and then exit from its input. Closing the stream lets the shell
            // finish, so waitFor returns before the output is read.
            dos.writeBytes("df\n");
            dos.writeBytes("exit\n");
            dos.flush();
            dos.close();
            pb.waitFor();

            InputStream is = pb.getInputStream();
            DataInputStream dis = new DataInputStream(is);
            String data = "";
            do {
                data = dis.readLine();
                // In a do-while, continue jumps to the loop condition. A null line therefore ends
                // the loop, and a short line moves on to the next read.
                if (data == null || data.length() <= 10) {
                    continue;
                }
                if (data.startsWith("/mnt/")) {
                    int index = data.indexOf(":");
                    if (index < 0) {
                        index = data.indexOf("   ");
                    }
                    if (index > 0) {
                        String ss = data.substring(0, index);
                        MountPoint point = new MountPoint();
                        point.setPath(ss);
                        mountPoints.add(point);
                    }
                } else {
                    String[] values = data.trim().split("\\s+");
                    if (values.length == 5) {
                        MountPoint point = new MountPoint();
                        point.setPath(values[4]);
                        mountPoints.add(point);
                    } else if (values.length == 6) {
                        MountPoint point = new MountPoint();
                        point.setPath(values[5]);
                        mountPoints.add(point);
                    }
                }
            } while (data != null);

        } catch (Exception e) {
        }
        return mountPoints;
    }

    /**
     * Collects paths in a fixed order. First comes /mnt/sdcard if it is a directory. Next come
     * vold.fstab mount points that are non-empty directories and also appear in df output. Then
     * /Removable/MicroSD is moved to the end, and the external storage directory is used as a
     * fallback only when nothing else was found. A failure in any step keeps what was gathered
     * before it.
     */
    public static List<String> findStoragePaths(Context context) {
        List<String> possible_paths = new ArrayList<>();
        try {
            File sdcard_file = new File("/mnt/sdcard");
            if (sdcard_file != null && sdcard_file.isDirectory() && sdcard_file.exists()) {
                possible_paths.add(sdcard_file.getAbsolutePath());
            }
        } catch (Exception e) {
        }
        try {
            List<MountPoint> mountPoints = readMountPoints(context);
            try {
                String data = "";
                FileInputStream fileStream = new FileInputStream("/etc/vold.fstab");
                InputStreamReader streamReader = new InputStreamReader(fileStream);
                LineNumberReader lineReader = new LineNumberReader(streamReader);
                // Reads at most 99 lines of vold.fstab.
                for (int i = 1; i < 100; i++) {
                    String line = lineReader.readLine();
                    if (line == null) {
                        break;
                    }
                    try {
                        data = line.trim();
                        if (data.startsWith("dev_mount")) {
                            // Splits on single spaces and takes the third field as the mount path.
                            // For example, "dev_mount sdcard /mnt/sdcard auto /devices/..." gives
                            // "/mnt/sdcard". At least four fields are required, and a path already
                            // in the list, such as /mnt/sdcard, is not added twice.
                            String[] parts = data.split(" ");
                            if (parts != null && parts.length > 3 && !possible_paths.contains(parts[2])) {
                                File file = new File(parts[2]);
                                if (file != null && file.isDirectory() && file.exists()) {
                                    String absolutePath = file.getAbsolutePath();
                                    StatFs statFs = new StatFs(absolutePath);
                                    // Skips directories whose file system reports zero blocks
                                    // before checking them against df.
                                    if (statFs.getBlockCount() > 0) {
                                        // Only keep paths that df also lists as mounted
                                        for (MountPoint point : mountPoints) {
                                            if (point != null && point.matchesPath(absolutePath)) {
                                                possible_paths.add(absolutePath);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                lineReader.close();
            } catch (Exception e) {
            }
            // Removing and then re-adding puts /Removable/MicroSD last without a duplicate. It is
            // not checked against df output.
            File file = new File("/Removable/MicroSD");
            if (file != null && file.isDirectory() && file.exists()) {
                String path = "/Removable/MicroSD";
                possible_paths.remove(path);
                possible_paths.add(path);
            }
            if (possible_paths.size() < 1) {
                possible_paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
        } catch (Exception e) {
        }
        return possible_paths;
    }

    /**
     * Returns a single JSON object string in which every value, numbers included, is written as a
     * JSON string.
     */
    public static String buildDeviceInfoJson(Context context) {
        int memorySize = 0;
        String b_camera = "";
        String f_camera = "";
        try {
            CameraList.initCameras(context);

            CameraList.CameraSpec backSize = CameraList.getBackCamera();
            // The camera size is reported as "WIDTHxHEIGHT" only when the pixel count is positive;
            // otherwise the field stays "".
            if (backSize.getPixelCount() > 0) {
                b_camera = backSize.getWidth() + "x" + backSize.getHeight();
            }

            CameraList.CameraSpec frontSize = CameraList.getFrontCamera();
            if (frontSize.getPixelCount() > 0) {
                f_camera = frontSize.getWidth() + "x" + frontSize.getHeight();
            }
        } catch (Exception e) {
        }
        double insTotalTotal = 0.0;
        int romTotal = 0;
        int phoneTotal = 0;
        // An exception partway through leaves the later sizes at 0. For example, if getTotalSpace
        // on the data path throws, both romTotal and the compat adjustment are skipped.
        try {
            memorySize = getTotalMemory();
            insTotalTotal = getExternalTotalSpace();

            String dataPath = Environment.getDataDirectory().getAbsolutePath();
            phoneTotal = (int) StorageUtils.getTotalSpace(dataPath);

            String rootPath = Environment.getRootDirectory().getAbsolutePath();
            romTotal = (int) StorageUtils.getTotalSpace(rootPath);

            int compatFlag = getCompatFlag(context);
            // When the flag equals phoneTotal, it is not added again. For example, a phoneTotal of
            // 5000 with a flag of 5000 stays 5000 instead of becoming 10000. A flag of 0 leaves
            // phoneTotal unchanged either way.
            if (phoneTotal != compatFlag) {
                phoneTotal += compatFlag;
            }
        } catch (Exception e) {
        }
        // Round the combined data and system size to a common capacity
        int totalSize = (romTotal + phoneTotal) / 1024;
        // Rounds up to the next common capacity by threshold. For example, if romTotal +
        // phoneTotal is 30,000,000, then totalSize is 29296 and romGB is 28, which is above 20 and
        // becomes 32, giving "32G". A romGB of 1 or less becomes 0, so the size falls through to
        // the sub-gigabyte labels below.
        int romGB = totalSize / 1024;
        if (romGB > 800) {
            romGB = 1024;
        } else if (romGB > 600) {
            romGB = 768;
        } else if (romGB > 400) {
            romGB = 512;
        } else if (romGB > 200) {
            romGB = 256;
        } else if (romGB > 80) {
            romGB = 128;
        } else if (romGB > 40) {
            romGB = 64;
        } else if (romGB > 20) {
            romGB = 32;
        } else if (romGB > 10) {
            romGB = 16;
        } else if (romGB > 5) {
            romGB = 8;
        } else if (romGB > 2) {
            romGB = 4;
        } else if (romGB > 1) {
            romGB = 2;
        } else {
            romGB = 0;
        }
        String rom = "";
        if (romGB > 0) {
            rom = romGB + "G";
        } else if (totalSize > 700) {
            rom = "1G";
        } else if (totalSize > 400) {
            rom = "512M";
        } else if (totalSize > 150) {
            rom = "256M";
        } else if (totalSize > 70) {
            rom = "128M";
        }
        String ram = "";
        // memorySize is in kB. Above 700 MB (716,800 kB), it is converted to GB and 0.8 is added
        // before truncating. For example, 1,900,000 kB is about 1.81 GB, which gives 2.61 and so
        // "2G". 800,000 kB gives about 1.56, so "1G".
        if (memorySize > 700 * 1024) {
            int ramGB = (int) (memorySize / 1024d / 1024 + 0.8d);
            ram = ramGB + "G";
        } else if (memorySize > 1 * 1024) {
            int ramMB = (int) ((memorySize) / 1024d);
            int max = 128;
            if (ramMB > 520) {
                max = 768;
            } else if (ramMB > 400) {
                max = 512;
            } else if (ramMB > 160) {
                max = 256;
            }
            ram = max + "M";
        }
        int minFreq = 0;
        int maxFreq = 0;
        try {
            minFreq = (int) DeviceUtils.getCpuFrequency(false);
            maxFreq = (int) DeviceUtils.getCpuFrequency(true);
        } catch (Exception e) {
        }
        String bodyHardWare = "";
        String bodyVendor = "";
        String bodyImplementer = "";
        String bodyVariant = "";
        String bodyIds = "";
        String bodyMore = "";
        String bodyProcessor = "";
        try {
            FileInputStream fileStream = new FileInputStream("/proc/cpuinfo");
            InputStreamReader streamReader = new InputStreamReader(fileStream);
            LineNumberReader lineReader = new LineNumberReader(streamReader);
            List<String> ids = new ArrayList<>();
            List<Integer> targetIds = new ArrayList<>();
            String architecture, cpuPart, cpuRevision;
            architecture = cpuPart = cpuRevision = "";
            // Reads at most 199 lines. The loop stops at the first line containing "Hardware", or
            // at the first "model name" line once the vendor is GenuineIntel, and takes that value
            // as the CPU hardware name. Per-core ids are collected only from lines before that
            // stop.
            for (int i = 1; i < 200; i++) {
                String line = lineReader.readLine();
                if (line == null)
                    break;
                if (line.contains("Hardware")) {
                    bodyHardWare = line.substring(line.indexOf(":") + 1, line.length())
                            .trim();
                    break;
                }

                if (line.contains("vendor_id")) {
                    bodyVendor = line.substring(line.indexOf(":") + 1, line.length())
                            .trim();
                }

                if (bodyVendor.equals("GenuineIntel")) {
                    if (line.contains("model name")) {
                        bodyHardWare = line.substring(
                                line.indexOf(":") + 1, line.length()).trim();
                        break;
                    }
                }

                if (line.contains("processor")) {
                    bodyProcessor = line.substring(line.indexOf(":") + 1, line.length())
                            .trim();
                }
                if (line.contains("CPU implementer")) {
                    bodyImplementer = line.substring(line.indexOf(":") + 1, line.length())
                            .trim();
                }
                if (line.contains("CPU architecture")) {
                    architecture = line.substring(line.indexOf(":") + 1, line.length())
                            .trim();
                }
                if (line.contains("CPU variant")) {
                    bodyVariant = line.substring(line.indexOf(":") + 1, line.length())
                            .trim();
                }
                if (line.contains("CPU part")) {
                    cpuPart = line.substring(line.indexOf(":") + 1, line.length())
                            .trim();
                }
                if (line.contains("CPU revision")) {
                    cpuRevision = line.substring(line.indexOf(":") + 1, line.length())
                            .trim();
                }
                // A complete core description yields one id for the current processor
                if (!bodyImplementer.isEmpty() && !architecture.isEmpty()
                        && !bodyVariant.isEmpty() && !cpuPart.isEmpty()
                        && !cpuRevision.isEmpty()) {
                    String id = bodyImplementer + "-" + architecture + "-"
                            + bodyVariant + "-" + cpuPart + "-" + cpuRevision;
                    // A missing or non-numeric processor number is recorded as -1.
                    int targetId = -1;
                    try {
                        if (bodyProcessor.length() > 0)
                            targetId = Integer.parseInt(bodyProcessor);
                    } catch (Exception ignored) {
                    }
                    ids.add(id);
                    targetIds.add(targetId);

                    // Clearing the five fields means the next core must list all five again before
                    // another id is added. bodyProcessor is not cleared, so it keeps the last
                    // processor number seen.
                    bodyImplementer = "";
                    bodyVariant = "";
                    architecture = "";
                    cpuPart = "";
                    cpuRevision = "";
                }
            }
            lineReader.close();
            if (ids.size() > 0) {
                bodyIds = ids.get(0);
            }
            // Groups processor numbers under each distinct id as "id:#n#n", joined with commas.
            // For example, ids A, A, B on processors 0, 1, 4 give "A:#0#1,B:#4". The group order
            // follows HashSet iteration and is not fixed.
            if (ids.size() > 1) {
                String targetids = "";
                int count = ids.size();
                HashSet<String> mHashSet = new HashSet<>(ids);
                List<String> targetList = new ArrayList<>();
                targetList.addAll(mHashSet);
                for (int i = 0; i < targetList.size(); i++) {
                    targetids += targetList.get(i) + ":";
                    for (int j = 0; j < count; j++) {
                        if (targetList.get(i).equalsIgnoreCase(ids.get(j))) {
                            targetids += "#" + targetIds.get(j);
                        }
                    }
                    targetids += ",";
                }
                // Drops the trailing comma left after the last group.
                if (targetids.length() > 1) {
                    targetids = targetids.substring(0, targetids.length() - 1);
                }
                bodyMore = targetids;
            }
        } catch (Exception e) {
            // A failure while reading cpuinfo clears the hardware and id fields. Any vendor or
            // processor values already read are not used in the output.
            bodyHardWare = "";
            bodyIds = "";
            bodyMore = "";
        }
        String bluetoothmac = "";
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // The Bluetooth address is read only when an adapter exists and is enabled; otherwise
            // the field stays "".
            if (adapter != null && adapter.isEnabled()) {
                bluetoothmac = adapter.getAddress();
            }
        } catch (Exception e) {
        }
        String wifimac = "";
        try {
            // Any exception here, including a missing Wi-Fi service, leaves the Wi-Fi MAC as "".
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            wifimac = wi.getMacAddress();
        } catch (Exception e) {
        }
        String network = "";
        String networkmode = "";
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeInfo = manager.getActiveNetworkInfo();
            // Records the type name of the active network only when one exists and is available.
            if (activeInfo != null && activeInfo.isAvailable()) {
                network = activeInfo.getTypeName();
            }

            // The subtype name gives the cellular mode.
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.isAvailable()) {
                networkmode = mobileInfo.getSubtypeName();
            }
        } catch (Exception e) {
        }
        String operaterName = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The operator name is read only when the SIM is ready.
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                operaterName = telephonyManager.getSimOperatorName();
            }
        } catch (Exception e) {
        }
        String sensor_str = "";
        try {
            SensorManager sm = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            // Names are joined with "||" and have no trailing separator.
            List<Sensor> sensor_list = sm.getSensorList(Sensor.TYPE_ALL);
            for (int i = 0; i < sensor_list.size(); i++) {
                Sensor s = sensor_list.get(i);
                sensor_str = sensor_str + s.getName();
                if (i < sensor_list.size() - 1) {
                    sensor_str = sensor_str + "||";
                }
            }
        } catch (Exception e) {
        }
        // Field order matters for deviceHash below, because that hash covers the exact text built
        // up to the sensors field.
        String jsonData = "{\"brand\":\"" + DeviceIdentity.getBrand() + "\",";
        jsonData += "\"model\":\"" + DeviceIdentity.getModel().trim() + "\",";
        jsonData += "\"device\":\"" + Build.DEVICE + "\",";
        jsonData += "\"board\":\"" + Build.BOARD + "\",";
        jsonData += "\"hardware\":\"" + Build.HARDWARE + "\",";
        jsonData += "\"cpuinfo\":\"" + DeviceIdentity.getCpuInfo() + "\",";

        jsonData += "\"cpuid\":\"" + bodyIds + "\",";
        // The core count comes from the native library, not from /proc/cpuinfo.
        jsonData += "\"cpucore\":\"" + jnilib.getCpuCount() + "\",";
        jsonData += "\"cpuMore\":\"" + bodyMore + "\",";
        jsonData += "\"cpuabi\":\"" + getSystemProperty("ro.product.cpu.abi")
                + "\",";

        jsonData += "\"glVendor\":\"" + SystemInfo.getGlVendor() + "\",";
        jsonData += "\"glRenderer\":\"" + SystemInfo.getGlRenderer() + "\",";
        jsonData += "\"scrWidth\":\"" + SystemInfo.getScreenWidth() + "\",";
        jsonData += "\"scrHeight\":\"" + SystemInfo.getScreenHeight() + "\",";
        jsonData += "\"dpi\":\"" + SystemInfo.getDpi() + "\",";
        jsonData += "\"ram\":\"" + ram + "\",";
        jsonData += "\"storage\":\"" + rom + "\",";

        jsonData += "\"ril-impl\":\""
                + getSystemProperty("gsm.version.ril-impl") + "\",";
        jsonData += "\"platform\":\""
                + getSystemProperty("ro.board.platform") + "\",";

        jsonData += "\"product\":\"" + Build.PRODUCT + "\",";
        jsonData += "\"manufacturer\":\"" + Build.MANUFACTURER + "\",";
        jsonData += "\"backcamera\":\"" + b_camera + "\",";
        jsonData += "\"frontcamera\":\"" + f_camera + "\",";
        jsonData += "\"cpuHW\":\"" + bodyHardWare + "\",";
        jsonData += "\"sdk\":\"" + Build.VERSION.SDK_INT + "\",";
        jsonData += "\"sim_num\":\""
                + getSystemProperty("persist.gemini.sim_num") + "\",";
        jsonData += "\"miui_ver\":\""
                + getSystemProperty("ro.miui.ui.version.code") + "\",";
        jsonData += "\"miui_name\":\""
                + getSystemProperty("ro.miui.ui.version.name") + "\",";
        jsonData += "\"bt_chip\":\""
                + getSystemProperty("ro.bt.chipset") + "\",";

        jsonData += "\"mtk_wifi\":\""
                + getSystemProperty("mediatek.wlan.chip") + "\",";

        jsonData += "\"mtk_ver\":\""
                + getSystemProperty("ro.mediatek.chip_ver") + "\",";

        jsonData += "\"mtk_platform\":\""
                + getSystemProperty("ro.mediatek.platform") + "\",";
        jsonData += "\"mtk_branch\":\""
                + getSystemProperty("ro.mediatek.version.branch") + "\",";
        jsonData += "\"mtk_sdk\":\""
                + getSystemProperty("ro.mediatek.version.sdk") + "\",";

        jsonData += "\"YunOS\":\""
                + getSystemProperty("ro.yunos.version") + "\",";

        jsonData += "\"sensors\":\"" + sensor_str + "\",";
        String m_sensorsHash = DeviceUtils.sha1Hex(sensor_str);
        // Hashes the JSON text built so far, from the opening brace through the comma after
        // sensors. Any change to those fields, their order or their formatting changes the hash,
        // while fields appended after this line do not affect it.
        String m_deviceHash = DeviceUtils.sha1Hex(jsonData);
        jsonData += "\"sensorsHash\":\"" + m_sensorsHash + "\",";
        jsonData += "\"deviceHash\":\"" + m_deviceHash + "\",";
        // apiver and source are fixed constants written as strings.
        jsonData += "\"apiver\":\"" + "2" + "\",";
        jsonData += "\"source\":\"" + "5" + "\",";
        jsonData += "\"cpuMin\":\"" + minFreq + "\",";
        jsonData += "\"cpuMax\":\"" + maxFreq + "\",";
        jsonData += "\"androidver\":\"" + Build.VERSION.RELEASE + "\",";
        // The raw figures use different units. memory is in kB from meminfo, romSize and
        // phonememory are the int-cast StorageUtils totals, and insdcard is a double in MB from
        // getExternalTotalSpace.
        jsonData += "\"memory\":\"" + memorySize + "\",";
        jsonData += "\"romSize\":\"" + romTotal + "\",";
        jsonData += "\"phonememory\":\"" + phoneTotal + "\",";
        jsonData += "\"insdcard\":\"" + insTotalTotal + "\",";
        jsonData += "\"imei\":\"" + DeviceIdentity.getImei(context) + "\",";
        jsonData += "\"sp\":\"" + operaterName + "\",";
        jsonData += "\"mode\":\"" + networkmode + "\",";
        jsonData += "\"network\":\"" + network + "\",";
        jsonData += "\"wlanmac\":\"" + wifimac + "\",";
        jsonData += "\"bluetoothmac\":\"" + bluetoothmac + "\",";
        jsonData += "\"rom\":\"" + Build.DISPLAY + "\",";
        jsonData += "\"fr\":\"" + "scan" + "\",";
        // The serial comes from stored preferences and defaults to "" when none is saved.
        jsonData += "\"sn\":\"" + PreferenceUtil.getString(context, "sn", "") + "\",";
        // The closing brace is appended only with this last field, so any field added after it
        // must be inserted before this line.
        jsonData += "\"softversion\":\"" + DeviceUtils.getVersionName(context)
                + "\"}";
        return jsonData;
    }

    /**
     * Holds one path parsed from df output for exact comparison against storage directories.
     */
    static class MountPoint {
        private String path;

        /**
         * The private constructor still allows ConfigJsonBuilder to create instances, because
         * nested-class privacy is shared with the enclosing class.
         */
        private MountPoint() {
        }

        public void setPath(String path) {
            this.path = path;
        }

        /**
         * Compares whole paths exactly, with no prefix or trailing-slash matching. A null stored
         * path throws inside equals, and that exception is caught so the method returns false.
         */
        public boolean matchesPath(String path) {
            try {
                if (this.path.equals(path)) {
                    return true;
                }
            } catch (Exception ignored) {
            }
            return false;
        }
    }
}
