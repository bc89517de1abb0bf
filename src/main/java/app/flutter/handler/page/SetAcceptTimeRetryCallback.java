/*
 * Behaves like SetAcceptTimeCallback: it toggles the activity's loading indicator around the
 * request. On success it returns RESULT_OK with videoTime, plus videoBean when the activity's flag
 * is 1, and finishes the activity.
 */
package app.flutter.handler.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.flutter.activity.SetAcceptTimeActivity;
import com.rallefen.ihdoctor.flutter.bean.SetVideoTimeBean;

public class SetAcceptTimeRetryCallback extends RequestUtils.CallBack<ReturnBase> {
    public final SetAcceptTimeActivity activity;
    public final String videoTime;
    public final SetVideoTimeBean videoBean;

    public SetAcceptTimeRetryCallback(SetAcceptTimeActivity activity, Class<ReturnBase> rb, Context context, String videoTime, SetVideoTimeBean videoBean) {
        super(rb, context);
        this.activity = activity;
        this.videoTime = videoTime;
        this.videoBean = videoBean;
    }

    @Override
    public void onFinish() {
        activity.dismissLoading();
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onSuccess(ReturnBase result) {
        Intent temp = new Intent();

        temp.putExtra("videoTime", videoTime);
        // videoTimebean is attached only for flag 1; for every other flag the caller receives
        // videoTime alone.
        if (activity.flag == 1) {
            temp.putExtra("videoTimebean", videoBean);
        }
        activity.setResult(Activity.RESULT_OK, temp);
        activity.finish();
    }
}
