/*
 * Single-method callback that receives an operation's result as a string.
 */
package unnamed;

/**
 * 回调
 */
public interface InitResultCallback {
    public void onResult(String result);
}
