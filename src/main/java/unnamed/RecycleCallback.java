package unnamed;

/**
 * Told when RecycleSdk.initWithInfo has read the device and asked the server about it, so that
 * startCheck may run.
 */
public interface RecycleCallback {
    /**
     * startCheck should wait for this call before it runs.
     */
    void onInitComplete();
}
