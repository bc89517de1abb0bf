/*
 * Click handler that opens the in-app web page for an agreement, passing a fixed title and the URL
 * given at construction.
 */
package app;

import android.content.Intent;
import android.view.View;

import com.tellafen.identity.TxSDKActivity;
import com.tellafen.identity.v1.context.IdentityActiWeb;

import app.common.AppUtils;

public class AgreementClickListener implements View.OnClickListener {

    public final TxSDKActivity activity;
    public final String url;

    public AgreementClickListener(TxSDKActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped, so a double tap does not open two copies of the page.
        if (AppUtils.isFastDoubleClick()) return;
        activity.startActivity(new Intent(activity, IdentityActiWeb.class).putExtra("title", "协议确认").putExtra("url", url));
    }
}
