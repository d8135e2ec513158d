package com.renralia.recycle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/**
 * The test thread plays the phone's main thread: work that blocks (a check item, the checker) runs on its own
 * thread while the main looper is idled and the test does what the device or the user would do.
 */
final class Device {

    private Device() {
    }

    /** Runs the job on a worker; each tick idles the main looper and runs the device's part. */
    static <T> T run(Callable<T> job, Runnable eachTick) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        Thread worker = new Thread(task);
        worker.start();
        // A check may take up to 90 seconds of real time.
        until(task::isDone, eachTick, 90);
        return task.get();
    }

    /** Idles the main looper (its clock too) until the condition holds, running the device's part each tick. */
    static void until(BooleanSupplier condition, Runnable eachTick, int seconds) throws InterruptedException {
        // The deadline is wall-clock time, since idleFor moves the looper's own clock forward.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Moves the main looper's clock 100 ms and runs what falls due, so delayed posts fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (eachTick != null) {
                eachTick.run();
            }
            // A short real pause lets the worker run between ticks.
            Thread.sleep(20);
        }
        // Runs anything the job posted just before the condition held.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
