/*
 * Formats epoch milliseconds as default-locale text in year-month-day hour:minute:second form,
 * returning an empty string if formatting throws.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(long dateTime) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        try {
            return format.format(new Date(dateTime));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
