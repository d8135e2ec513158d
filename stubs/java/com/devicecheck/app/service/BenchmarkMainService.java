package com.devicecheck.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the host benchmark program's main background service (not served by any registry).
 * The host's work is not here: the service starts when asked and ends at once.
 */
public class BenchmarkMainService extends Service {

    public static Intent intentFor(Context context) {
        return new Intent(context, BenchmarkMainService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
