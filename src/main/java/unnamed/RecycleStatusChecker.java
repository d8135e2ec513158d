/*
 * Decides whether recycling is allowed. If the status is still -1000 or the verify result is
 * incomplete, it first refreshes server state and returns false if the refresh fails. Otherwise it
 * stores the refreshed status in DeviceInfo and returns true only for status 1.
 */
package unnamed;

public class RecycleStatusChecker {

    public static boolean isRecycleAllowed() {
        int status = DeviceInfo.getInstance().getStatus();

        if (status == -1000 || ApiClient.getInstance().getVerifyResult().isIncomplete()) {
            if (!ApiClient.getInstance().refreshCurrentInfo()) {
                return false;
            }

            PriceState state = ApiClient.getInstance().getVerifyResult();
            status = state.getStatus();

            DeviceInfo.getInstance().setStatus(status);
            // The model name is kept as the session id.
            DeviceInfo.getInstance().setSessionId(state.getModel());
        }

        return status == 1;
    }
}
