/*
 * Hosts a WebView that shows either an HTML string or a URL, chosen by the intent action. Its
 * title comes from the intent, or from the page's own title when the intent gives none. A progress
 * bar tracks loading. A no-network view replaces the page when the network check returns 0 and
 * retries on tap. The title-bar button steps back through page history before it closes the
 * screen. Page scripts can call getEvaluateOption through the JavaScript bridge, which shows a
 * progress dialog and starts an evaluation request on the presenter.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.BaseTitleActivity;
import unnamed.NetworkTypes;
import unnamed.QuickEvaluatePresenter;
import unnamed.QuickEvaluateView;

@SuppressWarnings("ALL")
@SuppressLint("NewApi")
public class WebViewActivity extends BaseTitleActivity implements QuickEvaluateView {

    private WebView webView;
    private String intentAction;
    private TextView noNetView;
    private ProgressBar progressBar;
    private QuickEvaluatePresenter presenter;


    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        initViews();

        webView = (WebView) findViewById(R.id.wv_content);
        noNetView = (TextView) findViewById(R.id.no_net);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        findViewById(R.id.no_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClicked(v);
            }
        });

        // Scripts must run for pages to reach the AndroidWebInterface bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                try {
                    // 如果前一个activity传过来标题了，就不设置新界面的标题
                    if (TextUtils.isEmpty(getIntent().getStringExtra("EXTRA_TITLE"))) {
                        setTitle(title);
                    }
                } catch (Exception e) {
                }

                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value makes it visible again and sets its
                // position, so a new load brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);

                }
                super.onProgressChanged(view, newProgress);
            }
        });

        presenter = new QuickEvaluatePresenter(this, this);

        Intent intent = getIntent();
        // Applies the title passed in, which may be null; onReceivedTitle replaces it only when
        // this extra is empty.
        setTitle(intent.getStringExtra("EXTRA_TITLE"));
        intentAction = intent.getAction();

        loadContent();

        webView.setWebViewClient(new PageWebViewClient());
        // AndroidWebInterface()为js提供反馈的接口
        webView.addJavascriptInterface(new WebInterface(this), "AndroidWebInterface");

        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }

        // setCompoundDrawables draws the drawable at the bounds already set on it, so fixed 309 by
        // 255 pixel bounds are given first.
        Drawable drawableTop = getResources().getDrawable(R.drawable.wang_luo_jia_zai_shi_bai);
        drawableTop.setBounds(0, 0, 309, 255);
        noNetView.setCompoundDrawables(null, drawableTop, null, null);

        // A network type of 0 is treated as offline: the retry view is shown instead of the page.
        if (NetworkTypes.getNetworkType(this) == 0) {
            noNetView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            noNetView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载网页
     */
    private void loadContent() {
        // Only these two actions load anything; any other action leaves the page blank.
        if ("ACTION_HTML_STRING".equals(intentAction)) {
            String html = getIntent().getStringExtra("ACTION_MODE_HTML_STRING");
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        } else if ("ACTION_URL_STRING".equals(intentAction)) {
            String webUrl = getIntent().getStringExtra("EXTRA_URL");
            webView.loadUrl(webUrl);

        }
    }

    /**
     * 点击重试
     */
    private void onRetryClicked(View v) {
        // Repeats the startup network check and reloads the content only when the network check
        // returns non-zero.
        if (NetworkTypes.getNetworkType(this) == 0) {
            noNetView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            noNetView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            loadContent();
        }
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL certificate error cancels that load instead of continuing.
            handler.cancel();
        }

        /**
         * This and the remaining overrides only defer to the default WebViewClient behaviour.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    class WebInterface {
        private Context context;

        public WebInterface(Context context) {
            this.context = context;
        }

        /**
         * Called from page script off the UI thread, so showing the dialog and starting the
         * presenter request are posted to the UI thread.
         */
        @JavascriptInterface
        public void getEvaluateOption(final int productId, final String modelName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setMessage(R.string.geting_evaluate_option);
                    progressDialog.show();
                    presenter.evaluate(productId, modelName);
                }
            });

        }

    }

    /**
     * Dismisses the dialog shown in getEvaluateOption.
     */
    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }


    /**
     * The system back key closes the screen directly, without the history stepping that the
     * title-bar button does.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


}
