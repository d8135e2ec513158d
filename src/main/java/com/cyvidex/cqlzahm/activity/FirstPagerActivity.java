/*
 * Runs the start screen. On creation it reads GL and screen values from the launching intent,
 * listens for a broadcast that sets the SDK-ready flag, checks for an app update, wires the
 * buttons and, on Android M and later, asks for location and camera permissions. Tapping the start
 * layout obtains the required runtime permissions and initializes the SDK. With a network
 * available, it then waits up to five seconds for initialization before hiding the progress layout
 * and starting the SDK check. Permission results return through onRequestPermissionsResult, keyed
 * by the tapped view's id, which picks the action to resume.
 */
package com.cyvidex.cqlzahm.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devicecheck.app.R;
import com.cyvidex.cqlzahm.log.CrashApplication;
import com.cyvidex.cqlzahm.logic.AsyncGetAverageScore;
import com.cyvidex.cqlzahm.model.DeviceModelInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.RecycleSdk;
import unnamed.ApiClient;
import unnamed.RecycleCallback;
import unnamed.BaseActivity;
import unnamed.AppUpdater;
import unnamed.RequestTask;
import unnamed.RequestListener;
import unnamed.DeviceModelTask;
import unnamed.SessionParser;
import unnamed.VersionModel;
import unnamed.DeviceModelStore;
import unnamed.DeviceUtils;
import unnamed.AdClickReporter;
import unnamed.NetworkUtil;
import unnamed.PreferenceUtil;
import unnamed.StatusBarTintHelper;

public class FirstPagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to RecycleSdk.setVersion each time initSdk runs.
     */
    private String appCode = "YOUR_APP_CODE";
    /**
     * Passed unchanged to RecycleSdk.setAppKey in initSdk; nothing in this class reads or parses
     * its content.
     */
    private String encodedConfig = "hAQ9PqrsCx3Dpt+z3Z4Z2RnO1+t4GVSFiJeWSEfrXXfq6+0eNM7kuZnArhsn5LB4HpYI++1i/zk5tZkK/VtE0FXyAym8czDJf6n72pXhwzPjj1MASv+JWx5iQDDh/ZK0IHcJi5Ev7dmBxWStkRXFXEkS6At+qbLA1mKABKdaesOALo2K6pr5Pgh9kToYeL0PbGpEYXGKVv5Z8G74T/yS2RYtkUibTORvGsZeW9Rc2A2tr5OVg9H8mp5+cNpTBJX3IhqUTKSwZowbyAYBcY4UHuBoa9Y29FLxgO5tMR3ghxM=";

    private ImageView verifyImage;
    private ImageButton aboutButton;
    private Button verifyButton;
    private RelativeLayout startLayout; //开始体验
    private RelativeLayout oldVersionLayout; //旧版
    private RelativeLayout progressLayout; //进度组件
    private ProgressBar progressBar; //进度条
    private Context context;
    /**
     * Set by the first back press and cleared by message 112 two seconds later; a second press
     * while it is still true exits the app.
     */
    private boolean backPressed = false; //记录是否已经点击过一次返回
    /**
     * Static, so it outlives this activity instance: once the SDK reports completion in this
     * process, a new instance also sees it as true. Written by the SDK callback and the broadcast
     * receiver, read by the polling runnable and checkNetworkAndStart.
     */
    private static boolean initialized;
    /**
     * Kept in a field so the exit path in onKeyDown can unregister it.
     */
    private BroadcastReceiver initReceiver;

    /**
     * These four values are forwarded to RecycleSdk.initWithInfo; they stay empty or zero when the
     * intent brings no extras.
     */
    private String glVendor = "";
    private String glRenderer = "";
    private int realWidth;
    private int realHeight;

    /**
     * Drives the start flow on the looper of the thread that constructs the activity. Message 2
     * re-posts itself until initialized turns true and then sends 1. Message 1 hides the progress
     * and starts the SDK check. Message 3 is the five-second timeout, and 112 ends the double-back
     * window.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 112: //两次返回的间隔已过
                    backPressed = false;
                    break;
                case 1: //SDK已初始化，开始检测
                    progressLayout.setVisibility(View.GONE);
                    RecycleSdk.startCheck(FirstPagerActivity.this);
                    break;
                case 2: //轮询SDK初始化状态
                    // Posting a runnable rather than looping in place returns control to the main
                    // looper between checks, so the broadcast receiver, which also runs there, can
                    // update the flag.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!initialized) {
                                handler.sendEmptyMessage(2);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                    break;
                case 3: //SDK初始化超时
                    // Acts only while the wait is still showing; if message 1 already hid the
                    // progress layout, a late timeout does nothing.
                    if (progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(context, getString(R.string.init_sdk_fail), Toast.LENGTH_SHORT).show();
                        // Removing all pending messages also stops the repeating poll for 2, so
                        // the check cannot start after the failure toast.
                        handler.removeCallbacksAndMessages(null);
                    }
                    break;
            }
        }
    };

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_pager);

        //获取需要向SDK提供的数据
        try {
            // getExtras returns null when the intent has no extras; the resulting exception is
            // caught and the defaults of empty strings and zero sizes remain.
            Bundle bundle = this.getIntent().getExtras();
            glVendor = bundle.getString("GLVendor", "");
            glRenderer = bundle.getString("GlRenderer", "");
            realWidth = bundle.getInt("ScreenRealWidth");
            realHeight = bundle.getInt("ScreenRealHeight");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //SDK初始化广播
        IntentFilter filter = new IntentFilter("ACTION_INIT_HUISHOUBAO");
        // Copies the isok extra of any matching broadcast, including one sent from onInitComplete,
        // into the static flag; a broadcast without that extra sets it to false.
        initReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle myBundle = intent.getExtras();
                initialized = myBundle.getBoolean("isok", false);
            }
        };
        registerReceiver(initReceiver, filter);

        setStatusBarColor(R.color.colorBlueDarkThree);
        // context must be set before checkAppUpdate and initViews, which both read it.
        context = this;
        checkAppUpdate();
        initViews();
        // bindClickListeners dereferences the view fields, so it has to run after initViews has
        // filled them.
        bindClickListeners();
        fetchDeviceModelInfo();
        // Runtime permission requests only exist from Android M; on older versions permissions are
        // granted at install and nothing is asked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStartupPermissions();
        }
        AdClickReporter.reportClick(this, 19, "");
    }

    @Override
    public void onClick(View v) {
        // startLayout and oldversionLayout pass their own view id as the permission request code,
        // so onRequestPermissionsResult knows which action to resume.
        switch (v.getId()) {
            case R.id.startApp:
                AdClickReporter.reportClick(this, 20, "");
                startActivity(ActivityVerifying.newIntent(this));
                break;
            case R.id.startLayout: //(1.初始化sdk) 2.检查权限，3.检查网络，4.打开检测设置评分界面
                // When every permission is already granted, requestInitPermissions initializes the
                // SDK and starts at once; otherwise the work resumes in the permission result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) requestInitPermissions(v.getId());
                else {
                    initSdk();
                    checkNetworkAndStart();
                }
                break;
            case R.id.oldversionLayout: //检查相机权限，打开旧版主界面
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) requestCameraPermission(v.getId());
                else openOldMainActivity();
                break;
            case R.id.about:
                startActivity(ActivityAboutUs.newIntent(this));
                break;
            case R.id.verifyButton:
                AdClickReporter.reportClick(this, 20, "");
                startActivity(ActivityVerifying.newIntent(this));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //两次按返回键退出
            if (!backPressed) {
                // Example: a press at t=0 shows the toast and queues 112 for t=2000 ms; a second
                // press before then exits, and a press after that starts a new window.
                backPressed = true;
                Toast.makeText(context, getString(R.string.toast_exit), Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(112, 2000);
            } else {
                // On the second press within the window, the activity finishes, the receiver
                // registered in onCreate is unregistered, and the application-level exit follows.
                finish();
                if (initReceiver != null) {
                    unregisterReceiver(initReceiver);
                }
                if (handler != null) handler = null;
                CrashApplication.getInstance().exit(context);
            }
        }
        return true;
    }

    private void initViews() {
        //获取组件
        verifyImage = (ImageView) findViewById(R.id.startApp);
        aboutButton = (ImageButton) findViewById(R.id.about);
        verifyButton = (Button) findViewById(R.id.verifyButton);
        startLayout = (RelativeLayout) findViewById(R.id.startLayout);
        oldVersionLayout = (RelativeLayout) findViewById(R.id.oldversionLayout);
        TextView tvVersion = (TextView) findViewById(R.id.text_view_3);
        // Prefixes the version name with V; for example, a version name of 2.1 is shown as V2.1.
        tvVersion.setText("V" + DeviceUtils.getVersionName(context));
        tvVersion.setVisibility(View.VISIBLE);

        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        progressBar = (ProgressBar) findViewById(R.id.pgBar);
    }

    /**
     * 初始化SDK
     */
    private void initSdk() {
        ApiClient.getInstance().setState(1479234);
        // The configuration calls come before initWithInfo. That call receives the GL and screen
        // values read in onCreate, which are empty or zero if the intent had none.
        RecycleSdk.init(getApplicationContext());
        RecycleSdk.setVersion(appCode);
        RecycleSdk.setAppKey(encodedConfig);
        RecycleSdk.setCallback(new RecycleCallback() {
            @Override
            public void onInitComplete() {
                // Sets the static flag directly and also broadcasts it, so every registered
                // receiver, including those of other instances, records the completion.
                initialized = true;
                Intent myIntent = new Intent("ACTION_INIT_HUISHOUBAO");
                Bundle b = new Bundle();
                b.putBoolean("isok", true);
                myIntent.putExtras(b);
                sendBroadcast(myIntent);
            }
        });
        RecycleSdk.initWithInfo(this, glVendor, glRenderer, realWidth, realHeight);
    }

    /**
     * 绑定按钮监听器
     */
    private void bindClickListeners() {
        verifyImage.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        oldVersionLayout.setOnClickListener(this);
    }

    /**
     * 检查app更新
     */
    private void checkAppUpdate() {
        //检查app是否有更新
        if (NetworkUtil.isConnected(context)) {
            RequestTask task = new RequestTask(context, "https://update.appvendor.example/newversion/update_yanji5.xml", new VersionModel(), null, false, 1);
            task.setListener(new RequestListener() {
                @Override
                public void onResult(SessionParser result) {
                    // A null result or a failed cast is ignored. The dialog shows only when the
                    // remote version code is strictly greater: 12 against an installed 11 prompts,
                    // 11 against 11 does not.
                    if (result != null) {
                        try {
                            final VersionModel model = (VersionModel) result;
                            int update = model.getVersionCodeNew();
                            int current = DeviceUtils.getVersionCode(FirstPagerActivity.this.context);
                            if (current < update) {
                                FirstPagerActivity.this.showUpdateDialog(model.getUrl());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            task.start();
        }
    }

    private void showUpdateDialog(String url) {
        AppUpdater download = new AppUpdater(this, url);
        download.showUpdateDialog(this, false, false, false);
    }

    /**
     * Below Lollipop, KitKat gets a translucent status bar and StatusBarTintHelper draws a tint
     * view in the color. Lollipop and later let the system draw the bar background in that color.
     * Any exception is printed and the default bar stays.
     */
    protected void setStatusBarColor(int color_id) {
        try {
            Window window = getWindow();
            // 5.0以上修改状态栏、4.4以上直接设置透明、4.4-如果API支持的话也直接原来的沉浸状态栏
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // 5.0以下：4.4以上：沉浸式状态栏
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //1.添加 Flag 把状态栏设为可绘制模式
                    WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                    // OR-ing the flag in keeps the flags already set on the window.
                    localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
                    window.setAttributes(localLayoutParams);
                }
                //2.设置状态栏颜色
                StatusBarTintHelper systemBarTintManager = new StatusBarTintHelper(this);
                systemBarTintManager.setTintEnabled(true);
                systemBarTintManager.setTintResource(color_id);
            } else {
                //由系统绘制状态栏背景并设置颜色
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(color_id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //尚未保存机型信息时获取机型信息
    private void fetchDeviceModelInfo() {
        // Returns early once a model id is stored, so the lookup repeats on each start only until
        // one is saved; the callbacks below do nothing with the result or the error.
        if (!TextUtils.isEmpty(DeviceModelStore.getDeviceModelId(this)))
            return;
        new DeviceModelTask(this, new AsyncGetAverageScore.ScoreCallback<DeviceModelInfo>() {
            @Override
            public void onResult(DeviceModelInfo result) {

            }

            @Override
            public void onError(Exception e) {

            }
        }).execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //记录申请过的权限：之后不再显示理由的，才是拒绝且不再询问
        for (String permission : permissions) PreferenceUtil.putBoolean(this, "PermissionAsked_" + permission, true);
        // Any denial aborts the action. Request code 0, used by requestStartupPermissions, matches
        // neither view id, so those results are only recorded above.
        if (allPermissionsGranted(grantResults)) {
            //检查如果是拍照检测进行权限检查
            if (requestCode == R.id.oldversionLayout) openOldMainActivity();
            else if (requestCode == R.id.startLayout) {
                initSdk();
                checkNetworkAndStart();
            }
        }
    }

    /**
     * 申请拍照权限
     */
    private void requestCameraPermission(int viewId) {
        // With the camera already granted and viewId equal to oldversionLayout, the old main
        // screen opens without a request; otherwise the missing permissions are requested under
        // the oldversionLayout code.
        List<String> requestList = new ArrayList<String>();
        //拍照权限检测
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            requestList.add(Manifest.permission.CAMERA);
        if (requestList.size() != 0 || viewId != R.id.oldversionLayout) {
            String[] permissions = new String[requestList.size()];
            requestList.toArray(permissions);
            requestPermissionsWithRationale(permissions, R.id.oldversionLayout);
        } else openOldMainActivity();
    }

    /**
     * 申请SDK初始化权限，机型匹配权限，定位权限
     */
    private void requestInitPermissions(int viewId) {
        // Collects whichever of the four permissions are still missing; the SDK starts only once
        // all four are granted, here or in the permission result under the startLayout code.
        List<String> requestList = new ArrayList<String>();
        //READ_PHONE_STATE权限检测
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            requestList.add(Manifest.permission.READ_PHONE_STATE);
        //WRITE_EXTERNAL_STORAGE权限检测
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requestList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //定位权限
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            requestList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        //拍照权限检测
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            requestList.add(Manifest.permission.CAMERA);
        if (requestList.size() == 0) {
            //都申请过了
            initSdk();
            if (viewId == R.id.startLayout) checkNetworkAndStart();
        } else {
            String[] permissions = new String[requestList.size()];
            requestList.toArray(permissions);
            requestPermissionsWithRationale(permissions, R.id.startLayout);
        }
    }

    /**
     * 申请开机直接获得的权限
     */
    private void requestStartupPermissions() {
        // Requests directly with code 0 and skips the rationale check, so the settings dialog is
        // never shown for these startup permissions.
        List<String> requestList = new ArrayList<String>();
        //定位权限检测
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            requestList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        //拍照权限检测
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            requestList.add(Manifest.permission.CAMERA);
        if (requestList.size() > 0) {
            String[] s = new String[requestList.size()];
            requestList.toArray(s);
            requestPermissions(s, 0);
        }
    }

    /**
     * Returns true for an empty array, since no entry is a denial; for example, {GRANTED, DENIED}
     * gives false.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        boolean result = true;
        for (int i : grantResults) if (i == PackageManager.PERMISSION_DENIED) result = false;
        return result;
    }

    /**
     * 检查网络连接，等待SDK初始化后打开测评界面
     */
    private void checkNetworkAndStart() {
        AdClickReporter.reportClick(this, 42, "");
        // If initialization finishes within 5000 ms, the poll sends 1 and hides the progress, so
        // the later message 3 finds it hidden and does nothing.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // 没有网
            Toast.makeText(this, R.string.toast_no_network, Toast.LENGTH_SHORT).show();
        } else if (!initialized) {
            //等待SDK初始化，超时5s
            progressLayout.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(2);
            handler.sendEmptyMessageDelayed(3, 5000);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 打开旧版主界面
     */
    private void openOldMainActivity() {
        AdClickReporter.reportClick(this, 43, "");
        startActivity(new Intent(this, OldMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 权限申请（根据权限弹出弹窗申请，检测多次拒绝不再询问下弹窗询问开启权限）
     */
    private void requestPermissionsWithRationale(String[] permissions, int requestCode) {
        // A permission counts as permanently refused when it was asked before, as recorded in
        // onRequestPermissionsResult, and the system no longer offers a rationale. A single such
        // permission turns the whole request into a dialog pointing to the app settings.
        boolean isAllowRequest = true;
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                    && PreferenceUtil.getBoolean(this, "PermissionAsked_" + permission, false)) {
                isAllowRequest = false;
                break;
            }
        }
        //可以进行权限申请
        if (isAllowRequest) requestPermissions(permissions, requestCode);
        else {
            //总结权限组进行弹窗
            //读写共享,定位,手机识别码,相机录像
            String note = "";
            // Adds one group label per requested permission, each followed by the separator; a
            // permission outside the four listed adds nothing.
            for (String s : permissions) {
                switch (s) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        note = note + "读写手机存储、";
                        break;
                    case Manifest.permission.CAMERA:
                        note = note + "拍照和录像、";
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                        note = note + "读取手机识别码、";
                        break;
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        note = note + "定位、";
                        break;
                }
            }
            try {
                // Removes the separator after the last label. If no label was added, lastIndexOf
                // returns -1, substring throws, and the catch leaves note empty.
                note = note.substring(0, note.lastIndexOf("、"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("权限申请：");
            builder.setMessage("请在“设置-应用-设备助手-权限”中开启" + note + "权限，以正常使用相关工作能。");
            builder.setPositiveButton(R.string.caozuo_way_04, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this app's system details page so the user can grant the permissions
                    // by hand; nothing re-checks them when the user returns.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
