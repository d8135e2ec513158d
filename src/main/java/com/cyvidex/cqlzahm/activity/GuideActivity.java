/*
 * Shows a portrait-only onboarding pager of three image pages, with a row of indicator dots kept
 * in step with the selected page. When the launching intent carries a guide model, it is inserted
 * as the third page and reported. The back key is consumed, so the guide cannot be left that way.
 * A static model and a static check box are exposed through static accessors, and the check box
 * reference is cleared in onDestroy.
 */
package com.cyvidex.cqlzahm.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.devicecheck.app.R;
import com.cyvidex.cqlzahm.model.GuideAppDownloadModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.GuidePagerAdapter;
import unnamed.AdClickReporter;
import unnamed.BaseFragmentActivity;

/**
 * 引导界面
 */
public class GuideActivity extends BaseFragmentActivity {

    /**
     * Filled by loadGuideModels before the intent model is inserted; inserting at index 2 needs at
     * least two entries to be present already.
     */
    private List<GuideAppDownloadModel> guideModels = new ArrayList<GuideAppDownloadModel>();

    private ViewPager guidePager;
    private GuidePagerAdapter pagerAdapter;
    private LinearLayout indicatorLayout;//指示点布局

    /**
     * Static and shared with callers of the accessors; each onCreate overwrites it with the intent
     * extra, which may be null.
     */
    private static GuideAppDownloadModel guideAppModel;
    /**
     * No code in this class assigns it except setGuideCheckBox; it is read back through
     * getGuideCheckBox.
     */
    private static CheckBox guideCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = this.getIntent();
        guideAppModel = intent.getParcelableExtra("Extra_Guide");
        loadGuideModels();
        if (guideAppModel != null) {
            // Example: pages gd_1, gd_2 and gd_3 become gd_1, gd_2, the intent model and gd_3,
            // giving four pages and four dots.
            guideModels.add(2, guideAppModel);
            AdClickReporter.reportClick(GuideActivity.this, 34, guideAppModel.getBannerUrl());
        }
        initViewPager();
    }

    @Override
    protected void onDestroy() {
        // 释放静态持有的勾选框，免得它留住已结束的界面
        guideCheckBox = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 重写back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming back keeps the user on the guide; other keys keep the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        guidePager = (ViewPager) findViewById(R.id.guide_pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.point_layout);
        // Dots are created from the final list size, so there is one child per page when
        // onPageSelected indexes them.
        addIndicatorDots(guideModels.size());
        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new GuidePagerAdapter(fm, guideModels);
        // Keeps every page alive instead of only the default neighbours, so pages are not rebuilt
        // while swiping.
        guidePager.setOffscreenPageLimit(guideModels.size());
        guidePager.setAdapter(pagerAdapter);
        guidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            /**
             * 让选中的点亮起
             */
            @Override
            public void onPageSelected(int position) {
                // Example: with four pages, selecting position 2 selects the third dot and
                // deselects the other three.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    if (i == position) {
                        indicatorLayout.getChildAt(i).setSelected(true);
                    } else {
                        indicatorLayout.getChildAt(i).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 添加指示小点
     */
    private void addIndicatorDots(int guideSize) {
        // Clearing first lets the method run again without duplicating dots.
        if (null != indicatorLayout) {
            indicatorLayout.removeAllViews();
        }
        for (int i = 0; i < guideSize; i++) {
            indicatorLayout.addView(createIndicatorView());
        }
        // Marked by hand because onPageSelected does not fire for the initial page; guideModels
        // holds at least three entries here, so child 0 exists.
        indicatorLayout.getChildAt(0).setSelected(true);
    }

    /**
     * 创建一个指示小点
     */
    private View createIndicatorView() {
        // Inflated without a parent; addView then gives it the container's default layout params.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.indicator_item, null);
        return view;
    }

    /**
     * Appends rather than replaces, so each call adds three more pages to the list.
     */
    public void loadGuideModels() {
        GuideAppDownloadModel model;
        model = new GuideAppDownloadModel();
        model.setDrawableResId(R.drawable.gd_1);
        guideModels.add(model);
        model = new GuideAppDownloadModel();
        model.setDrawableResId(R.drawable.gd_2);
        guideModels.add(model);
        model = new GuideAppDownloadModel();
        model.setDrawableResId(R.drawable.gd_3);
        guideModels.add(model);
    }

    public static void setGuideAppModel(GuideAppDownloadModel guideAppModel) {
        GuideActivity.guideAppModel = guideAppModel;
    }

    public static GuideAppDownloadModel getGuideAppModel() {
        return guideAppModel;
    }

    public static CheckBox getGuideCheckBox() {
        return guideCheckBox;
    }

    public static void setGuideCheckBox(CheckBox checkBox) {
        guideCheckBox = checkBox;
    }
}
