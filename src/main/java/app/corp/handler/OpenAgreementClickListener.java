/*
 * Opens IdentityActiWeb from the CorpAuthActivity with the title 协议确认 and the URL given at
 * construction.
 */
package app.corp.handler;

import android.content.Intent;
import android.view.View;

import com.tellafen.identity.corp.context.CorpAuthActivity;
import com.tellafen.identity.v1.context.IdentityActiWeb;

import app.common.AppUtils;

public class OpenAgreementClickListener implements View.OnClickListener {

    public final CorpAuthActivity activity;
    public final String url;

    public OpenAgreementClickListener(CorpAuthActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // Applies the same AppUtils.isFastDoubleClick filter that BaseActivity.onClick uses, since
        // this listener is not routed through it.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        activity.startActivity(new Intent(activity, IdentityActiWeb.class).putExtra("title", "协议确认").putExtra("url", this.url));
    }
}
