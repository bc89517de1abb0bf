/*
 * Shows a LogoutDialog over the activity of the AdministrationActivityHolder kept in
 * MediaSessionCompat.administrationActivityContract, with its message replaced by a question
 * asking whether to go and complete real-name verification. The event's method name and arguments
 * are never read.
 */
package framework.app.base.handler;

import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.AdministrationActivityContract;
import app.flutter.handler.page.AdministrationActivityHolder;
import app.flutter.handler.page.LogoutDialog;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 管理界面：未实名认证时弹框，确定后去认证
 */
public class AdminShiMingHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while administrationActivityContract is null; AdministrationActivity puts its holder there.
        AdministrationActivityContract contract = MediaSessionCompat.administrationActivityContract;
        if (null != contract) {
            // The cast throws ClassCastException if the stored contract is any other
            // AdministrationActivityContract implementation.
            AdministrationActivityHolder holder = (AdministrationActivityHolder) contract;
            LogoutDialog dialog = new LogoutDialog(holder, holder.activity);
            dialog.messageText.setText("您还未进行实名认证，是否去认证？");
            dialog.show();
        }
    }
}
