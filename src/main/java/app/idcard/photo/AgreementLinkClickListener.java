/*
 * Opens the in-app web page activity on the agreement URL given at construction, with the page
 * titled as an agreement confirmation, each time the attached view is clicked.
 */
package app.idcard.photo;

import android.content.Intent;
import android.view.View;

import app.common.AppUtils;
import com.tellafen.identity.v1.context.IdentityActiWeb;
import com.tellafen.identity.wk.activity.CompanyDataAuthActivity;

public class AgreementLinkClickListener implements View.OnClickListener {

    public final CompanyDataAuthActivity activity;
    public final String url;

    public AgreementLinkClickListener(CompanyDataAuthActivity activity, String url) {

        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {

        // When AppUtils.isFastDoubleClick reports true the click is ignored, which keeps rapid
        // repeated taps from opening several copies of the page.
        if (AppUtils.isFastDoubleClick()) {

            return;
        }

        activity.startActivity(new Intent(activity, IdentityActiWeb.class).putExtra("title", "协议确认").putExtra("url", url));
    }
}
