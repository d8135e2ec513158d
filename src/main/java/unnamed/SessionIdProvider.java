package unnamed;

import java.util.UUID;

/**
 * One id for this run of the process; JsonRequestTask reuses a response cached in the same session.
 */
public class SessionIdProvider {

    private static String sessionId;

    /**
     * Made on the first call and kept until the process ends; a new process gets a new id.
     */
    public static synchronized String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }
}
