/*
 * Shows the app list for one recommended theme, taking the theme id and name from Intent extras.
 * It sets its loader fields before the base list activity is created, titles the screen, and sends
 * taps on items to a theme listener. The header back button and the back key both close the
 * screen.
 */
package com.drarivik.kingmob.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drarivik.kingmob.bean.AppInfo;

import unnamed.ResourceUtil;
import unnamed.BaseListActivity;
import unnamed.ThemeItemClickListener;

/**
 * 推荐主题列表Activity
 */
public class RecommendThemesActivity extends BaseListActivity implements View.OnClickListener {
    private String themeName;

    protected void onCreate(Bundle savedInstanceState) {
        // mAutoLoad, mThemeId, mUrl and mType are assigned before super.onCreate, so they already
        // hold these values while the base class is being created.
        mAutoLoad = false;
        // Integer.parseInt throws NumberFormatException if the theme_id extra is missing or not
        // numeric.
        mThemeId = Integer.parseInt(getIntent().getStringExtra("theme_id"));
        mUrl = RecommendManager.getThemeUrl(mThemeId);
        // The same type code 113 is passed to the detail screen in openAppDetail.
        mType = 113;
        super.onCreate(savedInstanceState);
        themeName = getIntent().getStringExtra("theme_name");
        // A missing or empty theme_name falls back to the generic app-list string resource.
        if (TextUtils.isEmpty(themeName)) {
            themeName = getString(ResourceUtil.getStringId(this, "kmob_app_list"));
        }
        TextView title = (TextView) findViewById(ResourceUtil.getIdId(this, "kmob_title_name"));
        title.setText(themeName);
        mListView.setOnItemClickListener(new ThemeItemClickListener(this));
        findViewById(ResourceUtil.getIdId(this, "kmob_title_back")).setOnClickListener(this);
    }

    /**
     * 打开指定App的详情页
     * @param activity
     * @param appInfo
     */
    public static void openAppDetail(RecommendThemesActivity activity, AppInfo appInfo) {
        // A null appInfo opens nothing.
        if (appInfo != null) {
            Intent detailsIntent = new Intent(activity, AppDetailActivity.class);
            detailsIntent.putExtra("from", "from_list");
            detailsIntent.putExtra("appinfo", appInfo);
            detailsIntent.putExtra("type", 113);
            activity.startActivity(detailsIntent);
        }
    }

    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceUtil.getIdId(this, "kmob_title_back")) {
            this.finish();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish is called first, and the key event is still passed on to the superclass
        // afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
