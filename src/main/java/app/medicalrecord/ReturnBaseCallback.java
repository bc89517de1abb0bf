/*
 * Request callback for replies parsed as ReturnBase; its hooks take no action beyond casting the
 * success model.
 */
package app.medicalrecord;

import android.content.Context;

import com.rallefen.ihdoctor.chat.callback.ConnectEvent;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

public class ReturnBaseCallback extends RequestUtils.CallBack {

    public ReturnBaseCallback(ConnectEvent event, Class mClass, Context mContext) {
        super(mClass, mContext);
    }

    @Override
    public void onStart() {
    }

    /**
     * The cast throws ClassCastException if the request was set up with a class other than
     * ReturnBase.
     */
    @Override
    public void onSuccess(Object model) {
        //拿到解析数据
        ReturnBase mData = (ReturnBase) model;
    }

    @Override
    public void onFinish() {
    }
}
