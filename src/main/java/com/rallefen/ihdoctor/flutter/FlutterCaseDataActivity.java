/*
 * Forwards an incoming call item to the Flutter medical-records page and then closes itself. It
 * parses the "extra.dataitem" JSON into a VideoCallItem and builds a query map from the item's
 * meeting id and "busTypeId". It passes that map to UploadBlzlActivity.launchUploadBlzl under the
 * "/medicalRecords" route and finishes.
 */
package com.rallefen.ihdoctor.flutter;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.flutter.activity.UploadBlzlActivity;
import com.xylink.sdk.sample.bean.VideoCallItem;

import app.doctor.base.BaseActivity;
import f.p.a.k.util.Logger;

import java.util.HashMap;

public class FlutterCaseDataActivity extends BaseActivity {
    public VideoCallItem videoCallItem;
    @Override
    public int getLayoutId() {
        return R.layout.activity_flutter_casedata;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pid = getIntent().getStringExtra("pid");
        String paramsJson = getIntent().getStringExtra("extra.dataitem");
        if (!TextUtils.isEmpty(paramsJson)) {
            videoCallItem = MediaSessionCompat.fromJson(paramsJson, VideoCallItem.class);
            Logger.traceEvent("VideoCallItem:" + videoCallItem.toString());
            pid = videoCallItem.c().get("pid");
        }

        // With no parsed item there is no meeting id or business type to pass on, so the screen
        // closes without launching anything.
        if (videoCallItem == null) {
            finish();
            return;
        }
        // parseInt throws if "busTypeId" is absent or not a decimal integer.
        int bus = Integer.parseInt(videoCallItem.c().get("busTypeId"));
        //bus=4展示新增病历
        String meetingId = videoCallItem.b();
        HashMap<String, Object> param = new HashMap<>();
        param.put("queryType",2);
        param.put("recId",meetingId);
        param.put("busTypeId",bus);
        // For example, busTypeId "4" gives showAddBtn 1, while "3" gives 0.
        param.put("showAddBtn",bus==4?1:0);
        UploadBlzlActivity.launchUploadBlzl(this, "/medicalRecords",param);
        // Finishing right after the launch keeps this relay screen off the back stack, so back
        // from the records page skips it.
        finish();
    }


}
