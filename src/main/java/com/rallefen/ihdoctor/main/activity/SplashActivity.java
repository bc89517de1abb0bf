/*
 * Runs the launch screen: it shows an image, registers string-keyed handlers with the shared
 * Analytics instance unless the static MApplication.initialized flag says that was already done,
 * and after a delay chooses the next screen. When the intent carries
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes before anything is scheduled. Otherwise a
 * delayed task reads an int stored under key.isfirst. A missing value, or one older than
 * AppSettings.getVersionCode(), shows a non-cancelable PrivacyDialog. A current value opens
 * LoginActivity or MainActivity, depending on the stored credentials. onDestroy drops the pending
 * task so it cannot fire after the activity is gone.
 */
package com.rallefen.ihdoctor.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;

import app.OcrApplication;
import framework.app.base.handler.AddWesternMedicineHandler;
import framework.app.base.handler.AdminShiMingHandler;
import app.flutter.handler.ApplyListHandler;
import app.flutter.handler.AudioCameraPermissionHandler;
import app.flutter.handler.CalendarSetupHandler;
import app.flutter.handler.CallTimeResultHandler;
import app.flutter.handler.CameraPermissionHandler;
import app.flutter.handler.CameraPermissionHandler2;
import app.flutter.handler.CameraPermissionMapHandler;
import app.flutter.handler.ChatHandler;
import app.flutter.handler.ChatOpenHandler;
import framework.app.base.handler.ChooseReplyHandler;
import app.flutter.handler.CloseCallTimeHandler;
import framework.app.base.handler.ConsultationPayHandler;
import app.flutter.handler.DelegatingHandler;
import app.flutter.handler.DiagnoseHandler;
import app.flutter.handler.DialHandler;
import app.flutter.handler.ErrorToastHandler;
import app.flutter.handler.ForwardHandler;
import app.flutter.handler.ForwardMapHandler;
import framework.app.base.handler.GetFrequencyHandler;
import framework.app.base.handler.GetJianFaHandler;
import framework.app.base.handler.GetWayHandler;
import framework.app.base.handler.GetYongFaHandler;
import app.flutter.handler.GradeListHandler;
import app.flutter.handler.InspectListHandler;
import app.flutter.handler.LoginSuccessHandler;
import framework.app.base.handler.LogOutHandler;
import app.flutter.handler.MainRefreshHandler;
import app.flutter.handler.NoAcceptListSender;
import app.flutter.handler.OpenAdministrationHandler;
import app.flutter.handler.OpenApplyListHandler;
import app.flutter.handler.OpenCallTimeHandler;
import app.flutter.handler.OpenChatQrHandler;
import app.flutter.handler.OpenConsultProfileHandler;
import app.flutter.handler.OpenGuidChatHandler;
import app.flutter.handler.OpenMainHandler;
import app.flutter.handler.OpenMainTabFourHandler;
import app.flutter.handler.OpenMainTabThreeHandler;
import framework.app.base.handler.PhoneConsultHandler;
import app.flutter.handler.PinCiSender;
import framework.app.base.handler.PopUpVoiceHandler;
import app.flutter.handler.RefreshHandler;
import framework.app.base.handler.RemoveAcceptTimeHandler;
import app.flutter.handler.SchoolSearchHandler;
import framework.app.base.handler.SendChinesePrescriptionHandler;
import framework.app.base.handler.SendWesternPrescriptionHandler;
import framework.app.base.handler.SendedPrescriptionDetailHandler;
import app.flutter.handler.SetVideoTimeHandler;
import framework.app.base.handler.VideoConsultHandler;
import app.flutter.handler.WechatLoginPageHandler;

import data.dao.AppSettings;
import app.event.bus.Analytics;
import app.doctor.base.BaseActivity;
import framework.app.base.common.dialog.PrivacyDialog;
import f.p.a.k.util.AppState;

/**
 * 开屏页
 */

public class SplashActivity extends BaseActivity {

    /**
     * Public and assigned only in onCreate, after super.onCreate, so it is null until that point.
     */
    public ImageView splashImage;

    /**
     * One Handler both posts the navigation task and clears it in onDestroy; cancelling needs this
     * same instance, because removeCallbacksAndMessages only affects messages queued on the
     * handler it is called on.
     */
    private final Handler splashHandler = new Handler();

    /**
     * The iv_splash lookup in onCreate runs after super.onCreate and expects that view in the
     * layout returned here; if the view is absent, findViewById returns null and the next call on
     * it throws.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashImage = findViewById(R.id.iv_splash);
        // AppState.retryCount is passed straight through as a drawable resource id, so whatever
        // int it holds must name an image resource for the splash to show a picture.
        splashImage.setImageResource(AppState.retryCount);
        // The registry is process-wide, so this block runs only while the static flag is false; a
        // second SplashActivity in the same process skips straight to the checks below.
        if (!MApplication.initialized) {
            // Each call pairs one string key with a newly built handler object; no key in this
            // block is used twice, so no registration here replaces another, whatever register
            // does with repeats.
            Analytics.getInstance().register("wchatLogin", new WechatLoginPageHandler());
            Analytics.getInstance().register("logOut", new LogOutHandler());
            Analytics.getInstance().register("pushLogin", new RefreshHandler());
            Analytics.getInstance().register("imgAndTitleConsult", new ForwardMapHandler());
            //视频订单代理
            Analytics.getInstance().register("videoConsult", new VideoConsultHandler());
            //电话订单代理
            Analytics.getInstance().register("phoneConsult", new PhoneConsultHandler());
            //自动回复代理
            Analytics.getInstance().register("chooseReply", new ChooseReplyHandler());
            //语音回复代理
            Analytics.getInstance().register("popUpVoice", new PopUpVoiceHandler());
            //待接诊列表代理
            Analytics.getInstance().register("pushNoAccept", new NoAcceptListSender());
            // removeAcceptTime and saveAcceptTime go to two separate handler objects, so anything
            // they must share cannot live in the instance fields of either one.
            Analytics.getInstance().register("removeAcceptTime", new RemoveAcceptTimeHandler());
            Analytics.getInstance().register("saveAcceptTime", new SetVideoTimeHandler());
            //聊天
            Analytics.getInstance().register("chatRecord", new ChatHandler());
            //跳转指南
            Analytics.getInstance().register("endGuide", new ForwardHandler());
            //版本更新代理
            Analytics.getInstance().register("versionUpdate", new MainRefreshHandler());
            //拨打电话代理
            Analytics.getInstance().register("chatCallTel", new DialHandler());
            Analytics.getInstance().register("setWebView", new DelegatingHandler());
            //呼出视频时间设置代理
            Analytics.getInstance().register("showVideoTimeView", new CalendarSetupHandler());
            Analytics.getInstance().register("popTabBar", new OpenMainHandler());
            Analytics.getInstance().register("login", new LoginSuccessHandler());
            Analytics.getInstance().register("SearchChooseReply", new OpenChatQrHandler());
            //评论详情
            Analytics.getInstance().register("evaluateDetail", new OpenConsultProfileHandler());
            Analytics.getInstance().register("popApplyPage", new OpenApplyListHandler());
            //电话时间代理
            Analytics.getInstance().register("showCallTimeView", new OpenCallTimeHandler());
            // showCallTimeView, removeCallTimeView and saveCallTime likewise each get their own
            // instance; several keys differ from their class names, so trace a handler by its key
            // string.
            Analytics.getInstance().register("removeCallTimeView", new CloseCallTimeHandler());
            Analytics.getInstance().register("saveCallTime", new CallTimeResultHandler());
            Analytics.getInstance().register("hospitalToMine", new OpenMainTabFourHandler());
            //服用方法
            Analytics.getInstance().register("getWay", new GetWayHandler());
            Analytics.getInstance().register("getFrequency", new GetFrequencyHandler());
            //发送西药处方代理
            Analytics.getInstance().register("sendWesternMedicinePrescription", new SendWesternPrescriptionHandler());
            //用法
            Analytics.getInstance().register("getYongFa", new GetYongFaHandler());
            //煎法
            Analytics.getInstance().register("getJianFa", new GetJianFaHandler());
            Analytics.getInstance().register("getPinCi", new PinCiSender());
            //发送中药处方代理
            Analytics.getInstance().register("sendChineseMedicinePrescription", new SendChinesePrescriptionHandler());
            //添加西药/编辑代理
            Analytics.getInstance().register("addWestemMedicine", new AddWesternMedicineHandler());
            //发送过的处方详情
            Analytics.getInstance().register("SendedPrescripDetial", new SendedPrescriptionDetailHandler());
            Analytics.getInstance().register("backApplyList", new ApplyListHandler());
            //调用相册
            Analytics.getInstance().register("selectPicturesFlutter", new CameraPermissionHandler());
            //查询辅助诊断
            Analytics.getInstance().register("getJiZhuDiagnose", new DiagnoseHandler());
            //查询学校
            Analytics.getInstance().register("getSchools", new SchoolSearchHandler());
            Analytics.getInstance().register("postException", new ErrorToastHandler());
            Analytics.getInstance().register("sendCprescrRec", new ChatOpenHandler());
            //年级数据
            Analytics.getInstance().register("getGradeList", new GradeListHandler());
            //检验类目
            Analytics.getInstance().register("getInspectList", new InspectListHandler());
            //消息详情返回消息列表
            Analytics.getInstance().register("backMessageVC", new OpenMainTabThreeHandler());
            Analytics.getInstance().register("addImgData", new CameraPermissionHandler2());
            //添加影像数据
            Analytics.getInstance().register("addYingXiangData", new CameraPermissionMapHandler());
            //进入问诊
            Analytics.getInstance().register("enterOffice", new AudioCameraPermissionHandler());
            Analytics.getInstance().register("rehabilitationChat", new OpenGuidChatHandler());

            //进入管理界面
            Analytics.getInstance().register("popToAdministration", new OpenAdministrationHandler());

            //管理界面弹出是否已认证
            Analytics.getInstance().register("adminShiMing", new AdminShiMingHandler());

            Analytics.getInstance().register("consultationPay", new ConsultationPayHandler());

            // Set only after every register call above has returned; if one throws, the flag stays
            // false and the next onCreate repeats the whole block, including calls that had
            // already succeeded.
            MApplication.initialized = true;
        }

        // 应用已在运行时被带回前台，不再重复走开屏流程
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            // Returning here also skips posting the delayed task, so a splash that finished this
            // way never starts another screen.
            return;
        }

        // Created on the main thread with the activity, so the callback runs there too, 1500 ms
        // (1.5 s) later.
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                /*进入主页面 */
                SharedPreferences preferences = getSharedPreferences(AppSettings.prefsName, Context.MODE_PRIVATE);
                // A missing key yields 0, which the next line treats as a first run.
                int isFirst = preferences.getInt("key.isfirst", 0);
                // Example: a stored 0 is always first; a stored 5 with version code 6 is first
                // because 5 < 6; a stored 6 with version code 6 is not, and takes the else branch.
                // This method only reads the key, never writes it.
                boolean first = (isFirst == 0 || isFirst < AppSettings.getVersionCode());
                if (first) {
                    // An empty anonymous subclass of PrivacyDialog; setCancelable(false) stops the
                    // back key from dismissing it, and this branch neither navigates nor finishes,
                    // so the splash stays underneath.
                    Dialog flag = new PrivacyDialog(SplashActivity.this) {};
                    flag.setCancelable(false);
                    // The activity may already be finishing when the task runs; showing a dialog
                    // on a finishing activity's window can throw, so the dialog is skipped then.
                    if (!isFinishing()) flag.show();
                } else {
                    // Runs only on the non-first path, before either screen opens, and is handed
                    // the application context because this activity finishes a few lines later.
                    OcrApplication.initOcr(getApplicationContext());

                    // Login is chosen only when both stored values are empty, and
                    // TextUtils.isEmpty counts null as empty. Example: authLoginId null with
                    // authorization "abc" goes to MainActivity.
                    if (TextUtils.isEmpty(AppSettings.getAuthLoginId(SplashActivity.this))
                            && TextUtils.isEmpty(AppSettings.getAuthorization(SplashActivity.this))) {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // Called on this activity after startActivity and before finish, and only
                        // on the login path.
                        MediaSessionCompat.overrideOpenTransition(SplashActivity.this);
                        // finish removes the splash from the back stack, so back on the next
                        // screen does not return here; the main path does the same.
                        finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }, 1500);
    }

    @Override
    public void onDestroy() {
        // Passing null clears every pending callback on this handler, so if the activity is
        // destroyed inside the delay the task never runs, and the queue drops the anonymous
        // Runnable's reference to this activity.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
