/*
 * Handles the response of a medical-record count request. The parsed model is cast to
 * VideoMaterialBean, and its count is sent on as a broadcast with the video action. The broadcast
 * goes out through the static ConnectEvent.context, not through the Context passed to the
 * constructor.
 */
package app.medicalrecord;

import android.content.Context;
import android.content.Intent;

import com.rallefen.ihdoctor.chat.bean.VideoMaterialBean;
import com.rallefen.ihdoctor.chat.callback.ConnectEvent;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

import f.p.a.k.util.Logger;
import app.im.session.IntentActions;

public class MedicalRecordCountCallback extends RequestUtils.CallBack {

    public MedicalRecordCountCallback(ConnectEvent event, Class mClass, Context mContext) {
        super(mClass, mContext);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object model) {
        //拿到解析数据
        VideoMaterialBean mData = (VideoMaterialBean) model;
        Logger.traceEvent("获取病历资料数量" + mData.getData().getCount());
        Intent intent = new Intent();
        intent.setAction(IntentActions.videoAction);
        // Receivers tell this broadcast apart by state 5 and read the count from the "dataNums"
        // extra.
        intent.putExtra("extra.common.broadcast.state", 5);
        intent.putExtra("dataNums", mData.getData().getCount());
        ConnectEvent.context.sendBroadcast(intent);
    }

    @Override
    public void onFinish() {
    }
}
