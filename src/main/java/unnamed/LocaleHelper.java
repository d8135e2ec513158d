package unnamed;

import android.content.Context;

import java.util.Locale;

/**
 * The language the app runs in, as the servers take it: language and country, e.g. "zh_CN".
 */
public class LocaleHelper {
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // e.g. French with country France gives "fr_FR", and with no country just "fr".
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }
}
