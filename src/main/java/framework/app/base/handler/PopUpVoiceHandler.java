/*
 * Starts voice input for a reply. On the activity of the MediaCallbackIndia in
 * MediaSessionCompat.popUpVoiceHolder, it requests RECORD_AUDIO through RxPermissions. The
 * Consumer then opens RallefenSpeechActivity for a result when the permission is granted, or shows
 * the permi_audio toast when it is refused. The launch happens inside that callback, not in
 * onEvent itself.
 */
package framework.app.base.handler;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.luck.picture.lib.permissions.RxPermissions;
import com.rallefen.ihdoctor.R;
import com.rallefen.shinowviewutils.activity.RallefenSpeechActivity;

import app.flutter.handler.MediaCallbackIndia;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * 语音回复：语音转文字，结果（请求码 2020）由 FlutterMainActivity 发回 getVoiceText
 */
public class PopUpVoiceHandler implements FlutterBoostPlugin.EventListener {

    @Override
    public void onEvent(String method, Map arguments) {
        // Does nothing while popUpVoiceHolder is null; the contract must be a MediaCallbackIndia.
        Object contract = MediaSessionCompat.popUpVoiceHolder;
        if (null != contract) {
            // final so the anonymous Consumer can capture holder and use it whenever the
            // permission answer arrives.
            final MediaCallbackIndia holder = (MediaCallbackIndia) contract;
            new RxPermissions(holder.activity).request("android.permission.RECORD_AUDIO").subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) {
                    if (granted) {
                        holder.activity.startActivityForResult(new Intent(holder.activity, RallefenSpeechActivity.class), 2020);
                        // The transition helper runs only on the granted path, right after the
                        // launch; the refused path starts no activity.
                        MediaSessionCompat.overrideOpenTransition(holder.activity);
                    } else {
                        MediaSessionCompat.showToast(holder.activity, R.string.permi_audio);
                    }
                }
            });
        }
    }
}
