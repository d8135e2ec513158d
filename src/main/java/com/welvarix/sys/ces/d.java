/*
 * Rate-limits a report: a call within b_3 seconds (3600 by default) of the last accepted call
 * returns at once, and any other call starts ReportTask up to three times, stopping once b.h is
 * set. Because the method is synchronized and sleeps between attempts, it blocks the calling
 * thread and any concurrent caller.
 */
package com.welvarix.sys.ces;

import android.content.Context;

import unnamed.ReportTask;
import unnamed.ThreadUtils;

public class d {
    public static int a;
    public static long b_3 = 3600;
    public static long c;

    public static synchronized void a(Context context) {
        long currentTime = System.currentTimeMillis() / 1000;

        if (currentTime - c < b_3) {
            return;
        }

        b.h = false;
        a = 0;
        // c is stamped before any attempt, so even a round that never sets b.h holds off the next
        // round for the full interval.
        c = currentTime;

        // up to three attempts, waiting longer after each one, until the report succeeds
        for (int i = 0; i < 3; i++) {
            if (!b.h && a < 3) {
                b(context);
                a++;
            }

            ThreadUtils.sleep((i + 1) * 5000);

            if (b.h) {
                return;
            }
        }
    }

    private static void b(Context context) {
        String appId = b.d();
        new ReportTask(context, appId).execute(2, 2, null);
    }
}
