package com.cyvidex.cqlzahm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.devicecheck.app.HostGpu;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import standin.VerifyAppHosts;
import unnamed.PrefsHelper;

/** What each verify-app test starts from, and the host's part while a screen runs. */
final class AppState {
    private AppState() {
    }

    /** The stand-in server with its data as in its file, and no preferences singletons of an earlier test's app. */
    static void fresh() throws Exception {
        StandInServer.start();
        VerifyAppHosts.get().reset();
        // Each test gets a new Application; a kept PrefsHelper singleton would still hold the
        // earlier app's preferences.
        Field instance = PrefsHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field named = PrefsHelper.class.getDeclaredField("namedInstances");
        named.setAccessible(true);
        ((Map<?, ?>) named.get(null)).clear();
    }

    interface Job {
        void run() throws Exception;
    }

    /** The paths the host is asked for over https while the job runs. */
    static List<String> httpsPaths(String host, Job job) throws Exception {
        StandInServer server = StandInServer.start();
        // Kept so requests still get their usual answers and so it can be put back afterwards.
        HttpHandler handler = server.handler(host);
        // The server's threads add while the test thread may read, hence a thread-safe list.
        List<String> paths = new CopyOnWriteArrayList<>();
        server.host(host, exchange -> {
            // Only https requests are recorded; plain http ones pass through unrecorded.
            if (exchange instanceof HttpsExchange) {
                paths.add(exchange.getRequestURI().getPath());
            }
            handler.handle(exchange);
        });
        try {
            job.run();
        } finally {
            // Restored in finally, so a failing job leaves the host as it was for later tests.
            server.host(host, handler);
        }
        return paths;
    }

    /** Lets the app run, creating GL surfaces as a device would, until it starts another screen (null: none in 20 s). */
    static Intent awaitStarted(Application app, Activity showing) throws InterruptedException {
        // 200 rounds of 100 ms looper time give the 20 s; the 50 ms sleeps add about 10 s of real
        // time for background threads.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (showing != null) {
                // Repeated each round, so GL views the screen adds later still get a surface.
                HostGpu.createSurfaces(showing);
            }
            // Only the first start is returned; later ones stay queued.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
