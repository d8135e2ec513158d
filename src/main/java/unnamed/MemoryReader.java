/*
 * Reads total memory from the MemTotal line of /proc/meminfo, in that file's kB unit.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class MemoryReader {

    public static int readMemTotal() {
        int memTotal = 0;
        try {
            String keyword = "MemTotal";
            int count = 10;
            FileInputStream stream = new FileInputStream("/proc/meminfo");
            InputStreamReader reader = new InputStreamReader(stream);
            LineNumberReader lineReader = new LineNumberReader(reader);

            // Only the first nine lines are scanned (i runs from 1 to 9); MemTotal is the first
            // line of /proc/meminfo.
            for (int i = 1; i < count; i++) {
                String line = lineReader.readLine();
                if (line == null) {
                    break;
                }

                if (line.indexOf(keyword) > -1) {
                    // Example: from "MemTotal:  3848104 kB" it keeps the text after the colon,
                    // trims it, cuts at the first space and parses 3848104.
                    line = line.substring(line.indexOf(":") + 1, line.length());
                    String value = line.trim();
                    value = value.substring(0, value.indexOf(" ")).trim();
                    memTotal = Integer.valueOf(value);
                    break;
                }
            }

            lineReader.close();
            return memTotal;
        } catch (Exception e) {
        }

        // Returns 0 when the file can't be read, no MemTotal line appears in range, or the number
        // fails to parse.
        return memTotal;
    }
}
