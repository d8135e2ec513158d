package unnamed;

import android.content.Context;

/**
 * Where the usage statistics go: the vendor's API host, and its addresses with the app's language.
 */
public class UrlConfig {
    public static String getBaseUrl() {
        return "http://autovote.vendor.example";
    }

    public static String buildUrl(Context context, String base, String path) {
        // The path must carry no query of its own, since lang is joined with '?'.
        return base + path + "?lang=" + LocaleHelper.getLanguage(context);
    }
}
