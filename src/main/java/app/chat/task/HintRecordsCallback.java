/*
 * Request callback for HintActivity. Its start and finish hooks are empty, and its success handler
 * only casts the response to ChatRecords.
 */
package app.chat.task;

import android.content.Context;

import com.rallefen.ihdoctor.chat.activity.HintActivity;
import com.rallefen.ihdoctor.chat.bean.ChatRecords;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

public class HintRecordsCallback extends RequestUtils.CallBack {

    public HintRecordsCallback(HintActivity activity, Class responseClass, Context context) {
        super(responseClass, context);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(Object response) {
        ChatRecords data = (ChatRecords) response;
    }

}
