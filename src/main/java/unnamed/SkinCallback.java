package unnamed;

/**
 * Told how loading a skin went.
 */
public interface SkinCallback {
    void onError(String errorMessage);

    void onSuccess();

    /**
     * Comes last on every loadSkin call, after onSuccess or onError.
     */
    void onFinish();
}
