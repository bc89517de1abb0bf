/*
 * Shows a page in a WebView, with a title bar and a progress bar. The URL and title come from the
 * "extra.url" and "extra.title" extras. Before each load, and again for each link the page
 * follows, the network is checked. When online, the cache and history are cleared and the URL is
 * loaded. When offline, a toast is shown, the view is blanked and the screen closes. The two
 * client fields drive the page: the view client handles navigation, progress visibility, errors
 * and the title, and the chrome client handles progress and fullscreen video. Fullscreen video
 * puts the video in a black overlay on the decor view and flips orientation, and hiding it undoes
 * both. customView records whether video is currently shown.
 */
package com.rallefen.ihdoctor.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallefen.ihdoctor.R;

import app.doctor.base.BaseActivity;

/**
 * 浏览器界面
 *
 */
public class WebBrowserActivity extends BaseActivity {

    public ProgressBar progressBar;
    public ImageView closeButton;
    public TextView titleView;
    public WebView webView;
    public View customView;
    public FrameLayout videoContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;


    @Override
    public int getLayoutId() {
        return R.layout.activity_webrowserhttp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        closeButton = (ImageView) findViewById(R.id.svu_imgbtn_close);
        titleView = (TextView) findViewById(R.id.svu_titlebar_title);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        String url = intent.getStringExtra("extra.url");
        String title = intent.getStringExtra("extra.title");
        // The title can be absent. onPageFinished then fills it from the page's own title.
        titleView.setText(title);
        webView = (WebView) findViewById(R.id.browserWebview);
        progressBar = (ProgressBar) findViewById(R.id.browser_title_progress);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setInitialScale(100);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Pages loaded over HTTPS are never allowed to load HTTP subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.clearHistory();
        // Clearing the cache before each load means every page is fetched fresh from the network.
        if (MediaSessionCompat.isNetworkConnected(this) ) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.loadUrl(url);
        } else {
            Toast.makeText(this, "无法连接网络，请检查网络连接状态", Toast.LENGTH_SHORT).show();
            try {
                webView.clearHistory();
                webView.loadUrl("about:blank");
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Initialised as a field, so it already exists when onCreate registers it.
     */
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (MediaSessionCompat.isNetworkConnected(WebBrowserActivity.this) ) {
                view.clearCache(true);
                view.clearHistory();
                view.getSettings().setLoadWithOverviewMode(true);
                view.getSettings().setUseWideViewPort(true);
                view.loadUrl(url);
            } else {
                Toast.makeText(WebBrowserActivity.this, "无法连接网络，请检查网络连接状态", Toast.LENGTH_SHORT).show();
                try {
                    webView.clearHistory();
                    webView.loadUrl("about:blank");
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // The page's title is used only when the Intent gave none. A title from the Intent
            // always wins.
            if (TextUtils.isEmpty(titleView.getText().toString())) {
                titleView.setText(webView.getTitle());
            }
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(webView, s);
        }

        @Override
        public void onReceivedError(WebView view, int i, String s, String s2) {
            view.clearCache(true);
            view.getSettings().setLoadWithOverviewMode(false);
            view.getSettings().setUseWideViewPort(false);
            view.loadUrl("about:blank");
        }

        // 证书校验失败时取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
        }
    };

    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            // The value is the WebView's progress from 0 to 100, applied directly to the bar.
            progressBar.setProgress(i);
        }


        @Override
        public View getVideoLoadingProgressView() {
            // An empty frame of full width and height, so nothing visible is drawn while video
            // loads.
            FrameLayout frameLayout = new FrameLayout(WebBrowserActivity.this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            return frameLayout;
        }

        // Orientation is toggled only when a custom view is actually shown. A second custom view while
        // one is showing is refused straight away through its callback. Otherwise the video is
        // placed in a black container over the whole decor view, and the window goes fullscreen.
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (customView != null) {
                callback.onCustomViewHidden();
            } else {
                toggleOrientation(WebBrowserActivity.this);
                getWindow().getDecorView();

                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                videoContainer = new FullscreenVideoContainer(WebBrowserActivity.this);
                videoContainer.addView(view, fullScreenParams);
                decorView.addView(videoContainer, fullScreenParams);
                // A non-null customView means video is showing. onShowCustomView refuses new video
                // while it is set, and onHideCustomView tears down only when it is set.
                customView = view;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                customViewCallback = callback;
            }
        }

        @Override
        public void onHideCustomView() {
            // The orientation is toggled before the null check, so it flips even when no video
            // view is showing.
            toggleOrientation(WebBrowserActivity.this);
            if (customView != null) {
                getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                decorView.removeView(videoContainer);
                videoContainer = null;
                customView = null;
                // Tells the WebView the custom view is gone. The callback saved in
                // onShowCustomView is used here.
                customViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The -1 values are MATCH_PARENT for both width and height. One shared instance sizes both the
     * video and its container.
     */
    public static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(-1, -1);

    /**
     * A black backdrop for fullscreen video that takes every touch it receives, so touches do not
     * fall through to the page underneath.
     */
    public static class FullscreenVideoContainer extends FrameLayout {
        public FullscreenVideoContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole screen at once, even while video is fullscreen. It does not step
        // back through page history.
        finish();
    }

    public static void toggleOrientation(WebBrowserActivity activity) {
        // Configuration orientation 1 is portrait. In that case the requested orientation 0
        // (landscape) is set. Any other state requests 1 (portrait). Example: calling this twice
        // from portrait gives landscape, then portrait again.
        if (activity.getResources().getConfiguration().orientation == 1) {
            activity.setRequestedOrientation(0);
            return;
        }
        activity.setRequestedOrientation(1);
    }

}
