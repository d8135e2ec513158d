package unnamed;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Gives the session a user id when none is known yet and stores it. No server hands one out in
 * this program, so the id is made from the session's tag and device id and is the same each time.
 */
public class UserIdFetchTask extends Thread {

    private final AdSdkSession session;

    public UserIdFetchTask(AdSdkSession session) {
        super("kmob-user-id");
        this.session = session;
    }

    public void run() {
        String seed = session.tag + ":" + session.deviceId;
        // A name-based (MD5, version 3) UUID: the same tag and device id always give the same id.
        AdSdkSession.saveUserId(UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString());
    }
}
