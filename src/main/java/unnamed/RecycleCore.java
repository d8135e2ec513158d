package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.cyvalor.libs.jnilib;

/**
 * The recycle module's device side: sets up the native library, collects the device JSON off the
 * main thread and hands it to the callback, whenever both are there.
 */
public class RecycleCore {
    /**
     * There is one instance per process, created eagerly, and its state carries over between init
     * calls.
     */
    private static final RecycleCore instance = new RecycleCore();

    private Context context;
    private InitResultCallback callback;
    private String jsonStr;
    private int mode;
    private boolean debug;

    public static RecycleCore getInstance() {
        return instance;
    }

    /**
     * The standalone start: the server keys, then the device JSON.
     */
    public void init(Activity activity) {
        ApiClient.getInstance().initialize(activity.getApplicationContext());
        collect(activity);
    }

    /**
     * The SDK start, with the GL facts and the real screen size its host measured.
     */
    public void initWith(Activity activity, String glVendor, String glRenderer, int screenWidth, int screenHeight) {
        // These are stored before collect, so its screen size check finds a width and keeps these
        // values.
        SystemInfo.setVendor(glVendor);
        SystemInfo.setPlatform(glRenderer);
        SystemInfo.setWidth(screenWidth);
        SystemInfo.setHeight(screenHeight);
        collect(activity);
    }

    private void collect(final Activity activity) {
        context = activity.getApplicationContext();
        // Drops any JSON from an earlier start that was never delivered, so only this run's result
        // goes out.
        jsonStr = null;
        try {
            jnilib.InitPaths(activity.getFilesDir().getAbsolutePath());
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The size is filled in only when no host gave one, so the values from initWith win.
            if (SystemInfo.getWidth() == 0) {
                SystemInfo.setWidth(dm.widthPixels);
                SystemInfo.setHeight(dm.heightPixels);
            }
            // Reads the mode from setMode, so setMode must be called before init.
            jnilib.setCheck(mode);
        } catch (Throwable e) {
            Logger.error(e.toString());
        }
        new Thread() {
            @Override
            public void run() {
                // The device JSON is built on this thread, off the main thread.
                String json = ConfigJsonBuilder.buildDeviceInfoJson(context);
                synchronized (RecycleCore.this) {
                    jsonStr = json;
                }
                // If a callback is already set, delivery happens here, on this background thread.
                deliver();
            }
        }.start();
    }

    public void setCallback(InitResultCallback callback) {
        synchronized (this) {
            this.callback = callback;
        }
        // If the JSON is already waiting, the callback runs here, on the caller's thread.
        deliver();
    }

    public void setResultCallback(InitResultCallback callback) {
        setCallback(callback);
    }

    /**
     * The JSON goes once to the callback present when it is ready.
     */
    private void deliver() {
        InitResultCallback target;
        String json;
        synchronized (this) {
            if (callback == null || jsonStr == null) {
                return;
            }
            target = callback;
            json = jsonStr;
            // Cleared under the lock, so when two deliver calls race only one hands the JSON out.
            jsonStr = null;
        }
        // Called outside the lock, so the callback may call back into this object without
        // blocking.
        target.onResult(json);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        Logger.setEnabled(debug);
    }

    /**
     * The splash colour of the native side.
     */
    public void setState(int red, int green, int blue) {
        try {
            jnilib.setColor(red, green, blue);
        } catch (Throwable e) {
            Logger.error(e.toString());
        }
    }
}
