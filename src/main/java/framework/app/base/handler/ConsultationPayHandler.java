/*
 * Opens PayActivity for a consultation payment, launched from the activity of the
 * SettingsActivityHolder in MediaSessionCompat.consultationPayHolder. The billId, recId and
 * serviceTypeId arguments are copied as string extras, and the transition helper is applied right
 * after the launch.
 */
package framework.app.base.handler;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.pay.activity.PayActivity;

import app.flutter.handler.SettingsActivityHolder;
import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 会诊支付
 */
public class ConsultationPayHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while consultationPayHolder is null; the contract must be a SettingsActivityHolder.
        Object contract = MediaSessionCompat.consultationPayHolder;
        if (null != contract) {
            SettingsActivityHolder holder = (SettingsActivityHolder) contract;
            Intent intent = new Intent(holder.activity, PayActivity.class);
            // A missing key still puts the extra with a null value, so PayActivity's
            // getStringExtra returns null for it; a present value of any type is passed as its
            // toString() text.
            intent.putExtra("billId", arguments.get("billId") == null ? null : arguments.get("billId").toString());
            intent.putExtra("recId", arguments.get("recId") == null ? null : arguments.get("recId").toString());
            intent.putExtra("serviceTypeId", arguments.get("serviceTypeId") == null ? null : arguments.get("serviceTypeId").toString());
            holder.activity.startActivity(intent);
            MediaSessionCompat.overrideOpenTransition(holder.activity);
        }
    }
}
