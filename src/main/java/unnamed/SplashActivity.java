/*
 * Startup screen that sets up xUtils, ApiClient and RecycleCore with debug output off, then waits
 * for RecycleCore's init callback. A result longer than five characters starts a background thread
 * that loads the current info, copies the verify status and model into DeviceInfo, calls
 * finishLoading and closes the screen after at least minDisplayMillis. The protected finish
 * listener runs on that background thread just before finish.
 */
package unnamed;

import android.os.Bundle;
import android.view.WindowManager;

import org.xutils.x;

public class SplashActivity extends MainActivity implements OptionCallback {
    protected OnFinishListener finishListener;

    public interface OnFinishListener {
        void onFinish();
    }

    private final int minDisplayMillis = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        x.Ext.init(getApplication());
        x.Ext.setDebug(false);

        // The activity registers itself as ApiClient's listener; onOptionResult below ignores each
        // result.
        ApiClient.getInstance().setListener(this);
        RecycleCore.getInstance().init(this);

        RecycleCore.getInstance().setMode(0);
        ApiClient.getInstance().setDebug(false);
        RecycleCore.getInstance().setDebug(false);
        Logger.setEnabled(false);
        // A non-negative state is split into its three low bytes; a negative one leaves all three
        // zero. Example: 0x102030 gives r 0x10, g 0x20, b 0x30.
        int state = ApiClient.getInstance().getState();
        int r = 0;
        int g = 0;
        int b = 0;
        if (state >= 0) {
            r = (state & 0xff0000) >> 16;
            g = (state & 0xff00) >> 8;
            b = state & 0xff;
        }
        RecycleCore.getInstance().setState(r, b, g);

        RecycleCore.getInstance().setCallback(new InitResultCallback() {
            @Override
            public void onResult(final String result) {
                DeviceInfo.getInstance().init(SplashActivity.this.getApplicationContext());
                // DeviceInfo keeps -1000 as its status if the load below throws before setting it
                // or is not started.
                DeviceInfo.getInstance().setStatus(-1000);
                // A null or shorter result starts no thread, so this screen neither finishes nor
                // calls the finish listener here.
                if (result != null && result.length() > 5) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                long start = System.currentTimeMillis();
                                ApiClient.getInstance().loadCurrentInfo(result);
                                PriceState verify = ApiClient.getInstance().getVerifyResult();
                                DeviceInfo.getInstance().setStatus(verify.getStatus());
                                DeviceInfo.getInstance().setSessionId(verify.getModel());
                                ApiClient.getInstance().finishLoading();
                                long span = System.currentTimeMillis() - start;
                                // Pads short loads up to the minimum. Example: a load of 300 ms
                                // sleeps 700 ms. A load of 1000 ms or more does not sleep.
                                if (span >= 0 && span < minDisplayMillis) {
                                    sleep(minDisplayMillis - span);
                                }
                            } catch (Exception e) {
                                Logger.error(e.toString());
                            }
                            if (finishListener != null) {
                                finishListener.onFinish();
                            }
                            SplashActivity.this.finish();
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * No option can be chosen while the splash shows; the subclass sets the listener that
     * evaluates once the splash ends.
     */
    @Override
    public void onOptionResult(ProductSelection option) {
    }
}
