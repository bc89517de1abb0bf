/*
 * Opens the phone dialer for the number in the event's tel key, using the activity of the
 * DialHolder registered as MediaSessionCompat.dialListener.
 */
package app.flutter.handler;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.Map;

import app.flutter.handler.contract.DialListener;
import com.idlefish.flutterboost.FlutterBoostPlugin;

public class DialHandler implements FlutterBoostPlugin.EventListener {
    @Override
    public void onEvent(String event, Map map) {
        DialListener listener = MediaSessionCompat.dialListener;
        if (listener != null) {
            DialHolder holder = (DialHolder) listener;
            Intent intent = new Intent("android.intent.action.DIAL");
            // A missing tel key gives the URI tel:null, because string concatenation turns null
            // into the text null.
            intent.setData(Uri.parse("tel:" + map.get("tel")));
            holder.activity.startActivity(intent);
        }
    }
}
