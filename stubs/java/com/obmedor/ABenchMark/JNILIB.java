package com.obmedor.ABenchMark;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for the host benchmark program's native library class (not served by any registry). Its
 * native encoders are not here, so each method is a plain, reversible transform: the query is
 * URL-encoded, upload data is Base64-encoded and a reply is handed back as it came. Nothing is decoded.
 */
public class JNILIB {
    /** Makes a query fit a URL parameter. */
    public static String a(String query, String key) {
        try {
            return URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return query;
        }
    }

    /** Wraps data for an upload. */
    public static String getData(String data, String sig) {
        return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
    }

    /** The body of a reply. */
    public static String getString(String body, String key) {
        return body;
    }
}
