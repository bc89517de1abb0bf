/*
 * Shows a prompt for an incoming custom consult or rehab message. When the doctor confirms, it
 * fetches the record's current status from the server and opens the screen that status calls for.
 * onCreate reads the CustomMsgJson from the intent extra "CustomMsgJson" into customMsg and fills
 * the title and patient line from its d map. onClick uses the same field to choose between
 * routeConsultByStatus and routeRehabByStatus by its t value. Both static routers show a loading
 * dialog, issue a GET through RequestUtils, switch on a status code in onSuccess and hide the
 * dialog in onFinish; they finish the calling activity only when it is a NewConsultActivity.
 */
package com.rallefen.ihdoctor.chat.activity.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.main.bean.LoginUserInfo;
import com.rallefen.ihdoctor.main.bean.OcInfoBean;
import com.rallefen.ihdoctor.main.bean.RsInfoBean;

import app.doctor.base.BaseActivity;
import app.doctor.client.common.dialog.LoadingDialog;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.Logger;

import java.util.HashMap;
import java.util.List;

public class NewConsultActivity extends BaseActivity implements View.OnClickListener {
    public TextView titleView;
    public TextView msgView;
    public Button btnLeft;
    public Button btnRight;
    /**
     * Set once in onCreate from the intent and read again in onClick; if the extra is absent it
     * stays null.
     */
    public CustomMsgJson customMsg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_newconsult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.tv_title);
        msgView = (TextView) findViewById(R.id.tv_msg);
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnRight = (Button) findViewById(R.id.btn_right);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        // The cast needs the sender to have put a CustomMsgJson under exactly this key;
        // getSerializableExtra returns null when the key is missing.
        customMsg = (CustomMsgJson) getIntent().getSerializableExtra("CustomMsgJson");
        // One try block guards the whole read of d. A missing key (get returns null, then toString
        // throws) or a null customMsg leaves the views as the layout set them and only logs. A
        // failure in the title step also skips the patient line.
        try {
            // Values are matched by their toString text: a number held as the Double 1.0 gives
            // "1.0" and matches, while an Integer 1 gives "1" and falls through all three
            // branches, leaving the title unchanged.
            if (customMsg.getD().get("inhosServicetypeId").toString().equals("1.0")) {//图文问诊
                titleView.setText("图文");
            } else if (customMsg.getD().get("inhosServicetypeId").toString().equals("2.0")) {//视频问诊
                titleView.setText("视频");
            } else if (customMsg.getD().get("inhosServicetypeId").toString().equals("3.0")) {//电话问诊
                titleView.setText("电话");
            }
            // Joins the three values with single spaces, e.g. "A", "B" and "30" give "A B 30"; all
            // three keys must be present or the catch skips the whole line.
            msgView.setText(customMsg.getD().get("name").toString() + " " + customMsg.getD().get("sex").toString() + " " + customMsg.getD().get("age").toString());

        } catch (Exception e) {
            Logger.traceEvent("error:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            // This branch is not inside a try, so d must hold "id" and "mscUniqueid" here. The
            // message is marked read in the same click rather than from the request callbacks. A t
            // other than 101001 or 101009 only marks it read and leaves this activity open.
            case R.id.btn_right:
                Logger.traceEvent("CustomMsgJson:" + customMsg.toString());
                if (customMsg.getT() == 101001) {//就诊
                    routeConsultByStatus(this, customMsg.getD().get("id").toString());
                } else if (customMsg.getT() == 101009) {//康复
                    routeRehabByStatus(this, customMsg.getD().get("id").toString());
                }
                MediaSessionCompat.markSystemMessageRead(this, customMsg.getD().get("mscUniqueid").toString());
                break;
        }
    }


    /**
     * 根据消息状态做出相应处理 就诊相关
     */
    public static void routeConsultByStatus(final Context context, String recId) {
        // Each call builds a new dialog, which is not yet showing, so the check passes and the
        // dialog is shown; touches outside cannot close it, only onFinish does.
        LoadingDialog loadDialog = new LoadingDialog(context, R.style.loadingDialog) {};
        loadDialog.setCanceledOnTouchOutside(false);
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
        // recId is added to the ocInfoUrl request through addUri, and the reply is read as
        // OcInfoBean.
        ParamsBuild build = new ParamsBuild(context, ApiUrls.ocInfoUrl);
        build.addUri(recId);
        RequestUtils.getInstance(context).get(build, new RequestUtils.CallBack<OcInfoBean>(OcInfoBean.class, context) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(OcInfoBean ocInfoBean) {
                // Status 2 opens the Flutter /acceptSet page and 3 opens ChatActivity. 4 and 6
                // both open /diagnosisRecord, 5 only shows a cancelled toast, and any other value
                // opens nothing but still reaches the finish below.
                switch (ocInfoBean.getData().getCurOcStatus()) {
                    case 2://接诊设置
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("ocrecId", ocInfoBean.getData().getLastOcrecId());
                        // Both flags start false and are read from the logged-in user in
                        // MApplication.userInfo; a null user or null data leaves both at 0.
                        boolean isJianCha = false;
                        boolean isChuFang = false;
                        List<LoginUserInfo.DataBean.DocRolesBean> docRolesBeanList = MApplication.userInfo != null && MApplication.userInfo.getData() != null ? MApplication.userInfo.getData().getDocRoles() : null;
                        if (docRolesBeanList != null) {
                            for (LoginUserInfo.DataBean.DocRolesBean docRolesBean : docRolesBeanList) {
                                // A role id of 24 or 25 sets isChuFang; both checks set the same
                                // flag, and repeated roles change nothing.
                                if (docRolesBean.getDoctorroleId() == 24) {
                                    isChuFang = true;
                                }
                                if (docRolesBean.getDoctorroleId() == 25) {
                                    isChuFang = true;
                                }
                            }
                        }
                        List<LoginUserInfo.DataBean.ServicesBean> servicesBeanList = MApplication.userInfo != null && MApplication.userInfo.getData() != null ? MApplication.userInfo.getData().getServices() : null;
                        if (servicesBeanList != null) {
                            for (LoginUserInfo.DataBean.ServicesBean servicesBean : servicesBeanList) {
                                // isJianCha needs a service entry with id 13 whose status is 1; a
                                // service 13 with any other status leaves it false.
                                if (servicesBean.getServiceId() == 13) {
                                    if (servicesBean.getStatus() == 1) {
                                        isJianCha = true;
                                    }
                                }
                            }
                        }
                        // The flags go to Flutter as ints, e.g. roles [24] and no service 13 give
                        // isJianCha 0 and isChuFang 1.
                        params.put("isJianCha", isJianCha ? 1 : 0);
                        params.put("isChuFang", isChuFang ? 1 : 0);
                        FlutterMainActivity.startFlutter(context, "/acceptSet", params);
                        break;
                    case 3:
                        // modeId and inhosServicetypeId are concatenated with "" so they are
                        // passed to startChat as Strings.
                        ChatActivity.startChat(context, ocInfoBean.getData().getOrgId(), ocInfoBean.getData().getMemImId(), "1",
                                ocInfoBean.getData().getPid(), ocInfoBean.getData().getMemberName(), ocInfoBean.getData().getMemFileId(), ocInfoBean.getData().getModeId() + "", ocInfoBean.getData().getLastOcrecId(), ocInfoBean.getData().getMeetingNo(), ocInfoBean.getData().getMeetingPwd(), ocInfoBean.getData().getInhosServicetypeId() + "", ocInfoBean.getData().getLastOcStatus(), ocInfoBean.getData().getMid(), 0);
                        break;
                    case 4:

                        HashMap<String, Object> maps = new HashMap<>();
                        maps.put("ocrecId", ocInfoBean.getData().getLastOcrecId());//上次就诊记录ID
                        maps.put("pid", ocInfoBean.getData().getPid());//患者信息
                        FlutterMainActivity.startFlutter(context, "/diagnosisRecord", maps);
                        break;
                    case 5://取消
                        MediaSessionCompat.showToast(context, "该问诊已取消");
                        break;
                    case 6:
                        // Same route and same two params as case 4.
                        HashMap<String, Object> mapsA = new HashMap<>();
                        mapsA.put("ocrecId", ocInfoBean.getData().getLastOcrecId());//上次就诊记录ID
                        mapsA.put("pid", ocInfoBean.getData().getPid());//患者信息
                        FlutterMainActivity.startFlutter(context, "/diagnosisRecord", mapsA);
                        break;
                }
                // Runs after every branch, unmatched statuses included, so the prompt closes once
                // the reply arrives; a caller whose context is any other type is left open.
                if (context instanceof NewConsultActivity) {
                    ((NewConsultActivity) context).finish();
                }
            }

            @Override
            public void onFinish() {
                // loadDialog is captured from the enclosing call, so this closes the same dialog
                // shown above, and only while it is still showing.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * 根据消息状态做出相应处理 康复相关
     */
    public static void routeRehabByStatus(final Context context, String recId) {
        // Same dialog handling as routeConsultByStatus: a new dialog per call, not cancelable by
        // outside touches.
        LoadingDialog loadDialog = new LoadingDialog(context, R.style.loadingDialog) {};
        loadDialog.setCanceledOnTouchOutside(false);
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
        // Uses rsInfoUrl instead of ocInfoUrl, and the reply is read as RsInfoBean.
        ParamsBuild build = new ParamsBuild(context, ApiUrls.rsInfoUrl);
        build.addUri(recId);
        RequestUtils.getInstance(context).get(build, new RequestUtils.CallBack<RsInfoBean>(RsInfoBean.class, context) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(RsInfoBean rsInfoBean) {
                // guidStatus 1 and unlisted values open nothing. 3 and 5 share the
                // /rehabilitationRecord route, keyed only by guidRecId.
                switch (rsInfoBean.getData().getGuidStatus()) {
                    case 1:
                        break;
                    case 2:
                        // lastStatus is concatenated with "" here to pass it as a String, along
                        // with busTypeId in the mode slot.
                        ChatActivity.startChat(context, rsInfoBean.getData().getOrgId(), rsInfoBean.getData().getMemImId(),
                                "1", rsInfoBean.getData().getPid(), rsInfoBean.getData()
                                        .getMemberName(), rsInfoBean.getData().getMemFileId(),
                                rsInfoBean.getData().getBusTypeId() + "", rsInfoBean.getData().getLastguidRecId(),
                                rsInfoBean.getData().getMeetingNo(), rsInfoBean.getData()
                                        .getMeetingPwd(), rsInfoBean.getData().getInhosServicetypeId() + "",
                                rsInfoBean.getData().getLastStatus()+"", rsInfoBean.getData().getMid(), 0);
                        break;
                    case 3:
                    case 5:
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("guidRecId", rsInfoBean.getData().getLastguidRecId());
                        FlutterMainActivity.startFlutter(context, "/rehabilitationRecord", params);
                        break;
                    case 4:
                        //已取消
                        MediaSessionCompat.showToast(context, "该问诊已取消");
                        break;
                }
                // As in the consult route, a NewConsultActivity caller is finished after every
                // successful reply.
                if (context instanceof NewConsultActivity) {
                    ((NewConsultActivity) context).finish();
                }
            }

            @Override
            public void onFinish() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }


}
