/*
 * Collects device facts: network state, SHA-1 hex digests, screen size, the app's version and CPU
 * clock limits. CPU limits are read by running /system/bin/cat on sysfs and procfs files and
 * parsing its output through streamToString or streamToStringWithNewlines. getCpuFrequency tries
 * an OPP table first, then per-core cpufreq files. The CPU probes fall back on failure and end in
 * 0 rather than throwing.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cyvalor.libs.jnilib;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {
  public static int connectTimeout = 20000;
  public static int readTimeout = 20000;
  public static int maxRetries = 4;
  public static int modeDefault = 1;
  public static int modeAlternate = 2;

  /**
   * A null context, a missing ConnectivityManager or no active network all give false.
   */
  public static boolean isNetworkConnected(Context context) {
    if(context != null) {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if(cm == null) {
        return false;
      }

      NetworkInfo active = cm.getActiveNetworkInfo(); // active interface
      return active == null ? false : active.isConnected();
    }

    return false;
  }

  /**
   * Writes each byte as two lowercase hex digits, high nibble first; 48 and 97 are the character
   * codes of '0' and 'a'. The & 0xF drops the sign bits a byte gains when widened, so byte 0xA3
   * gives "a3".
   */
  private static String bytesToHex(byte[] hash) {
    StringBuilder hexString = new StringBuilder();

    for(byte by : hash ) {
      for(int idx = 1; idx >= 0; idx--) {
        int number = (by >>> (idx * 4)) & 0xF;
        char ch = number >= 0 && number <= 9 ? (char)(number + 48) : (char)(number - 10 + 97);
        hexString.append(ch);
      }
    }

    return hexString.toString();
  }

  /**
   * Hashes the UTF-8 bytes into 40 hex characters; any failure, including a null input, returns an
   * empty string.
   */
  public static String sha1Hex(String p_input) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-1");
      byte[] bytes = p_input.getBytes("utf-8");
      digest.update(bytes, 0, bytes.length);
      bytes = digest.digest();
      return bytesToHex(bytes);
    } catch(Exception ex) {
      return "";
    }
  }

  // Returns CPU frequency in KHz.
  private static long getCpuCoreFreq(int coreNum, boolean bMax) {
    long freq = 0;
    String path_max =  "/sys/devices/system/cpu/cpu" + coreNum + "/cpufreq/cpuinfo_max_freq";
    String path_min =  "/sys/devices/system/cpu/cpu" + coreNum + "/cpufreq/cpuinfo_min_freq";
    String path_scaling_max = "/sys/devices/system/cpu/cpu" + coreNum + "/cpufreq/scaling_max_freq";
    String path_scaling_min = "/sys/devices/system/cpu/cpu" + coreNum + "/cpufreq/scaling_min_freq";

    try {
      String path = bMax ? path_max : path_min;
      String path_scaling = bMax ? path_scaling_max : path_scaling_min;

      // An empty result covers both a missing file and a failed cat, since only standard output is
      // read.
      ProcessBuilder cmd = new ProcessBuilder("/system/bin/cat", path_scaling);
      String result = streamToString(cmd.start().getInputStream());
      if("".equals(result)) {
        // use path_max or path_min
        freq = readIntFile(path);
        // readIntFile returns -1 on failure, so this check treats -1 and 0 alike and moves on.
        if(freq > 0) {
          return freq;
        }

        try {
          String path_c =  "/sys/devices/system/cpu/cpu" + coreNum + "/cpufreq/scaling_available_frequencies";
          cmd = new ProcessBuilder("/system/bin/cat", path_c);
          result = streamToString(cmd.start().getInputStream());

          // The list is read as ascending: the last entry is taken as the maximum and the first as
          // the minimum. An empty list parses "" and throws, which leads to the time_in_state
          // fallback.
          String[] freqs = result.split(" ");
          if(bMax) {
            return Long.parseLong(freqs[freqs.length - 1]);
          } else {
            return Long.parseLong(freqs[0]);
          }
        } catch(Exception exx) {
          // No more chance?... try to read from "/sys/devices/system/cpu/cpufreq/stats/cpu0/time_in_state"
          String path_c =  "/sys/devices/system/cpu/cpufreq/stats/cpu" + coreNum + "/time_in_state";
          cmd = new ProcessBuilder("/system/bin/cat", path_c);
          result = streamToStringWithNewlines(cmd.start().getInputStream());

          // Each line is read with a newline before it, which the trim drops, so freqs[0] is the
          // first line.
          String[] freqs = result.trim().split("\n");
          String toParse;
          if(bMax) {
            // Only the first space-separated token of the chosen line is parsed; any failure here
            // reaches the outer catch and returns 0.
            toParse = freqs[freqs.length - 1];
            String[] max = toParse.split(" ");
            return Long.parseLong(max[0]);
          } else {
            toParse = freqs[0];
            String[] max = toParse.split(" ");
            return Long.parseLong(max[0]);
          }
        }
      } else {
        String path_c =  "/sys/devices/system/cpu/cpu" + coreNum + "/cpufreq/scaling_available_frequencies";
        cmd = new ProcessBuilder("/system/bin/cat", path_c);
        String list = streamToString(cmd.start().getInputStream());
        // Without the list, the scaling limit read above is the answer.
        if("".equals(list)) {
          return Long.parseLong(result);
        }

        // When the list exists it wins over the scaling limit. String.split drops trailing empty
        // strings, so a trailing space still leaves a number last.
        String[] freqs = list.split(" ");
        if(bMax) {
          return Long.parseLong(freqs[freqs.length - 1]);
        } else {
          return Long.parseLong(freqs[0]);
        }
      }
    } catch(Exception ex) {
      return 0;
    }
  }

  public static long getMtkCpuFreq(boolean bMax, boolean bBigCpu) {
    String path = "";
    List<Integer> freqv = new ArrayList<>();

    try {
      if(!bBigCpu) {
        path = "/proc/cpufreq/MT_CPU_DVFS_LITTLE/cpufreq_oppidx";
      } else {
        path = "/proc/cpufreq/MT_CPU_DVFS_BIG/cpufreq_oppidx";
      }

      FileInputStream fis = new FileInputStream(path);
      InputStreamReader isr = new InputStreamReader(fis);
      LineNumberReader lnr = new LineNumberReader(isr);

      // Matches lines that start with whitespace followed by "OP(a, b)" with decimal a and b,
      // capturing a; "  OP(1300000, 1)" yields 1300000.
      Pattern pattern = Pattern.compile("^\\s+OP\\((\\d+),\\s+\\d+\\)");

      // At most 99 lines are read, and the loop stops early at end of file.
      for(int idx = 1; idx < 100; idx++) {
        String contents = lnr.readLine();
        if(contents == null) {
          break;
        }

        Matcher matcher = pattern.matcher(contents);
        if(matcher.find()) {
          String result = null;
          try {
            result = matcher.group(1);

            if(result != null && !result.isEmpty()) {
              Integer freq = Integer.valueOf(result);
              // Only values above 100 are kept; a number too large for Integer throws and just
              // skips that line.
              if(freq > 100) {
                freqv.add(freq);
              }
            }
          } catch(Exception ex) {
          }
        }
      }
      lnr.close();

      // At least two values are needed. With [1300000, 598000] the sorted list gives 1300000 as
      // the maximum and 598000 as the minimum.
      if(freqv.size() > 1) {
        Collections.sort(freqv);
        return bMax ? freqv.get(freqv.size() - 1) : freqv.get(0);
      }

      return 0;
    } catch(Exception ex) {
      return 0;
    }
  }

  public static long getCpuFrequency(boolean bMax) {
    long result = getMtkCpuFreq(bMax, true);
    if(result > 0) {
      return result;
    }

    // Core 0 is the reference: if it yields 0, no other core is probed and 0 is returned.
    result = getCpuCoreFreq(0, bMax);
    if(result > 0) {
      try {
        int cores = jnilib.getCpuCount();

        for(int i = 1; i < cores; i++) {
          long coreFrequency = getCpuCoreFreq(i, bMax);
          // && binds tighter than ||, so this takes a larger value when bMax, or a positive
          // smaller one when not. Cores at 1800000, 2400000 and 0 give 2400000 as the maximum and
          // 1800000 as the minimum, with the 0 ignored.
          if(coreFrequency > result && bMax || coreFrequency > 0 && coreFrequency < result && !bMax) {
            result = coreFrequency;
          }
        }
      } catch (Exception e) {
        // ignore
      }
    }

    return result;
  }

  /**
   * Any failure, including empty output or spaces around the number, returns -1.
   */
  public static int readIntFile(String path) {
    try {
      ProcessBuilder cmd;
      String result;

      cmd = new ProcessBuilder("/system/bin/cat", path);
      result = streamToString(cmd.start().getInputStream());

      return Integer.parseInt(result);
    } catch(Exception exx) {
      return -1;
    }
  }

  /**
   * Lines are joined with no separator, so output "a\nb\n" becomes "ab" and a one-line sysfs value
   * loses its newline.
   */
  public static String streamToString(InputStream stream) {
    StringBuilder readString = new StringBuilder();
    Scanner scanner = new Scanner(stream);
    while(scanner.hasNextLine()) {
      readString.append(scanner.nextLine());
    }

    return readString.toString();
  }

  /**
   * Unlike streamToString, this keeps line breaks, so callers can split the result by line.
   */
  public static String streamToStringWithNewlines(InputStream stream) {
    StringBuilder readString = new StringBuilder();
    Scanner scanner = new Scanner(stream);
    while(scanner.hasNextLine()) {
      String str = "\n" + scanner.nextLine();
      readString.append(str);
    }

    return readString.toString();
  }

  // The screen's real size (with the system bars) and the app's own version.
  private static DisplayMetrics realMetrics(Context context) {
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    // Each getter queries the display afresh, so width and height follow the current rotation.
    wm.getDefaultDisplay().getRealMetrics(metrics);
    return metrics;
  }

  public static int getScreenWidth(Context context) {
    return realMetrics(context).widthPixels;
  }

  public static int getScreenHeight(Context context) {
    return realMetrics(context).heightPixels;
  }

  /**
   * Null only when this app's own package name is not found.
   */
  private static PackageInfo packageInfo(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  /** The app's version name, "" when unknown. */
  public static String getVersionName(Context context) {
    PackageInfo info = packageInfo(context);
    return info == null || info.versionName == null ? "" : info.versionName;
  }

  /** The app's version code, 0 when unknown. */
  public static int getVersionCode(Context context) {
    PackageInfo info = packageInfo(context);
    return info == null ? 0 : info.versionCode;
  }
}
