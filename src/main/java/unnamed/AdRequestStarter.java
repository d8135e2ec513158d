/*
 * Runnable that takes the owner's lock, starts the ad request and stores the returned handle on
 * the owner. A null handle is reported as error code 0, and the pending timeout callback is
 * removed from the main-thread handler.
 */
package unnamed;

final class AdRequestStarter implements Runnable {
  private AdRequestService owner;
  private AdRequestInfo adRequest;

  AdRequestStarter(AdRequestService adRequestService, AdRequestInfo adRequestParcel) {
    this.owner = adRequestService;
    this.adRequest = adRequestParcel;
  }

  public final void run() {
    synchronized (this.owner.lock) {
      this.owner.requestHandle = this.owner.startRequest(this.owner.adManager.context, this.adRequest);
      if (this.owner.requestHandle == null) {
        this.owner.onAdRequestError(0, "Could not start the ad request service.");
        MainThreadUtil.handler.removeCallbacks(this.owner.timeoutRunnable);
      }
    }
  }
}
