/*
 * Opens IndiConsProActivity from the activity in consultProfileContract. It copies memberName,
 * evaluateId and busTypeId from the event into the extras extra.patname, extra.evaluteid and
 * extra.busTypeId.
 */
package app.flutter.handler;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import app.flutter.handler.contract.ConsultProfileContract;
import com.rallefen.ihdoctor.chat.activity.IndiConsProActivity;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import java.util.Map;

/**
 * 跳转 IndiConsProActivity
 */
public class OpenConsultProfileHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while consultProfileContract is null; the contract must be a ProfileActivityHolder.
        ConsultProfileContract contract = MediaSessionCompat.consultProfileContract;
        if(null != contract){
            ProfileActivityHolder holder = (ProfileActivityHolder) contract;
            Intent intent = new Intent(holder.activity, IndiConsProActivity.class);
            // Each of the three values is optional. An absent or null value becomes an empty
            // string, so all three extras are always present. Example: arguments {memberName: "A"}
            // give patname "A" and empty evaluteid and busTypeId.
            String memberName = arguments.get("memberName") == null ? "" : arguments.get("memberName").toString();
            intent.putExtra("extra.patname", memberName);
            String evaluateId = arguments.get("evaluateId") == null ? "" : arguments.get("evaluateId").toString();
            intent.putExtra("extra.evaluteid", evaluateId);
            String busTypeId = arguments.get("busTypeId") == null ? "" : arguments.get("busTypeId").toString();
            intent.putExtra("extra.busTypeId", busTypeId);
            // No flags are set, so the page opens in the host activity's task.
            holder.activity.startActivity(intent);
        }
    }
}
