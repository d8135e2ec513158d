/*
 * Shows a customer-service web page in a WebView, with a progress bar or a tappable no-network
 * view in its place until the page is ready. onCreate starts the first load and picks which view
 * to show from NetworkTypes.getNetworkType, where 0 means no connection. ServiceWebViewClient
 * keeps link clicks inside the view. After the first load that finishes with a network, it runs a
 * page script and then reveals the WebView. The firstLoad flag is shared by that client and the
 * reveal, and refreshContent reloads the page from the no-network view.
 */
package com.renralia.phone_recycle.activity;

import unnamed.R;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.BaseTitleActivity;
import unnamed.NetworkTypes;

public class CustomServiceActivity extends BaseTitleActivity {

    private WebView webView;
    private TextView noNetView;
    private ProgressBar progressBar;
    /**
     * Stays true until the delayed reveal that follows the first load finished with a network has
     * run.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_custom_service);

        initViews();

        webView = (WebView) findViewById(R.id.wv_content);
        noNetView = (TextView) findViewById(R.id.no_net);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        findViewById(R.id.no_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshContent(v);
            }
        });
        setTitle(getString(R.string.custom_service));

        WebSettings webSettings = this.webView.getSettings();

        //支持js交互
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // The WebView is hidden again in both branches below; only the delayed reveal in
        // onPageFinished makes it visible.
        webView.setVisibility(View.INVISIBLE);
        webView.loadUrl("https://mobile.phone-service.example");
        webView.setWebViewClient(new ServiceWebViewClient());

        if (leftButton != null) {

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // setCompoundDrawables draws with the bounds already on the drawable, so they are set
        // first. They are fixed pixels, so the image keeps this size on every screen density.
        Drawable drawableTop = getResources().getDrawable(R.drawable.wang_luo_jia_zai_shi_bai);
        drawableTop.setBounds(0, 0, 309, 255);
        noNetView.setCompoundDrawables(null, drawableTop, null, null);

        // 0: no network connection
        if(NetworkTypes.getNetworkType(this) == 0){
            noNetView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            noNetView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Retry handler for the no-network view. With a connection it shows the progress bar and
     * reloads the page, with the WebView still hidden. Without one it keeps the no-network view
     * up.
     */
    private void refreshContent(View view) {
        if(NetworkTypes.getNetworkType(this) == 0){
            noNetView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            noNetView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            webView.loadUrl("https://mobile.phone-service.example");
        }
    }

    /**
     * The back key closes this screen; the page's own history is not stepped back through.
     */
    @Override
    public void onBackPressed(){
        finish();
    }

    class ServiceWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel() stops the load instead of going on past the certificate error.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Each link loads into this same view, and returning true marks the URL as handled
            // here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // firstLoad makes the chat call and the reveal run once; later page loads, including
            // refreshContent reloads, skip this block. A load without a network failed, so the
            // no-network view stays for its retry.
            if(firstLoad && NetworkTypes.getNetworkType(CustomServiceActivity.this) != 0){
                // A javascript: URL runs this call in the page that just loaded; its name and
                // argument are passed as they stand.
                webView.loadUrl("javascript:NTKF.im_openInPageChat('NTKF_SETTING_ID')");

                // The reveal waits 300 ms after the script call. firstLoad is only cleared inside
                // this runnable, so a second finished load within those 300 ms runs the script and
                // posts the reveal again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        noNetView.setVisibility(View.GONE);
                        firstLoad = false;
                    }
                }, 300);
            }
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
}
