/*
 * Answers WebView pop-up requests with a fresh WebView whose navigations are redirected into the
 * host activity's main webView. The pop-up itself never loads a page.
 */
package app.ui;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellafen.identity.v1.context.IdentityActiWeb;

public class PopupWebChromeClient extends WebChromeClient {
    public final IdentityActiWeb web;

    public PopupWebChromeClient(IdentityActiWeb web) {
        super();
        this.web = web;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // IdentityActiWeb serves as the Context for the new view.
        WebView newWebView = new WebView(this.web);
        newWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PopupWebChromeClient.this.web.webView.loadUrl(url);
                // Returning true stops the pop-up from loading the URL itself.
                return true;
            }
        });

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        // The message must be sent back for WebView to complete the window request; returning true
        // reports that a window was created.
        resultMsg.sendToTarget();
        return true;
    }
}
