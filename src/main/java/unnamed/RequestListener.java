package unnamed;

/**
 * Hears how a RequestTask ended: the parsed reply, or null when the request failed.
 */
public interface RequestListener {
    /**
     * result is null once every try has failed; otherwise it is what the parser returned.
     */
    void onResult(SessionParser result);
}
