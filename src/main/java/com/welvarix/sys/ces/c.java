/*
 * Produces two hex strings: the uppercase SHA-1 digest of the app's first signing certificate, and
 * the result of a.meta over a payload joined with values from b and the current time in seconds.
 * Both methods catch every Throwable and return a fixed fallback string instead of throwing.
 */
package com.welvarix.sys.ces;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.util.Calendar;

import unnamed.ContextProvider;
import unnamed.HexUtils;

public final class c {

    public static String a() {
        try {
            // Uses the context in b.a().b_3 when it is non-null, and the application context
            // otherwise.
            Context context = b.a().b_3 != null ? b.a().b_3 : ContextProvider.getContext().getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            // Only the first signature is hashed.
            byte[] signatureBytes = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            return HexUtils.toHex(messageDigest.digest(signatureBytes)).toUpperCase();
        } catch (Throwable e) {
            return "0000000000000000000000000000000000000000";
        }
    }

    public static String a(String payload) {
        // Seconds since the epoch, truncated to int, so two calls within the same second build the
        // same input.
        int timestamp = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        b.a();
        String secretKey = b.b();
        String appId = b.c();
        String result = "";

        try {
            // Example: payload "x" becomes "x_" followed by b.b(), b.c() and the seconds value,
            // each joined by "_"; if meta or the cast fails, result stays empty.
            String input = payload + "_" + secretKey + "_" + appId + "_" + timestamp;
            Object metaResult = a.meta(601, null, input.getBytes());
            result = HexUtils.toHex((byte[]) metaResult);
        } catch (Throwable ignored) { }

        return result;
    }
}
