/*
 * Builds a ThreadPoolExecutor from a config's sizes, with a bounded work queue and a thread
 * factory that numbers threads from one within each pool.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread pool whose threads are named prefix-1, prefix-2, ...
 */
public class NamedThreadPool extends ThreadPoolExecutor {

    public NamedThreadPool(final String prefix, ThreadPoolConfig config) {
        super(config.corePoolSize, config.maxPoolSize, config.keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(config.queueCapacity), new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    public Thread newThread(Runnable r) {
                        // The counter belongs to this pool, so its first thread is named prefix-1.
                        return new Thread(r, prefix + "-" + count.incrementAndGet());
                    }
                });
    }
}
