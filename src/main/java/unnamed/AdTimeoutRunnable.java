/*
 * Timeout callback that takes the same owner lock, then cancels a still-running request and
 * reports error code 2; when no handle is stored it does nothing.
 */
package unnamed;

final class AdTimeoutRunnable implements Runnable {
  private AdRequestService owner;

  AdTimeoutRunnable(AdRequestService adRequestService) {
    this.owner = adRequestService;
  }

  public final void run() {
    synchronized (this.owner.lock) {
      if (this.owner.requestHandle == null) {
        return;
      }
      this.owner.cancelRequest();
      this.owner.onAdRequestError(2, "Timed out waiting for ad response.");
    }
  }
}
