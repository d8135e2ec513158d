/*
 * start packs the URL and title into the intent, and onCreate reads them back to fill the title
 * bar and load the page. Setting a plain WebViewClient keeps link taps loading inside this WebView
 * instead of passing them to another browser app.
 */
package com.obmedor.Utility.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.devicecheck.app.R;

import unnamed.BaseActivity;

/**
 * Shows a web page under a title bar (CommonTitleView) whose back arrow closes it.
 */
public class WebBrowserActivity extends BaseActivity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a context that is not an activity, such as a service or the
        // application, requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.web_title);
        titleView.setMode(new CommonTitleView.TitleConfigBuilder()
                .setTitle(getIntent().getStringExtra(EXTRA_TITLE))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .build());
        WebView webView = (WebView) findViewById(R.id.web_view);
        // Without a client, tapped links would leave this screen for another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
