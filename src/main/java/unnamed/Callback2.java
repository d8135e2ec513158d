package unnamed;

/**
 * 回调
 */
public interface Callback2 {
    public void onResult(String result);
}
