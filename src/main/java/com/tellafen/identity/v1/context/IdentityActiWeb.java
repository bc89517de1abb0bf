/*
 * Shows a titled web page whose title and address arrive as the "title" and "url" intent extras,
 * with JavaScript, DOM storage and file access switched on. The back key steps back through the
 * page history before it closes the screen.
 */
package com.tellafen.identity.v1.context;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.identity.sdk.R;
import app.ui.BaseActivity;
import app.ui.PopupWebChromeClient;

public class IdentityActiWeb extends BaseActivity {
    public String url;
    public String title;
    public TextView titleView;
    public WebView webView;

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.identity_acti_web;
    }

    @Override
    public void onInit(Intent intent, Bundle savedInstanceState) {
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");

        titleView = (TextView) findViewById(R.id.identity_acti_web_title_tv);
        webView = (WebView) findViewById(R.id.identity_acti_web_webview);
        WebSettings settingss = webView.getSettings();
        //允许 JS 自动打开窗口
        settingss.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持文件操作
        settingss.setAllowFileAccess(true);
        // With multiple windows off, links that ask for a new window load in this same WebView.
        settingss.setSupportMultipleWindows(false);
        settingss.setDomStorageEnabled(true);
        settingss.setJavaScriptEnabled(true);
        //设置WebView弹窗提示
        webView.setWebChromeClient(new PopupWebChromeClient(this));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());

        titleView.setText(title);
        // 设置 url
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is history to go back to; on the first page it falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessage(BaseActivity activity, Message msg) {
    }
}
