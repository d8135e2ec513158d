/*
 * Splash screen that runs the first-launch steps and then sends the user to the next screen.
 * onCreate records the launch and install state, stores display metrics and reads the locale. It
 * then either shows the consent dialog or goes straight to the permission check, and both paths
 * end in setupGlView. That method adds a hidden GL surface, whose creation reads the GPU vendor
 * and renderer strings, and requests a splash ad. The two flags surfaceReady and adFinished are
 * guarded by the activity lock, so whichever of the two events comes second posts message 0 to
 * StartHandler, no earlier than 3000 ms after startTime. StartHandler holds that message while the
 * activity is paused and replays it on resume, and navigateToNextScreen then picks the next
 * activity.
 */
package com.cyvidex.cqlzahm.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obmedor.Utility.widget.WebBrowserActivity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.umeng.analytics.MobclickAgent;
import com.utils.libtools.ToolsLib;
import com.devicecheck.app.R;
import com.cyvidex.cqlzahm.model.GuideAppDownloadModel;
import com.devicecheck.app.service.BenchmarkMainService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.AppInitializer;
import unnamed.AdClickReporter;
import unnamed.BaseActivity;
import unnamed.ConfigJsonBuilder;
import unnamed.CustomDialog;
import unnamed.DeviceUtils;
import unnamed.GuideAppTask;
import unnamed.PointTracker;
import unnamed.PreferenceUtil;
import unnamed.PrefsHelper;
import unnamed.NetworkUtil;
import unnamed.SystemInfo;

/**
 * Acts as its own GL renderer, splash-ad listener and splash-interaction listener, so every ad
 * outcome reaches onSplashFinished.
 */
public class NewStartActivity extends BaseActivity implements GLSurfaceView.Renderer, TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {
    public static final String TAG = NewStartActivity.class.getSimpleName();

    /**
     * 语言
     */
    private String language;
    /**
     * 国家
     */
    private String country;
    /**
     * Set asynchronously by the fetchGuideApp callback and read in navigateToNextScreen; null
     * means there is no guide or it has not arrived yet.
     */
    GuideAppDownloadModel guideApp = null;

    /**
     * These four fields are filled in onSurfaceCreated on the GL thread and copied into the
     * navigation bundle.
     */
    private int screenWidth;
    private int screenHeight;
    private String glVendor = "";
    private String glRenderer = "";

    private GLSurfaceView glSurfaceView;
    private ViewGroup adContainer;
    /**
     * Each flag records one of the two events navigation waits for; both are read and written only
     * inside the synchronized onSurfaceReady and onSplashFinished.
     */
    private boolean surfaceReady;
    private boolean adFinished;
    /**
     * Set before the dialog and permission steps, so time spent in them counts toward the 3000 ms
     * minimum; after a 10 s dialog, navigation is sent without delay.
     */
    private long startTime;
    private StartHandler handler;
    private CustomDialog privacyDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.init(this);
        setContentView(R.layout.new_start_activity);
        // add record
        AdClickReporter.reportClick(this, 4, "");
        // installtag
        startServiceAndRecordInstall(this);

        ToolsLib.getInstance().init(this);
        ToolsLib.getInstance().setWaitTime(-1);
        ToolsLib.getInstance().setBackgroundColor(255, 255, 255);
        // 显示分辨率
        collectDisplayMetrics();
        // 上报启动
        try {
            PointTracker.getInstance(this).recordCount("_startPage_y");
            MobclickAgent.enableEncrypt(true);
        } catch (Exception localException) {
            // ignored
        }

        // 获取手机国家，语言
        language = Locale.getDefault().getLanguage();//zh
        // The Locales list exists from Android N; older devices use the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            country = getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            country = getResources().getConfiguration().locale.getCountry();//CN
        }
        // Only zh with an exact upper-case CN country fetches a guide; navigateToNextScreen
        // repeats the same test.
        if (language.toLowerCase().equals("zh") && country.equals("CN")) {
            fetchGuideApp();
        }
        startTime = System.currentTimeMillis();
        handler = new StartHandler();
        // Returns true when the dialog is shown; its agree button then calls
        // checkPermissionsThenSetup, so setup starts from exactly one path.
        if (!showPrivacyDialog()) {
            checkPermissionsThenSetup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until setupGlView runs, for example while the consent dialog is open.
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }
        // Reattaching lets StartHandler replay a navigation message that arrived while paused.
        handler.attachActivity(this);
    }

    @Override
    public void onPause() {
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
        handler.detachActivity();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops a pending delayed navigation message so it cannot fire after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 防返回键退出
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1024 matches the request code in checkPermissionsThenSetup; setup continues whether or
        // not the permissions were granted.
        if (requestCode == 1024) {
            setupGlView();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread. A null or "unknown" vendor or renderer string, in any letter
        // case, is stored as empty.
        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glClearColor(1, 1, 1, 0);
        String vendor = gl.glGetString(GL10.GL_VENDOR);
        String renderer = gl.glGetString(GL10.GL_RENDERER);
        if (vendor == null || vendor.toLowerCase().equals("unknown")) vendor = "";
        if (renderer == null || renderer.toLowerCase().equals("unknown")) renderer = "";
        SystemInfo.setGlVendor(vendor);
        SystemInfo.setGlRenderer(renderer);

        // 初始化测试的SDK配置
        new Thread() {
            @Override
            public void run() {
                ToolsLib.getInstance().setJsonStr(ConfigJsonBuilder.buildDeviceInfoJson(NewStartActivity.this));
            }
        }.start();

        glVendor = SystemInfo.getGlVendor();
        glRenderer = SystemInfo.getGlRenderer();
        screenWidth = DeviceUtils.getScreenWidth(NewStartActivity.this);
        screenHeight = DeviceUtils.getScreenHeight(NewStartActivity.this);
        // onSurfaceReady is synchronized, so its flag handling cannot interleave with
        // onSplashFinished running from the ad callbacks.
        onSurfaceReady();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // With RENDERMODE_WHEN_DIRTY this runs only when a render is requested, so the surface
        // just stays cleared to white.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    public void onError(int code, String message) {
        // Load error, load timeout, skip and time-over all end in onSplashFinished.
        onSplashFinished();
    }

    @Override
    public void onTimeout() {
        onSplashFinished();
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        if (ttSplashAd != null) {
            ttSplashAd.setSplashInteractionListener(this);
            // Removing old children keeps only one splash view in the container.
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
            adContainer.addView(ttSplashAd.getSplashView());
        } else {
            onSplashFinished();
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
    }

    @Override
    public void onAdShow(View view, int type) {
    }

    @Override
    public void onAdSkip() {
        onSplashFinished();
    }

    @Override
    public void onAdTimeOver() {
        onSplashFinished();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the splash cannot be left early.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both flags are reset so a new setup waits for a fresh surface and a fresh ad outcome.
     */
    private void setupGlView() {
        surfaceReady = false;
        adFinished = false;
        glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setRenderer(this);
        // The surface exists to obtain the GL strings, so it is not redrawn continuously.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // add gl surface view to hidden frame
        FrameLayout frameLayout = findViewById(R.id.hidden_frame);
        frameLayout.addView(glSurfaceView);

        // Assigned before loadSplashAd because onSplashAdLoad adds the ad view to this container.
        adContainer = findViewById(R.id.splash_ad_container);

        // 加载开屏广告
        loadSplashAd();
    }


    private boolean showPrivacyDialog() {
        // Returns false, skipping the dialog, once the user has agreed on an earlier launch.
        if (PrefsHelper.getInstance(this).getBoolean("StartPrivacyPolicyDialog", false)) {  // 已经同意隐私政策
            return false;
        }
        // 包括多个超链接
        String text = String.format("感谢您使用快测验机！我们依据最新的监管要求更新了快测的《隐私政策》，特向您说明如下：\n" +
                        "1、为了向您提供包括手机真伪检验、硬件检测等基本功能，我们将基于您的授权获取手机的电话状态、存储、摄像头和位置权限，您有权拒绝或取消授权；\n" +
                        "2、我们会采取完善的安全措施保证您的信息安全；\n" +
                        "3、未经您的同意，我们不会从第三方处获取，共享或向其提供您的信息。\n" +
                        "您选择了【同意】即表示充分阅读、理解并接受快测的%1$s和%2$s。"
                , "用户协议"
                , "隐私政策");
        // lastIndexOf finds the two words substituted at the end, not the earlier 《隐私政策》 in the
        // first sentence. Each word is 4 characters, so each span covers index to index + 4.
        final int index = text.lastIndexOf("用户协议");
        final int index2 = text.lastIndexOf("隐私政策");
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getColorCompat(this, R.color.blue_txt));
        spannableStr.setSpan(foregroundColorSpan, index, index + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getColorCompat(this, R.color.blue_txt));
        spannableStr.setSpan(foregroundColorSpan2, index2, index2 + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // “用户协议”设置超链接
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebBrowserActivity.start(NewStartActivity.this, getString(R.string.userreg_url), "用户协议");
            }
        };
        spannableStr.setSpan(clickableSpan, index, index + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // “隐私政策”设置超链接
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebBrowserActivity.start(NewStartActivity.this, getString(R.string.privacypolicy_url), getString(R.string.protocol_name4));
            }
        };
        spannableStr.setSpan(clickableSpan2, index2, index2 + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The dialog cannot be cancelled; agreeing stores the flag and continues setup, and
        // refusing closes the activity.
        privacyDialog = new CustomDialog.Builder(this)
                .setTheme(R.style.PrivacyDialog)
                .setCancelable(false)
                .setContentView(R.layout.dialog_privacy_policy)
                .setText(R.id.privacy_policy, spannableStr)
                .setButton(R.id.agree_text, view -> {
                    // Stored before continuing, so the next launch returns false from
                    // showPrivacyDialog.
                    PrefsHelper.getInstance(NewStartActivity.this).putBoolean("StartPrivacyPolicyDialog", true);
                    privacyDialog.dismiss();
                    checkPermissionsThenSetup();
                })
                .setButton(R.id.refuse_text, view -> {
                    privacyDialog.dismiss();
                    finish();
                })
                .create();
        privacyDialog.show();
        privacyDialog.setCancelable(false);
        return true;
    }

    /**
     * From Android M, getColor takes the theme; older versions use the single-argument form.
     */
    private int getColorCompat(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(id, context.getTheme());
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * getMetrics first fills the app-area size. getRealMetrics, called by reflection, then
     * overwrites it with the full display size. If that call throws, density and resolution are
     * not stored. Resolution is written height first, for example "1920 x 1080".
     */
    public void collectDisplayMetrics() {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        // screen resolution
        SystemInfo.setScreenWidth(DeviceUtils.getScreenWidth(this));
        SystemInfo.setScreenHeight(DeviceUtils.getScreenHeight(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Display display = getWindowManager().getDefaultDisplay();
            try {
                Class<?> cls = Class.forName("android.view.Display");
                Method mtd = cls.getMethod("getRealMetrics", DisplayMetrics.class);
                mtd.invoke(display, localDisplayMetrics);
                // densityDpi
                SystemInfo.setDensity("" + localDisplayMetrics.densityDpi);
                // resolution
                SystemInfo.setResolution(localDisplayMetrics.heightPixels + " x " + localDisplayMetrics.widthPixels);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        } else {
            // densityDpi
            SystemInfo.setDensity("" + localDisplayMetrics.densityDpi);
            // resolution
            SystemInfo.setResolution(localDisplayMetrics.heightPixels + " x " + localDisplayMetrics.widthPixels);
        }
    }

    /**
     * The service starts on every launch. A missing flag (0) reports type 2; a stored value from 1
     * to 4050013 reports type 3; 4050014 or higher reports nothing. Both reporting branches store
     * 4050014 and set is_first_start.
     */
    private void startServiceAndRecordInstall(Context paramContext) {
        paramContext.startService(BenchmarkMainService.intentFor(paramContext));
        SharedPreferences localSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(paramContext.getApplicationContext());
        if (localSharedPreferences.getInt("app_overwrite_install_flag", 0) <= 0) {
            // 首次安装时上报一次
            AdClickReporter.reportClick(paramContext, 2, "");
            localSharedPreferences.edit().putInt("app_overwrite_install_flag", 4050014).apply();
            PreferenceUtil.putBoolean(this, "is_first_start", true);
        } else if (localSharedPreferences.getInt("app_overwrite_install_flag", 0) < 4050014) {
            // 覆盖安装时上报一次
            AdClickReporter.reportClick(paramContext, 3, "");
            localSharedPreferences.edit().putInt("app_overwrite_install_flag", 4050014).apply();
            PreferenceUtil.putBoolean(this, "is_first_start", true);
        }
    }

    /**
     * Runs asynchronously; if navigation happens before the callback, guideApp is still null and
     * FirstPagerActivity is chosen.
     */
    public void fetchGuideApp() {
        new GuideAppTask(this, new GuideAppTask.GuideCallback() {
            @Override
            public void onGuideLoaded(GuideAppDownloadModel model) {
                guideApp = model;
            }

            @Override
            public void onNoGuide() {
                guideApp = null;
            }
        }).execute();
    }

    private void checkPermissionsThenSetup() {
        // Runtime permissions apply above API 22. Only the missing permissions are requested, and
        // if none are missing setup starts at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (permissions.size() > 0) {
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);
                requestPermissions(permissionArray, 1024);
            } else {
                setupGlView();
            }
        } else {
            setupGlView();
        }
    }

    /**
     * One ad is requested with a 1080x1920 image size and a 3000 ms load timeout; the outcome
     * arrives through the listener methods above.
     */
    private void loadSplashAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setImageAcceptedSize(1080, 1920)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        ttAdNative.loadSplashAd(adSlot, this, 3000);
    }

    /**
     * Static, so it holds the activity only between attachActivity and detachActivity.
     */
    static class StartHandler extends Handler {
        private NewStartActivity activity;
        private final List<Message> pendingMessages;

        private StartHandler() {
            pendingMessages = Collections.synchronizedList(new ArrayList<Message>());
        }

        public final synchronized void attachActivity(NewStartActivity paramActivity) {
            activity = paramActivity;
            // Replays queued messages in arrival order; each resend reaches handleMessage again,
            // which now dispatches because the activity is set.
            while (pendingMessages.size() > 0) {
                Message localMessage = pendingMessages.remove(0);
                sendMessage(localMessage);
            }
        }

        public final synchronized void detachActivity() {
            activity = null;
        }

        @Override
        public final synchronized void handleMessage(Message paramMessage) {
            if (activity == null) {
                Message localMessage = new Message();
                // Copies the message, because the original is recycled once handleMessage returns.
                localMessage.copyFrom(paramMessage);
                pendingMessages.add(localMessage);
            } else {
                dispatchMessage(activity, paramMessage);
            }
        }

        /**
         * The message content is ignored; every delivered message navigates.
         */
        private void dispatchMessage(NewStartActivity activity, Message paramMessage) {
            activity.navigateToNextScreen();
        }
    }

    private synchronized void onSurfaceReady() {
        // A surface rebuilt after resume reports ready again; only the first report sends.
        if (adFinished && !surfaceReady) {
            // Keeps the splash visible at least 3000 ms from startTime; if both events finish 1200
            // ms after it, the message is delayed 1800 ms.
            long waitMillis = 3000 - (System.currentTimeMillis() - startTime);
            if (waitMillis > 0) {
                handler.sendEmptyMessageDelayed(0, waitMillis);
            } else {
                handler.sendEmptyMessage(0);
            }
        }
        surfaceReady = true;
    }

    /**
     * Called by every ad outcome; it posts navigation only if the surface is already ready, and
     * otherwise onSurfaceReady will post it later.
     */
    private synchronized void onSplashFinished() {
        if (surfaceReady) {
            long waitMillis = 3000 - (System.currentTimeMillis() - startTime);
            if (waitMillis > 0) {
                handler.sendEmptyMessageDelayed(0, waitMillis);
            } else {
                handler.sendEmptyMessage(0);
            }
        }
        adFinished = true;
    }

    /**
     * The GL and screen values go in the bundle for the zh-CN targets; OldMainActivity gets no
     * bundle.
     */
    private void navigateToNextScreen() {
        Intent intent;
        Bundle bundle = new Bundle();
        bundle.putString("GLVendor", glVendor);
        bundle.putString("GlRenderer", glRenderer);
        bundle.putInt("ScreenRealWidth", screenWidth);
        bundle.putInt("ScreenRealHeight", screenHeight);
        if (language.toLowerCase().equals("zh") && country.equals("CN")) {
            // is_first_start defaults to true, and the guide is shown only with a network
            // connection and a loaded guideApp.
            if (PreferenceUtil.getBoolean(this, "is_first_start", true)
                    && NetworkUtil.isConnected(this)) {
                if (guideApp != null) {
                    // Only the guide path clears is_first_start; the FirstPagerActivity branch
                    // leaves it set, so a later launch can still show the guide.
                    PreferenceUtil.putBoolean(this, "is_first_start", false);
                    intent = new Intent(this, GuideActivity.class);
                    intent.putExtra("Extra_Guide", guideApp);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    intent = new Intent(this, FirstPagerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            } else {
                intent = new Intent(this, FirstPagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        } else {
            intent = new Intent(this,
                    OldMainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
