/*
 * Public entry point of the SDK. init copies bundled skin assets and loads banks. initWithInfo
 * sets up networking and registers a callback that fills DeviceInfo and server state on a worker
 * thread; only when that worker ends is initialized set and RecycleCallback.onInitComplete fired.
 * startCheck refuses to run before then; once allowed, it registers the handler that prices a
 * chosen option and opens SmartCheckActivity. setVersion and setAppKey store their value and pass
 * it on to the request header and the crypto helper.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.renralia.phone_recycle.activity.EvaluatePriceActivity;
import com.renralia.recycle.activity.SmartCheckActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RecycleSdk {

    public static String version;
    private static String appKey;
    private static boolean initialized;
    private static RecycleCallback callback;

    public static void init(Context context) {
        // A null context is rejected at once because the application context is taken from it.
        if (context == null) {
            throw new RuntimeException("init can not be NULL");
        }

        Context appContext = context.getApplicationContext();

        loadSkins(appContext);

        BankRegistry.loadBanks(appContext);
    }

    public static void setCallback(RecycleCallback recycleCallback) {
        callback = recycleCallback;
    }

    public static void initWithInfo(Activity activity, String channelId, String appVersion, int screenWidth, int screenHeight) {
        final Context appContext = activity.getApplicationContext();

        org.xutils.x.Ext.init(activity.getApplication());

        ApiClient.getInstance().initialize(appContext);

        // The callback is set before initWith runs, so it is in place for any result initWith
        // produces.
        RecycleCore.getInstance().setResultCallback(new InitResultCallback() {
            @Override
            public void onResult(final String value) {
                DeviceInfo.getInstance().init(appContext);
                // Resets status to the not-loaded marker, so RecycleStatusChecker refreshes from
                // the server until the worker below stores a real status.
                DeviceInfo.getInstance().setStatus(-1000);

                // A null value, or one of five characters or fewer, starts no worker, so
                // initialized stays false and onInitComplete isn't called for that result.
                if (value != null && value.length() > 5) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                ApiClient.getInstance().loadCurrentInfo(value);
                                PriceState state = ApiClient.getInstance().getVerifyResult();
                                DeviceInfo.getInstance().setStatus(state.getStatus());
                                DeviceInfo.getInstance().setSessionId(state.getModel());
                                DeviceInfo.getInstance().setCheckItems(null);
                            } catch (Exception e) {
                                Logger.error(e.toString());
                            }

                            // Set even when loading threw, so startCheck is unblocked whether or
                            // not server info arrived; the error is only logged.
                            initialized = true;

                            if (callback != null) {
                                callback.onInitComplete();
                            }
                        }
                    }.start();
                }
            }
        });

        loadSkinWithToast(activity);

        AppUtils.autoLogin(activity, true);

        RecycleCore.getInstance().initWith(activity, channelId, appVersion, screenWidth, screenHeight);
    }

    public static void startCheck(Context context) {
        // Callers must wait for onInitComplete; before that, this call only logs an error.
        if (!initialized) {
            Logger.error("Please call initWithInfo and wait init finish before startCheck!");
            return;
        }

        final Context appContext = context.getApplicationContext();

        // evaluatePrice runs on a new thread, not the callback's thread. The price screen is
        // started from the application context, hence FLAG_ACTIVITY_NEW_TASK, and SINGLE_TOP
        // reuses an instance already on top.
        ApiClient.getInstance().setListener(new OptionCallback() {
            @Override
            public void onOptionResult(final ProductSelection selection) {
                new Thread() {
                    @Override
                    public void run() {
                        int price = ApiClient.getInstance().evaluatePrice(selection);

                        Intent intent = new Intent(appContext, EvaluatePriceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("KEY_PRICE", price);
                        intent.putExtra("KEY_OPTION", selection);
                        intent.putExtra("KEY_MODEL_NAME", Build.MODEL);
                        intent.putExtra("KEY_EVALUATE_TYPE", "local");

                        appContext.startActivity(intent);
                    }
                }.start();
            }
        });

        Intent intent = new Intent(context, SmartCheckActivity.class);
        // CLEAR_TOP brings an existing check screen forward and removes the activities above it,
        // instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Each file in assets/skin is copied to the skin directory only if no file of that name is
     * there yet, so existing copies are never overwritten. An empty or missing asset list raises
     * FileNotFoundException, which the IOException handler prints. SkinManager is still
     * initialized and reloaded afterwards.
     */
    private static void loadSkins(Context context) {
        try {
            String[] skinAssets = context.getAssets().list("skin");

            if (skinAssets == null || skinAssets.length == 0) {
                throw new FileNotFoundException(
                        "can't find skin file,are you sure put recycle.skin Files into assets/skin ?");
            }

            for (String skinFile : skinAssets) {
                File targetFile = new File(SkinFileUtil.getSkinDir(context), skinFile);
                if (!targetFile.exists()) {
                    SkinFileUtil.copySkinFile(context, skinFile, SkinFileUtil.getSkinDir(context));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        SkinManager.getInstance().init(context);
        SkinManager.getInstance().reloadSkins();

        ContextUtil.setEnabled(true);
    }

    public static void setVersion(String versionValue) {
        version = versionValue;
        RequestHeader.setChannelId(versionValue);
    }

    public static void setAppKey(String key) {
        appKey = key;
        CryptoHelper.setServerKey(key);
    }

    public static void loadSkinWithToast(final Context context) {
        // A failed load shows a short toast with the message and logs it; success and finish need
        // no action.
        SkinManager.getInstance().loadSkin("recycle.skin", new SkinCallback() {
            @Override
            public void onError(String errorMessage) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                Logger.error("load skin err. errMsg:" + errorMessage);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
