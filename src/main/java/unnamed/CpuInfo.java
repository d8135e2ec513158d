/*
 * Gathers processor details on Android from Linux proc and sysfs files. A static initializer
 * counts the cpuN directories, picks an architecture branch from os.arch and Build.CPU_ABI, fills
 * either armInfo or x86Info from /proc/cpuinfo, and sets cpuVendor. updateCores builds the
 * per-core list once, then on each call re-reads every listed core's cpufreq values and folds them
 * into process-wide minimum and maximum frequencies persisted through PrefsHelper. It also
 * computes per-core and overall load from successive /proc/stat samples kept in CpuStat, so each
 * load is a delta between consecutive updateCores calls. buildCpuId joins the parsed cpuinfo
 * fields into an identifier string.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuInfo {
    private static final String CPU_DIR = "/sys/devices/system/cpu/";
    private static final String CPUINFO_FILE = "/proc/cpuinfo";
    private static final String CPUSTAT_FILE = "/proc/stat";
    private static final String ARCH_AARCH64 = "aarch64";
    private static final String ARCH_ARM = "arm";
    private static final String ARCH_I686 = "i686";
    private static final String ARCH_X86_64 = "x86_64";
    private static final String ARCH_X86 = "x86";
    private static final String AMD = "AuthenticAMD";
    private static final String INTEL = "GenuineIntel";
    private static final String VIA = "CentaurHauls";
    private static final String HARDWARE_PYRAMID = "pyramid";
    private static final String HARDWARE_HTC_PYRAMID = "htc_pyramid";
    private static final String HARDWARE_MSM8260 = "Snapdragon MSM8260 (Cortex A8)";
    private static final String HARDWARE_TEGRA2 = "Tegra 2 Development System";
    private static final String HARDWARE_NVIDIA_TEGRA2 = "NVIDIA Tegra 2 (Dual-Core Cortex A9)";
    private static final String HARDWARE_OMAP4430 = "OMAP4430";
    private static final String HARDWARE_TI_OMAP4430 = "TI OMAP4430 (Cortex A9)";
    private static final String HARDWARE_OMAP4460 = "OMAP4460";
    private static final String HARDWARE_TI_OMAP4460 = "TI OMAP4460 (Cortex A9)";

    /**
     * Aggregate sample fed from the "cpu " line of /proc/stat; its load is the whole-system busy
     * share between the last two updateCores calls.
     */
    private static CpuStat cpuStat = new CpuStat();
    /**
     * Lowest core minimum recorded so far in Hz; 0 means nothing recorded yet, which
     * recordFrequency checks for.
     */
    private static long minFrequency = 0L;
    /**
     * Highest core maximum seen in Hz; it only ever rises, and each rise is written to the
     * Max_Frequency preference.
     */
    private static long maxFrequency = 0L;
    /**
     * Built lazily by the first updateCores call and never rebuilt afterwards, even if that first
     * listing failed part way.
     */
    private static List<CpuCore> cores = null;
    /**
     * Number of cpu0 to cpu9 directories, or 1 if listing them throws.
     */
    public static final int cpuCount;
    public static final ArmCpuInfo armInfo = new ArmCpuInfo();
    public static final X86CpuInfo x86Info = new X86CpuInfo();
    /**
     * Set once in the static block: 1 for the ARM branch and for unrecognized architectures, 2 to
     * 5 for the x86 branch depending on vendor_id.
     */
    public static final int cpuVendor;

    /**
     * Values parsed from ARM /proc/cpuinfo; list fields are appended to through NumberUtils.add in
     * file order, while variant and revision keep the last number parsed.
     */
    public static class ArmCpuInfo {
        public String architecture;
        public String chipName;
        public String features;
        public String hardware;
        public ArrayList<Integer> implementers = new ArrayList();
        public ArrayList<String> implementerNames = new ArrayList();
        public String msmHardware;
        public String processorName;
        public ArrayList<Integer> partIds = new ArrayList();
        public ArrayList<String> partNames = new ArrayList();
        /**
         * Highest "processor" index plus one, raised to cpuCount when that is larger.
         */
        public int processorCount = 0;
        public int revision = 0;
        public ArrayList<String> revisionNames = new ArrayList();
        public int variant = 0;
        public ArrayList<String> variantNames = new ArrayList();
    }

    /**
     * Values parsed from x86 /proc/cpuinfo; scalars keep the last value parsed, and the name lists
     * collect the text of family, model and stepping lines in file order.
     */
    public static class X86CpuInfo {
        public int cpuCores = 0;
        public float bogoMips;
        public String flags;
        public int family = 0;
        public ArrayList<String> familyNames = new ArrayList();
        public int model = 0;
        public String modelName;
        public ArrayList<String> modelNames = new ArrayList();
        /**
         * Highest processor index plus one; unlike the ARM side it is not compared with cpuCount.
         */
        public int processorCount = 0;
        public int stepping = 0;
        public ArrayList<String> steppingNames = new ArrayList();
        public String vendorId;
    }

    /**
     * Keeps the previous counters of one /proc/stat CPU line so each parse yields the busy share
     * since the prior one.
     */
    static class CpuStat {
        private float user = 0.0F;
        private float nice = 0.0F;
        private float system = 0.0F;
        private float idle = 0.0F;
        private float ioWait = 0.0F;
        private float irq = 0.0F;
        private float softIrq = 0.0F;
        /**
         * Rounded percentage set by update; updateCores sets a core's value to -1 while that core
         * has no line in the current read.
         */
        private int load = 0;

        private CpuStat() {}

        // Computes the busy percentage since the previous sample, capped at 100.
        public void update(float user, float nice, float system, float idle, float ioWait, float irq, float softIrq) {
            // Idle is left out of the busy sum. Example: previous user 100, system 50, idle 800,
            // now user 160, system 70, idle 900: busyDelta = 230 - 150 = 80, totalDelta = 100 + 80
            // = 180, load = round(44.4) = 44.
            float busyDelta = user + nice + system + ioWait + irq + softIrq
                    - (this.user + this.nice + this.system + this.ioWait + this.irq + this.softIrq);
            float totalDelta = idle - this.idle + busyDelta;
            // A span of zero, such as the same counters read twice, gives 0 rather than dividing
            // by zero; a negative span also gives 0.
            if (totalDelta > 0.0F) {
                load = Math.round(busyDelta / totalDelta * 100.0F);
                if (load > 100) {
                    load = 100;
                }
            } else {
                load = 0;
            }
            // Stored only after the delta so the next call measures from this sample; the first
            // call compares against zeros, so its load covers everything counted so far.
            this.user = user;
            this.nice = nice;
            this.system = system;
            this.idle = idle;
            this.ioWait = ioWait;
            this.irq = irq;
            this.softIrq = softIrq;
        }

        /**
         * Takes the text after the cpu label; the first seven digit runs become user, nice,
         * system, idle, ioWait, irq and softIrq in that order, later numbers are ignored and
         * missing ones stay 0.
         */
        public void parse(String line) {
            Matcher matcher = Pattern.compile("\t*\\d+\t*").matcher(line);
            float user = 0.0F;
            float nice = 0.0F;
            float system = 0.0F;
            float idle = 0.0F;
            float ioWait = 0.0F;
            float irq = 0.0F;
            float softIrq = 0.0F;
            for (int i = 0; matcher.find() && i < 7; i++) {
                switch (i) {
                    case 0:
                        user = Float.parseFloat(matcher.group());
                        break;
                    case 1:
                        nice = Float.parseFloat(matcher.group());
                        break;
                    case 2:
                        system = Float.parseFloat(matcher.group());
                        break;
                    case 3:
                        idle = Float.parseFloat(matcher.group());
                        break;
                    case 4:
                        ioWait = Float.parseFloat(matcher.group());
                        break;
                    case 5:
                        irq = Float.parseFloat(matcher.group());
                        break;
                    case 6:
                        softIrq = Float.parseFloat(matcher.group());
                        break;
                    default:
                        break;
                }
            }
            update(user, nice, system, idle, ioWait, irq, softIrq);
        }
    }

    /**
     * One cpuN sysfs directory with frequencies in Hz and its own CpuStat; its values are only as
     * current as the last refresh.
     */
    public static class CpuCore {
        private CpuStat stat = new CpuStat();
        private long curFreq = 0L;
        private long minFreq = 0L;
        private long maxFreq = 0L;
        private String governor = null;
        private String name;
        private String path;

        public CpuCore(String name, String path) {
            // Lower-cased and trimmed so findCore, which normalizes its argument the same way, can
            // match /proc/stat labels.
            this.name = name.toLowerCase().trim();
            this.path = path;
        }

        public long getMinFreq() {
            return minFreq;
        }

        public long getMaxFreq() {
            return maxFreq;
        }

        public String getName() {
            return name;
        }

        /**
         * Each value comes from a chain of sources tried in order, where -1 from a reader means
         * that source was unusable; cpufreq files hold kHz, so each file value is multiplied by
         * 1000 to give Hz.
         */
        public void refresh() {
            curFreq = FileTextReader.readFileAsLong(path + "/cpufreq/scaling_cur_freq", -1L);
            if (curFreq > -1L) {
                curFreq = curFreq * 1000L;
            } else {
                curFreq = FileTextReader.readFileAsLong(path + "/cpufreq/cpuinfo_cur_freq", -1L);
                if (curFreq > -1L) {
                    curFreq = curFreq * 1000L;
                }
            }
            // A result between 100000 and 1000000 is scaled by 1000 again: a file value of 500
            // becomes 500000 and then 500000000.
            if (curFreq > 100000L && curFreq < 1000000L) {
                curFreq = curFreq * 1000L;
            }
            // The vendor cluster table is tried first; its value skips the kHz multiply and only
            // passes through the range check below.
            minFreq = readMtkLittleMinFreq(-1L);
            if (minFreq < 0L) {
                minFreq = FileTextReader.readFileAsLong(path + "/cpufreq/scaling_min_freq", -1L);
                if (minFreq > -1L) {
                    minFreq = minFreq * 1000L;
                } else {
                    minFreq = FileTextReader.readFileAsLong(path + "/cpufreq/cpuinfo_min_freq", -1L);
                    if (minFreq > -1L) {
                        minFreq = minFreq * 1000L;
                    } else {
                        // Smallest listed available frequency, e.g. "300000 960000 1800000" gives
                        // 300000, then 300000000 after scaling.
                        minFreq = readMinValue(path + "/cpufreq/scaling_available_frequencies", "\\s+", -1L);
                        if (minFreq > -1L) {
                            minFreq = minFreq * 1000L;
                        } else {
                            // time_in_state lines start with a frequency, and each line also holds
                            // a time; only the first number of a value is read.
                            minFreq = readMinValue("/sys/devices/system/cpu/cpufreq/stats/" + name + "/time_in_state", "\n", -1L);
                            if (minFreq > -1L) {
                                minFreq = minFreq * 1000L;
                            } else {
                                // With every source failed the minimum is 0.
                                minFreq = 0L;
                            }
                        }
                    }
                }
            }
            // Same second scaling window as the current frequency.
            if (minFreq > 100000L && minFreq < 1000000L) {
                minFreq = minFreq * 1000L;
            }
            // Mirrors the minimum chain, using the big cluster table and readMaxValue instead.
            maxFreq = readMtkBigMaxFreq(-1L);
            if (maxFreq < 0L) {
                maxFreq = FileTextReader.readFileAsLong(path + "/cpufreq/scaling_max_freq", -1L);
                if (maxFreq > -1L) {
                    maxFreq = maxFreq * 1000L;
                } else {
                    maxFreq = FileTextReader.readFileAsLong(path + "/cpufreq/cpuinfo_max_freq", -1L);
                    if (maxFreq > -1L) {
                        maxFreq = maxFreq * 1000L;
                    } else {
                        maxFreq = readMaxValue(path + "/cpufreq/scaling_available_frequencies", "\\s+", -1L);
                        if (maxFreq > -1L) {
                            maxFreq = maxFreq * 1000L;
                        } else {
                            maxFreq = readMaxValue("/sys/devices/system/cpu/cpufreq/stats/" + name + "/time_in_state", "\n", -1L);
                            if (maxFreq > -1L) {
                                maxFreq = maxFreq * 1000L;
                            } else {
                                maxFreq = 0L;
                            }
                        }
                    }
                }
            }
            // The maximum uses a higher window, 1000000 to 10000000: a file value of 1800 becomes
            // 1800000 and then 1800000000, while 180 gives 180000 and stays.
            if (maxFreq > 1000000L && maxFreq < 10000000L) {
                maxFreq = maxFreq * 1000L;
            }
            governor = FileTextReader.readFileAsString(path + "/cpufreq/scaling_governor", false);
        }

        // Smallest number in the file, split by the given separator.
        private static long readMinValue(String file, String separator, long defaultValue) {
            int i = 0;
            String[] values = null;
            try {
                // Any exception here, such as from a missing file, leaves values null so the
                // default is returned unchanged.
                values = FileTextReader.readFileAsString(file, false).trim().split(separator);
            } catch (Exception e) {}
            if (values != null) {
                int length = values.length;
                long result = defaultValue;
                for (; i < length; i++) {
                    String value = values[i];
                    long parsed;
                    try {
                        // Only the first whitespace-separated number of a piece counts, so a
                        // time_in_state line "300000 42" gives 300000; an unparsable piece counts
                        // as the default.
                        parsed = Long.parseLong(value.trim().split("\\s+")[0]);
                    } catch (NumberFormatException e) {
                        parsed = defaultValue;
                    }
                    // The default stands for "no value yet", so the first piece always replaces it
                    // and later ones only lower it; an empty file splits into one empty piece,
                    // which fails to parse and leaves the default.
                    if (result == defaultValue || result > parsed) {
                        result = parsed;
                    }
                }
                defaultValue = result;
            }
            return defaultValue;
        }

        // Largest number in the file, split by the given separator.
        private static long readMaxValue(String file, String separator, long defaultValue) {
            int i = 0;
            String[] values = null;
            try {
                values = FileTextReader.readFileAsString(file, false).trim().split(separator);
            } catch (Exception e) {}
            if (values != null) {
                int length = values.length;
                long result = defaultValue;
                for (; i < length; i++) {
                    String value = values[i];
                    long parsed;
                    try {
                        parsed = Long.parseLong(value.trim().split("\\s+")[0]);
                    } catch (NumberFormatException e) {
                        parsed = defaultValue;
                    }
                    // An unparsable piece counts as the default, -1 in every call here, which
                    // never beats a parsed frequency; with nothing parsed the default comes back.
                    if (result < parsed) {
                        result = parsed;
                    }
                }
                defaultValue = result;
            }
            return defaultValue;
        }

        // Lowest operating point of the MediaTek little cluster.
        private static long readMtkLittleMinFreq(long defaultValue) {
            List<String> lines = FileTextReader.readFileAsStringList("/proc/cpufreq/MT_CPU_DVFS_LITTLE/cpufreq_oppidx");
            // Needs leading whitespace and OP(first, second); group 1 is the first number, so "
            // OP(1300000, 1000)" gives 1300000.
            Pattern pattern = Pattern.compile("^\\s+OP\\((\\d+),\\s+\\d+\\)");
            Iterator<String> iterator = lines.iterator();
            long result = defaultValue;
            while (iterator.hasNext()) {
                Matcher matcher = pattern.matcher(iterator.next());
                if (matcher.find()) {
                    try {
                        String value = matcher.group(1);
                        if (value != null && value.length() > 0) {
                            // Integer.valueOf throws on numbers beyond int range, and the catch
                            // below skips such lines.
                            int freq = Integer.valueOf(value);
                            // Values of 100 or less are skipped; the first kept value replaces the
                            // default directly, and later ones only lower the result.
                            if (freq > 100) {
                                if (result == defaultValue) {
                                    result = freq;
                                    continue;
                                }
                                long freqLong = freq;
                                if (result > freqLong) {
                                    result = freqLong;
                                }
                            }
                        }
                    } catch (Exception e) {}
                }
            }
            return result;
        }

        // Highest operating point of the MediaTek big cluster.
        private static long readMtkBigMaxFreq(long defaultValue) {
            List<String> lines = FileTextReader.readFileAsStringList("/proc/cpufreq/MT_CPU_DVFS_BIG/cpufreq_oppidx");
            Pattern pattern = Pattern.compile("^\\s+OP\\((\\d+),\\s+\\d+\\)");
            Iterator<String> iterator = lines.iterator();
            long result = defaultValue;
            while (iterator.hasNext()) {
                Matcher matcher = pattern.matcher(iterator.next());
                if (matcher.find()) {
                    try {
                        String value = matcher.group(1);
                        if (value != null && value.length() > 0) {
                            int freq = Integer.valueOf(value);
                            // Same filtering as the little table, except that later values only
                            // raise the result.
                            if (freq > 100) {
                                if (result == defaultValue) {
                                    result = freq;
                                    continue;
                                }
                                long freqLong = freq;
                                if (result < freqLong) {
                                    result = freqLong;
                                }
                            }
                        }
                    } catch (Exception e) {}
                }
            }
            return result;
        }
    }

    /**
     * Builds one segment per entry of the relevant name list, pairing the i-th entries of the
     * parallel lists and leaving a part empty where a list is shorter; segments are joined by
     * single spaces. For ARM, implementerNames [A, A], architecture 8, variantNames [V], partNames
     * [P, Q] and revisionNames [R, R] give "A-8-V-P-R A-8--Q-R".
     */
    public static String buildCpuId() {
        String id = "";
        int index = 0;
        if (cpuVendor == 1) {
            for (String implString : armInfo.implementerNames) {
                StringBuilder sb = new StringBuilder();
                sb.append(id);
                sb.append(implString);
                sb.append("-");
                sb.append(armInfo.architecture != null ? armInfo.architecture : "");
                sb.append("-");
                sb.append(armInfo.variantNames.size() > index ? armInfo.variantNames.get(index) : "");
                sb.append("-");
                sb.append(armInfo.partNames.size() > index ? armInfo.partNames.get(index) : "");
                sb.append("-");
                sb.append(armInfo.revisionNames.size() > index ? armInfo.revisionNames.get(index) : "");
                sb.append(armInfo.implementerNames.size() > index + 1 ? " " : "");
                id = sb.toString();
                index++;
            }
        } else {
            // Any non-ARM vendor code uses the x86 fields; vendorId and modelName repeat in every
            // segment, one segment per family entry.
            for (String family : x86Info.familyNames) {
                StringBuilder sb = new StringBuilder();
                sb.append(id);
                sb.append(x86Info.vendorId != null ? x86Info.vendorId : "");
                sb.append("-");
                sb.append(x86Info.modelName != null ? x86Info.modelName : "");
                sb.append("-");
                sb.append(family);
                sb.append("-");
                sb.append(x86Info.modelNames.size() > index ? x86Info.modelNames.get(index) : "");
                sb.append("-");
                sb.append(x86Info.steppingNames.size() > index ? x86Info.steppingNames.get(index) : "");
                sb.append(x86Info.familyNames.size() > index + 1 ? " " : "");
                id = sb.toString();
                index++;
            }
        }
        // An id made only of dashes and spaces, or an empty one when no names were parsed, falls
        // back to a fixed string of sixteen zeros.
        if (TextUtils.isEmpty(id.replaceAll("-", "").trim())) {
            return "0000000000000000";
        }
        return id;
    }

    /**
     * Returns the larger of the stored Max_Frequency preference and the in-memory maximum,
     * adopting the stored one so a maximum seen before a restart still counts; the in-memory value
     * is the default when nothing is stored.
     */
    public static long getMaxFrequency(Context ctx) {
        long longCache = PrefsHelper.getInstance(ctx).getLong("Max_Frequency", maxFrequency);
        if (longCache > maxFrequency) {
            maxFrequency = longCache;
        }
        return maxFrequency;
    }

    /**
     * Folds one core's range into the static extremes and writes each change to preferences.
     */
    public static void recordFrequency(Context ctx, CpuCore core) {
        if (core.getMaxFreq() > maxFrequency) {
            maxFrequency = core.getMaxFreq();
            PrefsHelper.getInstance(ctx).putLong("Max_Frequency", Long.valueOf(maxFrequency));
        }
        // With nothing recorded the core's minimum is taken as is, even when it is 0 itself, in
        // which case the next core gets the same chance.
        if (minFrequency == 0) {
            minFrequency = core.getMinFreq();
            PrefsHelper.getInstance(ctx).putLong("Min_Frequency", Long.valueOf(minFrequency));
        } else if (core.getMinFreq() < minFrequency) {
            minFrequency = core.getMinFreq();
            PrefsHelper.getInstance(ctx).putLong("Min_Frequency", Long.valueOf(minFrequency));
        }
    }

    /**
     * The first call lists cpu0 to cpu9 and creates, refreshes and records each core; later calls
     * only refresh and record the existing list, so cores that appear later are not added. Every
     * core's load is then recomputed from /proc/stat.
     */
    public static void updateCores(Context context) {
        if (cores == null) {
            cores = new ArrayList();
            try {
                File[] availableCpus = new File(CPU_DIR).listFiles(new FileFilter() {
                    public boolean accept(File pathname) {
                        // Whole-name match on cpu plus one digit keeps cpufreq, cpuidle and cpu10
                        // or higher out.
                        return Pattern.matches("cpu[0-9]", pathname.getName());
                    }
                });
                // A null listing throws here; the catch leaves cores as whatever was added so far,
                // still non-null, so later calls skip the listing.
                for (int i = 0; i < availableCpus.length; i++) {
                    CpuCore core = new CpuCore(availableCpus[i].getName(), availableCpus[i].getAbsolutePath());
                    core.refresh();
                    cores.add(core);
                    recordFrequency(context, core);
                }
            } catch (Exception e) {
            }
        } else {
            for (CpuCore core : cores) {
                core.refresh();
                recordFrequency(context, core);
            }
        }
        try {
            for (CpuCore core : cores) {
                // Marked -1 first so a core without a line in this read reports -1 rather than its
                // previous load.
                core.stat.load = -1;
            }
            List<String> lines = FileTextReader.readFileAsStringList(CPUSTAT_FILE);
            Pattern.compile("\t*\\d+\t*");
            for (String line : lines) {
                // The aggregate line is tested first because per-core lines such as "cpu0 ..."
                // also start with cpu; labels with no matching core get null from findCore and are
                // skipped.
                if (line.startsWith("cpu ")) {
                    cpuStat.parse(line.substring(4).trim());
                } else if (line.startsWith("cpu")) {
                    int dataStartIndex = line.indexOf(" ");
                    if (dataStartIndex >= 0) {
                        CpuCore core = findCore(line.substring(0, dataStartIndex));
                        if (core != null) {
                            core.stat.parse(line.substring(dataStartIndex + 1));
                        }
                    }
                }
            }
        } catch (Exception e2) {
        }
    }

    static {
        // Runs after the field initializers above, so armInfo and x86Info already exist; cpuCount
        // is assigned before parseArmInfo, which reads it.
        boolean is64BitArm = false;
        int countCpus = 1;
        try {
            // Same cpu-plus-one-digit filter as updateCores; if listFiles returns null, the
            // exception keeps the count at 1.
            countCpus = new File(CPU_DIR).listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    return Pattern.matches("cpu[0-9]", pathname.getName());
                }
            }).length;
        } catch (Exception e) {
        }
        cpuCount = countCpus;
        String abi = Build.CPU_ABI != null ? Build.CPU_ABI.toLowerCase(Locale.ENGLISH) : "";
        String arch = System.getProperty("os.arch");
        String lowerArch = arch != null ? arch.toLowerCase(Locale.ENGLISH) : "";
        if (lowerArch.equals(ARCH_AARCH64)) {
            is64BitArm = true;
        }
        // aarch64, or an os.arch or ABI beginning with arm, takes the ARM branch; i686, x86_64 or
        // an ABI beginning with x86 takes the x86 branch; anything else gets 1 without parsing
        // cpuinfo.
        if (is64BitArm || lowerArch.startsWith(ARCH_ARM) || abi.startsWith(ARCH_ARM)) {
            cpuVendor = 1;
            parseArmInfo();
        } else if (lowerArch.equals(ARCH_I686) || lowerArch.equals(ARCH_X86_64) || abi.startsWith(ARCH_X86)) {
            parseX86Info();
            // equalsIgnoreCase is false for a null vendorId, so a missing vendor_id line ends in
            // 2.
            if (AMD.equalsIgnoreCase(x86Info.vendorId)) {
                cpuVendor = 4;
            } else if (INTEL.equalsIgnoreCase(x86Info.vendorId)) {
                cpuVendor = 3;
            } else if (VIA.equalsIgnoreCase(x86Info.vendorId)) {
                cpuVendor = 5;
            } else {
                cpuVendor = 2;
            }
        } else {
            cpuVendor = 1;
        }
    }

    /**
     * Uses the first argument as a case-insensitive regular expression for the key and the second
     * as the line; the whole line must be key, optional tabs, a colon and a space, then the value,
     * returned untrimmed, or null. So "model name\t: X" matches the key "model name" but not
     * "model", because tabs or the colon must follow the key directly.
     */
    private static String extractField(String line, String search) {
        Matcher matcher = Pattern.compile("(?i)" + line + "\t*: (.*)").matcher(search);
        if (matcher.matches()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Each line is tested against the keys in a fixed order and stops at the first match;
     * processor lines drive processorCount, and known board strings in hardware are afterwards
     * replaced with fuller descriptions.
     */
    private static void parseArmInfo() {
        List<String> lines = FileTextReader.readFileAsStringList(CPUINFO_FILE);
        try {
            for (String line : lines) {
                String val = extractField("processor", line);
                if (val != null && line.startsWith("processor")) {
                    int prev_max = NumberUtils.parseInt(val, 0) + 1;
                    if (prev_max > armInfo.processorCount) {
                        armInfo.processorCount = prev_max;
                    }
                } else {
                    // Matching ignores case, so the index key above is taken only as the
                    // lowercase "processor"; the "Processor" name line comes on to here.
                    String processorName = extractField("Processor", line);
                    if (processorName != null) {
                        armInfo.processorName = processorName.trim();
                    } else {
                        String chipName = extractField("Chip name", line);
                        if (chipName != null) {
                            armInfo.chipName = chipName.trim();
                        } else {
                            String features = extractField("Features", line);
                            if (features != null) {
                                armInfo.features = features.trim();
                            } else {
                                String implementer = extractField("CPU implementer", line);
                                if (implementer != null) {
                                    NumberUtils.add(armInfo.implementers, NumberUtils.parseInt(implementer, 0));
                                    NumberUtils.add(armInfo.implementerNames, implementer.trim());
                                } else {
                                    String architecture = extractField("CPU architecture", line);
                                    if (architecture != null) {
                                        armInfo.architecture = architecture.trim();
                                    } else {
                                        String variant = extractField("CPU variant", line);
                                        if (variant != null) {
                                            armInfo.variant = NumberUtils.parseInt(variant, 0);
                                            NumberUtils.add(armInfo.variantNames, variant.trim());
                                        } else {
                                            String part = extractField("CPU part", line);
                                            if (part != null) {
                                                NumberUtils.add(armInfo.partIds, NumberUtils.parseInt(part, 0));
                                                NumberUtils.add(armInfo.partNames, part.trim());
                                            } else {
                                                String revision = extractField("CPU revision", line);
                                                if (revision != null) {
                                                    armInfo.revision = NumberUtils.parseInt(revision, 0);
                                                    NumberUtils.add(armInfo.revisionNames, revision.trim());
                                                } else {
                                                    String hardware = extractField("Hardware", line);
                                                    if (hardware != null) {
                                                        armInfo.hardware = hardware.trim();
                                                    } else {
                                                        String msmHardware = extractField("MSM Hardware", line);
                                                        if (msmHardware != null) {
                                                            armInfo.msmHardware = msmHardware.trim();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The first replacement also needs the Build device, manufacturer and product to
            // match; the others need only the hardware text, compared ignoring case.
            if (HARDWARE_PYRAMID.equalsIgnoreCase(armInfo.hardware) && Build.DEVICE.equalsIgnoreCase(HARDWARE_PYRAMID) && Build.MANUFACTURER.equalsIgnoreCase("HTC") && Build.PRODUCT.equalsIgnoreCase(HARDWARE_HTC_PYRAMID)) {
                armInfo.hardware = HARDWARE_MSM8260;
            } else if (HARDWARE_TEGRA2.equalsIgnoreCase(armInfo.hardware)) {
                armInfo.hardware = HARDWARE_NVIDIA_TEGRA2;
            } else if (HARDWARE_OMAP4430.equalsIgnoreCase(armInfo.hardware)) {
                armInfo.hardware = HARDWARE_TI_OMAP4430;
            } else if (HARDWARE_OMAP4460.equalsIgnoreCase(armInfo.hardware)) {
                armInfo.hardware = HARDWARE_TI_OMAP4460;
            }
        } catch (Exception e) {
        }
        // Runs even when parsing threw, so processorCount ends at least at cpuCount.
        if (cpuCount > armInfo.processorCount) {
            armInfo.processorCount = cpuCount;
        }
    }

    /**
     * Same first-match key chain as the ARM parser with x86 keys, except that the processor key is
     * taken without the startsWith check the ARM parser adds.
     */
    private static void parseX86Info() {
        List<String> lines = FileTextReader.readFileAsStringList(CPUINFO_FILE);
        try {
            for (String line : lines) {
                String val = extractField("processor", line);
                if (val != null) {
                    int prev_max = NumberUtils.parseInt(val, 0) + 1;
                    if (prev_max > x86Info.processorCount) {
                        x86Info.processorCount = prev_max;
                    }
                } else {
                    String vendorId = extractField("vendor_id", line);
                    if (vendorId != null) {
                        x86Info.vendorId = vendorId.trim();
                    } else {
                        String modelName = extractField("model name", line);
                        if (modelName != null) {
                            x86Info.modelName = modelName.trim();
                        } else {
                            String family = extractField("cpu family", line);
                            if (family != null) {
                                x86Info.family = NumberUtils.parseInt(family, 0);
                                NumberUtils.add(x86Info.familyNames, family.trim());
                            } else {
                                String model = extractField("model", line);
                                if (model != null) {
                                    x86Info.model = NumberUtils.parseInt(model, 0);
                                    NumberUtils.add(x86Info.modelNames, model.trim());
                                } else {
                                    String stepping = extractField("stepping", line);
                                    if (stepping != null) {
                                        x86Info.stepping = NumberUtils.parseInt(stepping, 0);
                                        NumberUtils.add(x86Info.steppingNames, stepping.trim());
                                    } else {
                                        String cpuCores = extractField("cpu cores", line);
                                        if (cpuCores != null) {
                                            x86Info.cpuCores = NumberUtils.parseInt(cpuCores, 0);
                                        } else {
                                            String bogoMips = extractField("bogomips", line);
                                            if (bogoMips != null) {
                                                x86Info.bogoMips = NumberUtils.parseFloat(bogoMips, 0.0f);
                                            } else {
                                                String flags = extractField("flags", line);
                                                if (flags != null) {
                                                    x86Info.flags = flags.trim();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Linear search by normalized name, null when no core matches; cores must already be non-null,
     * which updateCores ensures before calling.
     */
    private static CpuCore findCore(String name) {
        String nameLC = name.toLowerCase().trim();
        for (CpuCore core : cores) {
            if (core.getName().equals(nameLC)) {
                return core;
            }
        }
        return null;
    }
}
