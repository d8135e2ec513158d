/*
 * Pool size defaults, all public and mutable: core 3, max 5, keep-alive 30 seconds, queue capacity
 * 128.
 */
package unnamed;

/**
 * Sizes of a NamedThreadPool.
 */
public class ThreadPoolConfig {
    public int corePoolSize = 3;
    public int maxPoolSize = 5;
    public int keepAliveSeconds = 30;
    public int queueCapacity = 128;
}
