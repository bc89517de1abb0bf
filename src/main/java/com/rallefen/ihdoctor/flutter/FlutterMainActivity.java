/*
 * Hosts Flutter pages and bridges them to native screens in both directions. startFlutter and
 * startFlutterForResult pack a route and a parameter map into an intent for this activity.
 * onActivityResult first passes every result on through a.i, then turns specific request codes
 * into Analytics events or chat launches. onResume installs the WeChat code listener and a set of
 * handler objects in static fields of MediaSessionCompat, each bound to this instance, so the most
 * recently resumed instance receives those callbacks. logout2 ends the video call and IM session,
 * clears stored credentials and restarts at the login screen.
 */
package com.rallefen.ihdoctor.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.ainemo.sdk.otf.NemoSDK;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.flutter.bean.SetVideoTimeBean;
import com.rallefen.ihdoctor.main.activity.LoginActivity;
import com.rallefen.ihdoctor.wxapi.WXEntryActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xylink.sdk.sample.XyCallActivity;

import lib.common.util.text.StringUtils;
import app.event.bus.Analytics;
import app.im.session.NoopCallback;
import app.im.session.ImSession;
import data.dao.BasicDataDao;
import data.dao.AppSettings;
import f.p.a.k.util.Logger;
import com.rallefen.ihdoctor.wxapi.OnWxCodeListener;
import app.flutter.handler.FlutterBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterMainActivity extends FlutterBaseActivity {
    public String lastRoute = "";
    public int retryCount = 0;

    public BasicDataDao flutterPresenter;
    public IWXAPI wxApi;
    public String pageUrl;
    public Map params;
    public SetVideoTimeBean videoTimeBean;
    /**
     * Used as the request code when startFlutter is called from an Activity; inside
     * onActivityResult the parameter of the same name shadows this constant.
     */
    public static final int resultCode = 0;

    /**
     * The params map is stored on a BoostFlutterActivity.SerializableMap so it can travel as a
     * single Serializable "params" extra next to the "url" route.
     */
    public static void startFlutter(Context context, String url, Map<String, Object> params) {
        Intent intent = new Intent(context, FlutterMainActivity.class);
        intent.putExtra("url", url);
        BoostFlutterActivity.SerializableMap map = new BoostFlutterActivity.SerializableMap();
        map.a = params;
        intent.putExtra("params", map);
        // Only an Activity can receive a result, so other contexts fall back to a plain start and
        // get no callback.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, resultCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * The result goes to the fragment's own onActivityResult with the caller-chosen request code,
     * rather than to the hosting activity.
     */
    public static void startFlutterForResult(Fragment fragment, String url, Map<String, Object> params, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), FlutterMainActivity.class);
        intent.putExtra("url", url);
        BoostFlutterActivity.SerializableMap map = new BoostFlutterActivity.SerializableMap();
        map.a = params;
        intent.putExtra("params", map);
        fragment.startActivityForResult(intent, requestCode);
    }


    /**
     * Order matters: the call is hung up and IM logged out before the login id and authorization
     * are cleared, and the login screen starts last. The hang-up happens only when XyCallActivity
     * is the top activity.
     */
    public static void logout2(Context context) {
        //退出登录先挂断视频会议
        if (ImSession.isTopActivity(context, XyCallActivity.class.getName())) {
            NemoSDK.getInstance().hangup();
        }
        //退出登录后注销腾讯云
        ImSession imSession = ImSession.instance;
        // The NoopCallback means logout failures are not reported back here, and clearing
        // credentials proceeds regardless.
        V2TIMManager.getInstance().logout(new NoopCallback(imSession));
        AppSettings.setAuthLoginId(context, null);
        AppSettings.setAuthorization(context, null);
        Intent intent = new Intent(context, LoginActivity.class);
        // The two flags are distinct single bits, so adding them equals OR-ing them. Together they
        // clear the existing task, so back from login cannot return to signed-in screens, and they
        // allow starting from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Back acts only on key-up, once per press, and does nothing while c() returns
                // "/saveCheck", "/saveExamine" or "/sendedPrescrip".
                if(!"/saveCheck".equals(c())&&!"/saveExamine".equals(c())&&!"/sendedPrescrip".equals(c())){
                    onBackPressed();
                }
            }
            // Returning here for both key-down and key-up skips super, so the framework's own back
            // handling never runs for this key.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //把回调传递给flutter 所有需要回调到dart的都需要这样
        ((BoostFlutterActivity) this).a.i(requestCode, resultCode, data);
        // Request 2020 sends the "RallefenSpeechResult" text as a "getVoiceText" event.
        if (requestCode == 2020 && resultCode == Activity.RESULT_OK) {
            HashMap<String, Object> parmas = new HashMap<>();
            parmas.put("text", data.getStringExtra("RallefenSpeechResult"));
            Analytics.getInstance().sendEvent("getVoiceText", parmas);
        } else if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            // Request 500 opens chat from the returned SetVideoTimeBean. inhosServicetypeId is
            // concatenated with "" to pass it as a String. This page then finishes so chat
            // replaces it.
            SetVideoTimeBean res = (SetVideoTimeBean) data.getSerializableExtra("videoTimebean");
            ChatActivity.startChat(this, res.getOrgId(), res.getImId(), res.getLoginRoleId(), res.getPid(), res.getMemberName(), res.getFileId(), res.getModeId(), res.getOcrecId(), res.getMeetingNo(), res.getMeetingPwd(), res.getInhosServicetypeId() + "", res.getOcStatus(), res.getMid(), 0);
            finish();
        } else if (requestCode == 600 && resultCode == Activity.RESULT_OK) {
            // This SerializableMap is the app's bean class, not the BoostFlutterActivity one used
            // in startFlutter, hence the full name.
            com.rallefen.ihdoctor.flutter.bean.SerializableMap res = (com.rallefen.ihdoctor.flutter.bean.SerializableMap) data.getSerializableExtra("infodata");
            Map<String, Object> resMap = res.getMap();
            Map<String, Object> m = (Map) resMap.get("ocRecMap");
            int sourceType = StringUtils.getInt(resMap, "sourceType");
            // Only sourceType 2 opens chat; any other value leaves this page open and does nothing
            // further.
            if (2 == sourceType) {
                // Each missing key becomes "" rather than the string "null". For example, a map
                // without "meetingPwd" passes "" for that argument.
                ChatActivity.startChat(this, m.get("orgId") == null ? "" : m.get("orgId").toString(),
                        m.get("imId") == null ? "" : m.get("imId").toString(),
                        m.get("loginRoleId") == null ? "" : m.get("loginRoleId").toString(),
                        m.get("pid") == null ? "" : m.get("pid").toString(),
                        m.get("memberName") == null ? "" : m.get("memberName").toString(),
                        m.get("fileId") == null ? "" : m.get("fileId").toString(),
                        m.get("modeId") == null ? "" : m.get("modeId").toString(),
                        m.get("ocrecId") == null ? "" : m.get("ocrecId").toString(),
                        m.get("meetingNo") == null ? "" : m.get("meetingNo").toString(),
                        m.get("meetingPwd") == null ? "" : m.get("meetingPwd").toString(),
                        m.get("inhosServicetypeId") == null ? "" : m.get("inhosServicetypeId").toString(),
                        m.get("ocStatus") == null ? "" : m.get("ocStatus").toString(),
                        m.get("mid") == null ? "" : m.get("mid").toString(), 0);
                finish();
            }
        } else if (requestCode == 2021 && resultCode == Activity.RESULT_OK) {
            HashMap<String, Object> params = new HashMap<>();
            List<Map<String, Object>> list = new ArrayList<>();
            // Request 2021 reports a PictureSelector result as a "selectPictures" event carrying a
            // list of url/type maps.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                LocalMedia m = selectList.get(0);
                Logger.traceEvent("压缩::" + m.getCompressPath());
                Logger.traceEvent("原图::" + m.getPath());
                Logger.traceEvent("裁剪::" + m.getCutPath());
                Logger.traceEvent("类型::" + m.getPictureType());
                Logger.traceEvent("类型::" + m.getDuration());
                // The first item's MIME type, for example "image/jpeg", splits into ["image",
                // "jpeg"], and that first item decides the type for the whole list.
                String[] param = m.getPictureType().split("/");
                // A type that does not split into exactly two parts adds no entries. The same
                // happens for any first part other than "video" or "image".
                if (param.length == 2) {
                    if (param[0].equals("video")) {
                        for (int i = 0; i < selectList.size(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("url", selectList.get(i).getPath());
                            map.put("type", 2);//视频 1： 图片 2：视频
                            list.add(map);
                        }
                    } else if (param[0].equals("image")) {
                        for (int i = 0; i < selectList.size(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            // Whether cut paths are used is decided once by the first item's
                            // isCut(), and that choice is applied to every item.
                            if (m.isCut()) {
                                map.put("url", selectList.get(i).getCutPath());
                            } else {
                                map.put("url", selectList.get(i).getPath());
                            }
                            map.put("type", 1);
                            list.add(map);
                        }
                    }
                }
            }
            // picList is sent even when nothing qualified. For example, an empty selection sends
            // an empty list.
            params.put("picList", list);
            Analytics.getInstance().sendEvent("selectPictures", params);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate so the DAO receives an activity that is already set up.
        flutterPresenter = new BasicDataDao(this);
    }

    public int pendingRequestCode;

    // Static, so the listener left in WXEntryActivity holds no activity. Empty codes are not
    // forwarded.
    private static final OnWxCodeListener wxListener = new OnWxCodeListener() {
        @Override
        public void onWxCode(String code) {
            if (!TextUtils.isEmpty(code)) {
                // The code is wrapped in a map under the key "code" and sent as the "getWchatCode"
                // event.
                HashMap<String, Object> params = StringUtils.mapOf("code", code);
                Analytics.getInstance().sendEvent("getWchatCode", params);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reassigned on every resume, so the listener is back in place after another screen has
        // replaced it.
        WXEntryActivity.wxCodeListener = wxListener;

        // Each handler is rebuilt with this activity on every resume. With several instances of
        // this activity, the last one resumed owns all of these static callbacks until another
        // resume overwrites them.
        MediaSessionCompat.cancelContract = new app.flutter.handler.MediaCallbackAlpha(this);
        MediaSessionCompat.loginSuccessContract = new app.flutter.handler.LoginSuccessHolder(this);
        MediaSessionCompat.chatQrContract = new app.flutter.handler.ChatActivityHolder(this);
        MediaSessionCompat.submitContract = new app.flutter.handler.ChatLauncher(this);
        MediaSessionCompat.videoConsultContract = new app.flutter.handler.ConsultChatLauncher(this);
        MediaSessionCompat.phoneConsultContract = new app.flutter.handler.ChatLauncherWithMeeting(this);
        MediaSessionCompat.dismissContract = new app.flutter.handler.WechatAuthHandler(this);
        MediaSessionCompat.chooseReplyHolder = new app.flutter.handler.ScheduleActivityHolder(this);
        MediaSessionCompat.popUpVoiceHolder = new app.flutter.handler.MediaCallbackIndia(this);
        MediaSessionCompat.chatListener = new app.flutter.handler.MediaCallbackJuliet(this);
        MediaSessionCompat.dataReadyContract = new app.flutter.handler.MediaCallbackKilo(this);
        MediaSessionCompat.noAcceptContract = new app.flutter.handler.NoAcceptActivityHolder(this);
        MediaSessionCompat.dialListener = new app.flutter.handler.DialHolder(this);
        MediaSessionCompat.calendarSetupListener = new app.flutter.handler.CalendarSetupHolder(this);
        MediaSessionCompat.resultContract = new app.flutter.handler.MainTabNavigator(this);
        MediaSessionCompat.mainPageContract = new app.flutter.handler.MainPageHolder(this);
        MediaSessionCompat.consultProfileContract = new app.flutter.handler.ProfileActivityHolder(this);
        MediaSessionCompat.applyListContract = new app.flutter.handler.ApplyListActivityHolder(this);
        MediaSessionCompat.applyListListener = new app.flutter.handler.ConsultActivityHolder(this);
        MediaSessionCompat.callTimeContract = new app.flutter.handler.CallTimeActivityHolder(this);
        MediaSessionCompat.mainTabFourContract = new app.flutter.handler.MainTabActivityHolder(this);
        MediaSessionCompat.getWayHolder = new app.flutter.handler.PatientActivityHolder(this);
        MediaSessionCompat.getFrequencyHolder = new app.flutter.handler.WechatActivityHolder(this);
        MediaSessionCompat.sendWesternPrescriptionHolder = new app.flutter.handler.ReportActivityHolder(this);
        MediaSessionCompat.getYongFaHolder = new app.flutter.handler.InquiryActivityHolder(this);
        MediaSessionCompat.getJianFaHolder = new app.flutter.handler.RecordActivityHolder(this);
        MediaSessionCompat.frequencyContract = new app.flutter.handler.FrequencyActivityHolder(this);
        MediaSessionCompat.sendChinesePrescriptionHolder = new app.flutter.handler.MediaCallbackBeacon(this);
        MediaSessionCompat.addWesternMedicineHolder = new app.flutter.handler.MediaCallbackCedar(this);
        MediaSessionCompat.prescriptionContract = new app.flutter.handler.MediaCallbackDune(this);
        MediaSessionCompat.activityContract = new app.flutter.handler.FlutterActivityHolder(this);
        MediaSessionCompat.diagnoseListener = new app.flutter.handler.MediaCallbackFjord(this);
        MediaSessionCompat.schoolSearchListener = new app.flutter.handler.MediaCallbackGrove(this);
        MediaSessionCompat.errorListener = new app.flutter.handler.MediaCallbackHarbor(this);
        MediaSessionCompat.chatOpenListener = new app.flutter.handler.ChatOpenHolder(this);
        MediaSessionCompat.gradeListContract = new app.flutter.handler.GradeListHolder(this);
        MediaSessionCompat.inspectListContract = new app.flutter.handler.InspectListHolder(this);
        MediaSessionCompat.mainTabThreeContract = new app.flutter.handler.MainTabThreeHolder(this);
        MediaSessionCompat.guidChatContract = new app.flutter.handler.GuidChatHolder(this);
        MediaSessionCompat.administrationContract = new app.flutter.handler.AdministrationActivityHolder(this);
        MediaSessionCompat.consultationPayHolder = new app.flutter.handler.SettingsActivityHolder(this);
    }
}
