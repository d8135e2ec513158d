package unnamed;

/**
 * The stored WeChat openId as it is sent: without surrounding blanks, empty when none is stored.
 */
public class OpenIdUtils {

    public static String formatOpenId(String openId) {
        // Null becomes empty; for example, " ab12 " is sent as "ab12".
        return openId == null ? "" : openId.trim();
    }
}
