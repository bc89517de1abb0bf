/*
 * Opens an in-app web page with the title and url taken from the Flutter parameter map.
 */
package app.flutter.handler;

import android.content.Intent;

import com.rallefen.ihdoctor.common.activity.WebBrowserActivity;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import app.flutter.handler.contract.DataReadyContract;

import java.util.Map;

/**
 * 打开网页：title 和 url 交给 WebBrowserActivity
 */
public class MediaCallbackKilo implements DataReadyContract {

    public final FlutterMainActivity activity;

    public MediaCallbackKilo(FlutterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReady(Map params) {
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        // A missing title or url becomes an empty string instead of failing, so a call without a
        // url still starts WebBrowserActivity.
        intent.putExtra("extra.title", params.get("title") == null ? "" : params.get("title").toString());
        intent.putExtra("extra.url", params.get("url") == null ? "" : params.get("url").toString());
        activity.startActivity(intent);
    }
}
