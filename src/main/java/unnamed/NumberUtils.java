package unnamed;

import java.util.List;

/**
 * Lenient number parsing for values read from /proc files, and lists without repeats.
 */
public class NumberUtils {
    /** Reads decimal, hex ("0x41") or octal text; the default when it is no number. */
    public static int parseInt(String text, int defaultValue) {
        try {
            // Integer.decode accepts a sign and a 0x, # or leading-0 prefix: "0x41" is 65 and
            // "010" is 8. Null text also lands in the catch.
            return Integer.decode(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String text, float defaultValue) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Adds the item unless the list already has it. */
    public static <T> void add(List<T> list, T item) {
        // The check uses equals and is linear in the list size.
        if (!list.contains(item)) {
            list.add(item);
        }
    }
}
