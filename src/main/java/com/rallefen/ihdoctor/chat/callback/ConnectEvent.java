/*
 * Handles events from the video call screen by broadcasting the call duration and by sending
 * consult requests to the server. The constructor copies the context and three ids into static
 * fields. Every instance and callback therefore reads whatever the most recently built instance
 * stored. A constructor call must come before any callback, because the callbacks take their
 * Context from the static field.
 */
package com.rallefen.ihdoctor.chat.callback;

import android.content.Context;
import android.content.Intent;

import com.rallefen.ihdoctor.chat.bean.VideoMaterialBean;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.xylink.sdk.sample.XyCallActivity;

import app.im.session.IntentActions;
import app.medicalrecord.MedicalRecordCountCallback;
import app.medicalrecord.ReturnBaseCallback;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.Logger;

import java.io.Serializable;

public class ConnectEvent implements XyCallActivity.k_2, Serializable {

    /**
     * These are static rather than per instance, so building a second ConnectEvent overwrites the
     * values the first one stored.
     */
    public static String consultId;
    public static String callType;
    public static String bustypeId;
    public static Context context;


    /**
     * Stores only vCon, realId, ctype and btid, each into the matching static field.
     */
    public ConnectEvent(Context vCon, String xytoken, String sid, String callerInfo, String callerName, String cabinet, int bridgeId, String bridge, String realId, String ctype,String btid) {
        context = vCon;
        consultId = realId;
        callType = ctype;
        bustypeId=btid;
    }

    @Override
    public void a() {

    }

    @Override
    public void b(int reason, String msg) {
        Logger.traceEvent("cancel");
        // Only call type "1" sends the broadcast; every other type only logs.
        if ("1".equals(callType)) {  // broadcast the call end with its duration
            Intent intent = new Intent();
            // A receiver registered for chatAction gets flag 1 along with the duration text taken
            // from msg.
            intent.setAction(IntentActions.chatAction);
            intent.putExtra("flag", 1);
            intent.putExtra("callDuration", msg);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void c() {


    }

    @Override
    public void d() {
        Logger.traceEvent("获取病历资料数量");
        String consultId = ConnectEvent.consultId;
        String bustypeId=ConnectEvent.bustypeId;
        ParamsBuild pb = new ParamsBuild(context, ApiUrls.videoMaterialUrl);
        // Adds bustypeId and then consultId to the videoMaterialUrl request.
        pb.addUri(bustypeId, consultId);
        // This instance is handed to MedicalRecordCountCallback along with the response type.
        RequestUtils.getInstance(context).get(pb, new MedicalRecordCountCallback(this, VideoMaterialBean.class, context));

    }

    @Override
    public void onCallSuccess() {
        // Sends a PUT with consultId in the path and bustypeId as a named parameter.
        ParamsBuild pb = new ParamsBuild(context, ApiUrls.videoNoticeUrl);
        pb.addUri(consultId);
        pb.addStr("bustypeId",bustypeId);
        RequestUtils.getInstance(context).put(pb, new ReturnBaseCallback(this, ReturnBase.class, context));
    }
}
