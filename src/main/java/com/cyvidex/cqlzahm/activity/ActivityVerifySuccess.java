/*
 * Shows the outcome of a device verification: hardware details from a parcelled
 * Verifier.VerifiedResult, the availability of ten sensors, and an average benchmark score fetched
 * through AsyncGetAverageScore. onCreate must call initViews before starting the score request,
 * because the score callback writes to panel text views that initViews assigns, and it then fills
 * device info and attaches click listeners. A collapsible section is measured once in initViews;
 * that height drives both the shrink animation and the scroll threshold in onScrolled, and two
 * flags keep scrolling from starting it more than once. Every benchmark panel and button routes to
 * launchOrDownloadBenchmark, which opens the installed benchmark app, its market page on Wi-Fi, or
 * a direct APK download when the market page cannot be opened.
 */
package com.cyvidex.cqlzahm.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devicecheck.app.R;
import com.cyvidex.cqlzahm.download.DownloadService;
import com.cyvidex.cqlzahm.logic.AsyncGetAverageScore;
import com.cyvidex.cqlzahm.logic.Verifier;
import com.cyvidex.cqlzahm.widget.VerifyItemView;
import com.cyvidex.cqlzahm.widget.VerifyScrollView;

import java.util.Iterator;
import java.util.List;

import unnamed.AdClickReporter;
import unnamed.AppInstallHelper;
import unnamed.BaseActivity;
import unnamed.BuIdStore;
import unnamed.DateFormatter;
import unnamed.DeviceModelStore;
import unnamed.NetworkUtil;
import unnamed.PushConfig;
import unnamed.ViewFinder;

public class ActivityVerifySuccess extends BaseActivity implements View.OnClickListener, VerifyScrollView.OnScrollListener {
    /**
     * bindDeviceInfo walks these in order; each type also needs a branch in both if-chains there,
     * or its item keeps its layout default.
     */
    private static final int[] SENSOR_TYPES = new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_GRAVITY, Sensor.TYPE_LIGHT, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_STEP_DETECTOR, Sensor.TYPE_PRESSURE, Sensor.TYPE_ORIENTATION, Sensor.TYPE_PROXIMITY};
    /**
     * Cleared after the first scroll-triggered shrink, so onScrolled animates at most once per
     * activity instance.
     */
    boolean autoCollapseEnabled = true;
    /**
     * Set when the collapse toggle is tapped; it keeps onScrolled from starting the shrink again.
     */
    boolean userExpanded = false;
    private String sensorUnavailableLabel;
    private String sensorAvailableLabel;
    private SensorManager sensorManager;
    private ImageButton backButton;
    private TextView titleText;
    private TextView modelNameText;
    private RelativeLayout topBenchmarkPanel;
    private VerifyItemView modelItem;
    private VerifyItemView cpuItem;
    private VerifyItemView coreCountItem;
    private VerifyItemView gpuItem;
    private VerifyItemView screenItem;
    private VerifyItemView accelerometerItem;
    private VerifyItemView thermometerItem;
    private VerifyItemView hygrometerItem;
    private VerifyItemView gravityItem;
    private VerifyItemView lightItem;
    private VerifyItemView magneticItem;
    private VerifyItemView stepItem;
    private VerifyItemView pressureItem;
    private VerifyItemView orientationItem;
    private VerifyItemView proximityItem;
    private LinearLayout primaryPanel;
    private Button primaryBarButton;
    private LinearLayout collapsibleLayout;
    private LinearLayout collapseToggle;
    private RelativeLayout benchmarkPanel;
    private LinearLayout secondaryPanel;
    private Button secondaryBarButton;
    private TextView resultTitleText;
    private TextView resultInfoText;
    private Button retryButton;
    private VerifyScrollView scrollView;
    /**
     * Full height of collapsibleLayout, measured once in initViews; it is the start or end value
     * of the height animation and the scroll distance that triggers it.
     */
    private int expandedHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_success);
        // Reported on every onCreate, so a recreated activity reports again.
        AdClickReporter.reportClick(this, 23, "");
        initViews();
        final String brand = Build.BRAND;
        String model = Build.MODEL;
        String buId = String.valueOf(BuIdStore.getBuId(this));
        String modelId = DeviceModelStore.getDeviceModelId(this);
        String device = Build.DEVICE;
        // Both memory values go to the score request as empty strings.
        String memory = "";
        String phoneMemory = "";
        AsyncGetAverageScore getaverageScore = new AsyncGetAverageScore(this, brand, model, buId, modelId, device, memory, phoneMemory, new AsyncGetAverageScore.ScoreCallback<AsyncGetAverageScore.AverageScore>() {
            @Override
            public void onResult(AsyncGetAverageScore.AverageScore result) {
                // A null result means there is no score to show, so both panels switch their note
                // to a constant message and hide hint and score; the two panels are updated
                // together in either branch.
                if (result != null) {
                    secondaryScoreText.setText(result.getAvgScore());
                    primaryScoreText.setText(result.getAvgScore());
                } else {
                    secondaryNoteText.setText("如与相似配置机型跑分排名接近，则一般为真机");
                    secondaryHintText.setVisibility(View.GONE);
                    secondaryScoreText.setVisibility(View.GONE);
                    primaryNoteText.setText("如与相似配置机型跑分排名接近，则一般为真机");
                    primaryHintText.setVisibility(View.GONE);
                    primaryScoreText.setVisibility(View.GONE);
                }
            }

            // Errors are ignored, so the score views keep whatever the layout gave them.
            @Override
            public void onError(Exception e) {
            }
        });
        // Started after initViews because the callback dereferences the panel text fields assigned
        // there.
        getaverageScore.execute();

        // Device info and listeners are bound after the request starts; neither depends on its
        // result.
        this.bindDeviceInfo();
        this.bindClickListeners();
    }

    private void initViews() {
        this.backButton = (ImageButton) ViewFinder.find(this, R.id.verify_back);
        this.titleText = (TextView) ViewFinder.find(this, R.id.verify_title);
        this.modelNameText = (TextView) ViewFinder.find(this, R.id.verify_model_name);
        this.retryButton = (Button) ViewFinder.find(this, R.id.verify_retry);
        this.modelItem = (VerifyItemView) ViewFinder.find(this, R.id.item_model);
        this.cpuItem = (VerifyItemView) ViewFinder.find(this, R.id.item_cpu);
        this.coreCountItem = (VerifyItemView) ViewFinder.find(this, R.id.item_cores);
        this.gpuItem = (VerifyItemView) ViewFinder.find(this, R.id.item_gpu);
        this.screenItem = (VerifyItemView) ViewFinder.find(this, R.id.item_screen);
        this.accelerometerItem = (VerifyItemView) ViewFinder.find(this, R.id.item_accelerometer);
        this.thermometerItem = (VerifyItemView) ViewFinder.find(this, R.id.item_temperature);
        this.hygrometerItem = (VerifyItemView) ViewFinder.find(this, R.id.item_humidity);
        this.gravityItem = (VerifyItemView) ViewFinder.find(this, R.id.item_gravity);
        this.lightItem = (VerifyItemView) ViewFinder.find(this, R.id.item_light);
        this.magneticItem = (VerifyItemView) ViewFinder.find(this, R.id.item_magnetic);
        this.stepItem = (VerifyItemView) ViewFinder.find(this, R.id.item_step);
        this.pressureItem = (VerifyItemView) ViewFinder.find(this, R.id.item_pressure);
        this.orientationItem = (VerifyItemView) ViewFinder.find(this, R.id.item_orientation);
        this.proximityItem = (VerifyItemView) ViewFinder.find(this, R.id.item_proximity);
        this.resultTitleText = (TextView) ViewFinder.find(this, R.id.verify_result_title);
        this.resultInfoText = (TextView) ViewFinder.find(this, R.id.verify_result_info);
        this.topBenchmarkPanel = (RelativeLayout) ViewFinder.find(this, R.id.bench_top);
        this.primaryPanel = (LinearLayout) ViewFinder.find(this, R.id.bench_panel_primary);
        // Both panels contain the same child ids, so each button and text view is looked up with
        // its own panel as root rather than the activity.
        this.primaryBarButton = (Button) ViewFinder.find(this.primaryPanel, R.id.bench_button);
        this.collapsibleLayout = (LinearLayout) ViewFinder.find(this, R.id.verify_collapsible);
        this.collapseToggle = (LinearLayout) ViewFinder.find(this, R.id.verify_collapse_toggle);
        this.benchmarkPanel = (RelativeLayout) ViewFinder.find(this, R.id.bench_bottom);
        this.secondaryPanel = (LinearLayout) ViewFinder.find(this, R.id.bench_panel_secondary);
        this.secondaryBarButton = (Button) ViewFinder.find(this.secondaryPanel, R.id.bench_button);
        // A measure spec of 0 means UNSPECIFIED with size 0, so the layout reports its natural
        // height before any animation has shrunk it.
        this.collapsibleLayout.measure(0, 0);
        this.expandedHeight = this.collapsibleLayout.getMeasuredHeight();
        this.scrollView = (VerifyScrollView) ViewFinder.find(this, R.id.verify_scroll);
        this.scrollView.setOnScrollListener(this);
        this.primaryScoreText = (TextView) ViewFinder.find(primaryPanel, R.id.bench_score);
        this.secondaryScoreText = (TextView) ViewFinder.find(secondaryPanel, R.id.bench_score);
        this.primaryNoteText = (TextView) ViewFinder.find(primaryPanel, R.id.bench_note);
        this.primaryHintText = (TextView) ViewFinder.find(primaryPanel, R.id.bench_hint);
        this.secondaryNoteText = (TextView) ViewFinder.find(secondaryPanel, R.id.bench_note);
        this.secondaryHintText = (TextView) ViewFinder.find(secondaryPanel, R.id.bench_hint);
    }

    /**
     * Assigned in initViews and written by the score callback; these fields are the only link
     * between the two.
     */
    private TextView primaryScoreText;
    private TextView secondaryScoreText;
    private TextView primaryNoteText;
    private TextView primaryHintText;

    private TextView secondaryNoteText;
    private TextView secondaryHintText;

    private void bindDeviceInfo() {
        this.sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        this.sensorAvailableLabel = this.getString(R.string.sensor_available);
        this.sensorUnavailableLabel = this.getString(R.string.sensor_unavailable);

        // For each type, a null from getDefaultSensor selects the unavailable label and anything
        // else the available label; the same label fills both format arguments of
        // verify_item_value.
        for (int sensorType : SENSOR_TYPES) {
            Sensor sensor = this.sensorManager.getDefaultSensor(sensorType);
            if (sensor != null) {
                if (Sensor.TYPE_ACCELEROMETER == sensorType) {
                    this.accelerometerItem.setItem("加速度传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorAvailableLabel, this.sensorAvailableLabel}));
                } else if (Sensor.TYPE_AMBIENT_TEMPERATURE == sensorType) {
                    this.thermometerItem.setItem("环境温度传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorAvailableLabel, this.sensorAvailableLabel}));
                } else if (Sensor.TYPE_RELATIVE_HUMIDITY == sensorType) {
                    this.hygrometerItem.setItem("相对湿度传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorAvailableLabel, this.sensorAvailableLabel}));
                } else if (Sensor.TYPE_GRAVITY == sensorType) {
                    this.gravityItem.setItem("重力传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorAvailableLabel, this.sensorAvailableLabel}));
                } else if (Sensor.TYPE_LIGHT == sensorType) {
                    this.lightItem.setItem("光线感应传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorAvailableLabel, this.sensorAvailableLabel}));
                } else if (Sensor.TYPE_MAGNETIC_FIELD == sensorType) {
                    this.magneticItem.setItem("磁场传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorAvailableLabel, this.sensorAvailableLabel}));
                } else if (Sensor.TYPE_STEP_DETECTOR == sensorType) {
                    this.stepItem.setItem("步行检测传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorAvailableLabel, this.sensorAvailableLabel}));
                } else if (Sensor.TYPE_PRESSURE == sensorType) {
                    this.pressureItem.setItem("压力传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorAvailableLabel, this.sensorAvailableLabel}));
                } else if (Sensor.TYPE_ORIENTATION == sensorType) {
                    this.orientationItem.setItem("方向传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorAvailableLabel, this.sensorAvailableLabel}));
                } else if (Sensor.TYPE_PROXIMITY == sensorType) {
                    this.proximityItem.setItem("近距离传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorAvailableLabel, this.sensorAvailableLabel}));
                }
            } else if (Sensor.TYPE_ACCELEROMETER == sensorType) {
                this.accelerometerItem.setItem("加速度传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorUnavailableLabel, this.sensorUnavailableLabel}));
            } else if (Sensor.TYPE_AMBIENT_TEMPERATURE == sensorType) {
                this.thermometerItem.setItem("环境温度传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorUnavailableLabel, this.sensorUnavailableLabel}));
            } else if (Sensor.TYPE_RELATIVE_HUMIDITY == sensorType) {
                this.hygrometerItem.setItem("相对湿度传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorUnavailableLabel, this.sensorUnavailableLabel}));
            } else if (Sensor.TYPE_GRAVITY == sensorType) {
                this.gravityItem.setItem("重力传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorUnavailableLabel, this.sensorUnavailableLabel}));
            } else if (Sensor.TYPE_LIGHT == sensorType) {
                this.lightItem.setItem("光线感应传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorUnavailableLabel, this.sensorUnavailableLabel}));
            } else if (Sensor.TYPE_MAGNETIC_FIELD == sensorType) {
                this.magneticItem.setItem("磁场传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorUnavailableLabel, this.sensorUnavailableLabel}));
            } else if (Sensor.TYPE_STEP_DETECTOR == sensorType) {
                this.stepItem.setItem("步行检测传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorUnavailableLabel, this.sensorUnavailableLabel}));
            } else if (Sensor.TYPE_PRESSURE == sensorType) {
                this.pressureItem.setItem("压力传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorUnavailableLabel, this.sensorUnavailableLabel}));
            } else if (Sensor.TYPE_ORIENTATION == sensorType) {
                this.orientationItem.setItem("方向传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorUnavailableLabel, this.sensorUnavailableLabel}));
            } else if (Sensor.TYPE_PROXIMITY == sensorType) {
                this.proximityItem.setItem("近距离传感器", this.getString(R.string.verify_item_value, new Object[]{this.sensorUnavailableLabel, this.sensorUnavailableLabel}));
            }
        }

        // Without this extra the hardware items, result title and time keep their layout defaults;
        // only the sensor rows get filled.
        Verifier.VerifiedResult verifiedResult = this.getIntent().getParcelableExtra("Extra.Verify.Result");
        if (verifiedResult != null) {
            String hasUpgraded = verifiedResult.getUpgradeFlag();
            List<String> upgradedNames = verifiedResult.getUpgradedNames();
            // The header starts as brand and model, e.g. brand B and model M give "B M"; it is
            // replaced by the first upgraded name only when the flag equals "1", the list is
            // non-empty and that name is non-empty.
            this.modelNameText.setText(verifiedResult.getBrand() + " " + verifiedResult.getModel());
            if (hasUpgraded != null && hasUpgraded.equals("1") && upgradedNames != null && upgradedNames.size() > 0) {
                String newName = upgradedNames.get(0);
                if (newName != null && !newName.equals("")) {
                    this.modelNameText.setText(newName);
                }
            }
            // Each value is passed twice because verify_item_value takes two format arguments.
            this.modelItem.setItem("机型", this.getString(R.string.verify_item_value, new Object[]{verifiedResult.getModel(), verifiedResult.getModel()}));
            this.cpuItem.setItem("CPU型号", this.getString(R.string.verify_item_value, new Object[]{verifiedResult.getCpuModel(), verifiedResult.getCpuModel()}));
            this.coreCountItem.setItem("核心数", this.getString(R.string.verify_item_value, new Object[]{verifiedResult.getCoreCount(), verifiedResult.getCoreCount()}));
            this.gpuItem.setItem("GPU型号", this.getString(R.string.verify_item_value, new Object[]{verifiedResult.getGpuModel(), verifiedResult.getGpuModel()}));
            this.screenItem.setItem("屏幕分辨率", this.getString(R.string.verify_item_value, new Object[]{verifiedResult.getResolution(), verifiedResult.getResolution()}));
            this.resultTitleText.setText(verifiedResult.getTitle());
            // The verify time is turned into text by DateFormatter, which decides its format.
            this.resultInfoText.setText(DateFormatter.formatDate(verifiedResult.getVerifyTime()));
        }

    }

    private void bindClickListeners() {
        this.topBenchmarkPanel.setOnClickListener(this);
        this.primaryBarButton.setOnClickListener(this);
        this.collapseToggle.setOnClickListener(this);
        this.benchmarkPanel.setOnClickListener(this);
        this.secondaryBarButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.retryButton.setOnClickListener(this);
    }

    /**
     * With false the height goes from expandedHeight down to 0 while alpha fades from 1 to 0; with
     * true both run in reverse. Height and alpha play together over 500 ms.
     */
    private void animateCollapse(boolean toCollapse) {
        android.view.ViewGroup.LayoutParams params = this.collapsibleLayout.getLayoutParams();
        ValueAnimator heightAnimator;
        ObjectAnimator alphaAnimator;
        if (!toCollapse) {
            heightAnimator = ValueAnimator.ofInt(new int[]{this.expandedHeight, 0});
            alphaAnimator = ObjectAnimator.ofFloat(this.collapsibleLayout, "alpha", new float[]{1.0F, 0.0F});
        } else {
            heightAnimator = ValueAnimator.ofInt(new int[]{0, this.expandedHeight});
            alphaAnimator = ObjectAnimator.ofFloat(this.collapsibleLayout, "alpha", new float[]{0.0F, 1.0F});
        }

        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                // The same LayoutParams object is changed and set again on each frame;
                // setLayoutParams requests a new layout, so the new height takes effect.
                params.height = (Integer) value.getAnimatedValue();
                collapsibleLayout.setLayoutParams(params);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500L);
        animatorSet.playTogether(new Animator[]{heightAnimator, alphaAnimator});
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, not by id, which matters because primaryBarButton and
        // secondaryBarButton share R.id.bench_button.
        if (v == this.topBenchmarkPanel) {
            this.launchOrDownloadBenchmark();
        } else if (v == this.primaryBarButton) {
            this.launchOrDownloadBenchmark();
        } else if (v == this.collapseToggle) {
            AdClickReporter.reportClick(this, 26, "");
            this.animateCollapse(false);
            this.userExpanded = true;
        } else if (v == this.benchmarkPanel) {
            this.launchOrDownloadBenchmark();
        } else if (v == this.secondaryBarButton) {
            this.launchOrDownloadBenchmark();
        } else if (v == this.backButton) {
            this.finish();
        } else if (v == this.retryButton) {
            AdClickReporter.reportClick(this, 27, "");
            // When connected, this screen finishes after starting ActivityVerifying, so back does
            // not return to the old result.
            if (NetworkUtil.isConnected(this)) {
                Intent intent = ActivityVerifying.createIntent(this);
                this.startActivity(intent);
                this.finish();
            } else {
                Toast.makeText(v.getContext(), R.string.verify_no_network, Toast.LENGTH_SHORT).show();
            }
        }

    }

    public static Intent newIntent(Context context) {
        return new Intent(context, ActivityVerifySuccess.class);
    }

    @Override
    public void onScrolled(int dy) {
        // Fires once dy reaches the measured height: with expandedHeight 300, dy 299 does nothing
        // while dy 300 shrinks the section and clears autoCollapseEnabled, so later scrolls skip
        // it.
        if (dy >= this.expandedHeight && !this.userExpanded && this.autoCollapseEnabled) {
            this.animateCollapse(false);
            this.autoCollapseEnabled = false;
        }

    }

    /**
     * getPackageInfo throws when the package is absent, and every exception is caught with no
     * action, so a missing app leads to nothing. Only the first launcher activity found in the
     * package is started, through an explicit component; a package with none starts nothing.
     */
    public void openInstalledApp(Context context, String packageName) {
        try {
            PackageManager pManager = context.getPackageManager();
            PackageInfo pInfo = pManager.getPackageInfo(packageName, 0);
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage(pInfo.packageName);
            Iterator<ResolveInfo> iterator = pManager.queryIntentActivities(intent, 0).iterator();
            if (iterator.hasNext()) {
                ResolveInfo next = iterator.next();
                if (next != null) {
                    String androidPKG = next.activityInfo.packageName;
                    String className = next.activityInfo.name;
                    // Logs at error level with the package name as tag and the class name as
                    // message.
                    Log.e(androidPKG, className);
                    Intent launchIntent = new Intent("android.intent.action.MAIN");
                    launchIntent.addCategory("android.intent.category.LAUNCHER");
                    launchIntent.setComponent(new ComponentName(androidPKG, className));
                    this.startActivity(launchIntent);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Fills a PushConfig with the download URL and the notification resources (title, icon,
     * layout, progress bar and text ids) and hands it to DownloadService.start.
     */
    public void startApkDownload(String url) {
        PushConfig pushConfig = new PushConfig();
        pushConfig.url = url;
        pushConfig.titleId = R.string.download_benchmark;
        pushConfig.iconId = R.drawable.notify_icon;
        pushConfig.iconViewId = R.id.notify_icon;
        pushConfig.layoutId = R.layout.download_notification;
        pushConfig.progressBarId = R.id.notify_progress;
        pushConfig.progressTextId = R.id.notify_text;
        DownloadService.start(this, pushConfig);
    }

    /**
     * Checked in order: installed app first, so it opens even offline; then connectivity; then
     * Wi-Fi, since the market route is taken only on Wi-Fi. A non-Wi-Fi connection gets a constant
     * toast and no connection gets the no-network toast, and neither reports a click.
     */
    public void launchOrDownloadBenchmark() {
        String packageName = "com.obmedor.ABenchMark";
        if (AppInstallHelper.isAppInstalled(this, packageName)) {
            AdClickReporter.reportClick(this, 30, "");
            this.openInstalledApp(this, packageName);
        } else if (NetworkUtil.isConnected(this)) {
            if (NetworkUtil.isWifi(this)) {
                AdClickReporter.reportClick(this, 31, "");
                this.openMarket(packageName);
            } else {
                Toast.makeText(this, "不支持非wifi环境下载", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.verify_no_network, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens a market: URI built as details?id= plus the package name; if startActivity throws, for
     * example when no app handles that scheme, it falls back to startApkDownload with a constant
     * APK URL.
     */
    private void openMarket(String packageName) {
        try {
            String marketUrl = "market://details?id=" + packageName;
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(marketUrl));
            this.startActivity(intent);
        } catch (Exception e) {
            this.startApkDownload("https://downloads.example/soft/benchmark-V7_0_9.apk");
            e.printStackTrace();
        }

    }
}
