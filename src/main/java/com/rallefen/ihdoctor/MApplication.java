/*
 * Sets up process-wide state when the app process starts, and turns on feature flags for the
 * logged-in user. onCreate applies the saved theme and registers activity tracking. It then fills
 * the ApiUrls and IntentActions strings from resources and the package name, and picks the
 * organisation-specific preference name and images. After installing the crash handler, it
 * initialises Flutter, the shared OkHttp client and the IM SDK with its message pipeline, and, in
 * the main process, push registration. Most results go into static fields of other classes, so
 * code that reads them later relies on onCreate having run first.
 */
package com.rallefen.ihdoctor;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.appcompat.app.AppCompatDelegate;

import com.rallefen.ihdoctor.main.bean.LoginUserInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.xiaomi.push.gn;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import app.CrashHandler;
import app.ErrorReporter;
import app.FlutterLifecycleListener;
import app.NativeRouter;

import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.AppState;
import f.p.a.k.util.Flags;
import f.p.a.k.util.Logger;

import app.chatmessage.ChatMessageDispatcher;
import app.chat.message.callback.KickListener;
import app.im.chatmessage.listener.MessageListener;
import app.im.chatmessage.listener.MessageSource;

import app.im.session.ActivityTracker;
import app.im.session.EmojiNames;
import app.im.session.ImConfig;
import app.im.session.ImSdkListener;
import app.im.session.ImSession;
import app.im.session.IntentActions;

import data.dao.AppSettings;

import f.r.c.a.j0;
import f.r.c.a.l_2;
import f.r.d.a5;
import f.r.d.b5;
import f.r.d.p5.j1;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.loader.FlutterLoader;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MApplication extends Application {
    /**
     * Set in onCreate from getApplicationContext(), so it is null until onCreate runs; the push
     * block below reads resources through it.
     */
    public static Context appContext;

    public static boolean loggingEnabled;

    public static boolean debugMode;

    /**
     * Holds the last value passed to setLoginUserInfo, including null.
     */
    public static LoginUserInfo userInfo;

    public static boolean initialized;

    public static boolean updatingApk;

    /**
     * Stores info first, even when it is null or has no data, and then only raises flags. Each
     * Flags field here is set to true and never back to false, so a later call with fewer services
     * or roles keeps the flags from earlier calls. Example: services [{status 1, id 13}] and
     * docRoles [{id 24}] set sdkEnabled and analyticsEnabled, and leave updateEnabled and
     * pushEnabled as they were.
     */
    public static void setLoginUserInfo(LoginUserInfo info) {
        userInfo = info;
        if (info == null || info.getData() == null) {
            return;
        }
        LoginUserInfo.DataBean dataBean = info.getData();
        if (dataBean == null) return;
        List<LoginUserInfo.DataBean.ServicesBean> servicesBeans = dataBean.getServices();
        if (servicesBeans != null) {
            for (LoginUserInfo.DataBean.ServicesBean servicesBean : servicesBeans) {
                // Both conditions must hold on the same entry; an entry with id 13 but any other
                // status is ignored.
                if (servicesBean.getStatus() == 1 && servicesBean.getServiceId() == 13) {
                    Flags.sdkEnabled = true;
                }
            }
        }
        List<LoginUserInfo.DataBean.DocRolesBean> list = dataBean.getDocRoles();
        // A null role list ends the method only after the services loop, so service flags still
        // apply.
        if (list == null) return;
        for (LoginUserInfo.DataBean.DocRolesBean bean : list) {
            // Role ids other than these three fall through the switch with no effect; a repeated
            // id just sets the same flag again.
            switch (bean.getDoctorroleId()) {
                case 20:
                    Flags.updateEnabled = true;
                    break;
                case 24:
                    Flags.analyticsEnabled = true;
                    break;
                case 25:
                    Flags.pushEnabled = true;
                    break;
            }
        }
    }

    @Override
    public void onCreate() {
        // Read before super.onCreate and reused later for the IM setup and the host listener.
        ImSession imSession = ImSession.instance;
        super.onCreate();

        // Read before the organisation block below reassigns AppSettings.prefsName, so it uses the
        // file name prefsName holds at this point; a missing key yields "default".
        String color = getSharedPreferences(AppSettings.prefsName, MODE_PRIVATE).getString("key.choosetheme", "default");
        // Any value other than "light" or "dark", including "default", takes the default branch.
        // That branch follows the system setting (-1) on Android 10 and later, and otherwise uses
        // the battery-saver based mode (3); 1 and 2 force light and dark.
        switch (color) {
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppCompatDelegate.setDefaultNightMode(-1);
                } else {
                    AppCompatDelegate.setDefaultNightMode(3);
                }
                break;
            case "light":
                AppCompatDelegate.setDefaultNightMode(1);
                break;
            case "dark":
                AppCompatDelegate.setDefaultNightMode(2);
                break;
        }

        // Registered early, so activities created after this point are tracked.
        registerActivityLifecycleCallbacks(ActivityTracker.instance);

        appContext = getApplicationContext();
        // Builds the reverse lookup from each emoji name to its position in names.
        for (int i = 0; i < EmojiNames.names.length; i++) {
            EmojiNames.indexes.put(EmojiNames.names[i], i);
        }

        // Every endpoint below is built from the ipHttps or htmlUrl resource, mostly through these
        // two prefixes. Entries containing %s are templates for later formatting. Example: if
        // ipHttps were H, downloadUrl becomes H/api/comp/file/v1/%s/download, while ocProgressUrl
        // carries two placeholders.
        String comUrl = getResources().getString(R.string.ipHttps) + "/api/comp";
        String dmUrl = getResources().getString(R.string.ipHttps) + "/api/dm";
        ApiUrls.chatV1Url = comUrl + "/chat/v1/chats";
        ApiUrls.chatV2Url = comUrl + "/chat/v2/chats";
        ApiUrls.uploadUrl = comUrl + "/file/v1/upload";
        ApiUrls.downloadUrl = comUrl + "/file/v1/%s/download";
        ApiUrls.USER_INFO = dmUrl + "/base/v1/userinfo";
        ApiUrls.TAB_MSG_NUM = dmUrl + "/base/v1/app/msg-number";
        // Some pages, such as logout and the login checks, hang directly off ipHttps, and the
        // protocol and privacy pages hang off htmlUrl, not off the /api prefixes.
        ApiUrls.logoutUrl = getResources().getString(R.string.ipHttps) + "/logout.html";
        ApiUrls.ocInfoUrl = comUrl + "/oc-rec/v1/ocInfo/%s";
        ApiUrls.ocProgressUrl = dmUrl + "/oc/v2/oc-progress/ocrecinfo/%s/%s";
        ApiUrls.newestVersionUrl = comUrl + "/appdownload/v1/newest-version/%s/%s";
        ApiUrls.newestDownloadUrl = comUrl + "/appdownload/v1/newest-download/%s/%s";
        ApiUrls.serviceProtocolUrl = getResources().getString(R.string.htmlUrl) + "/dm_service_protocol.html";
        ApiUrls.privacyPolicyUrl = getResources().getString(R.string.htmlUrl) + "/dm_privacy_policy.html";
        ApiUrls.msgStatusUpdateUrl = comUrl + "/chat/v1/%s/msg-status/update";
        ApiUrls.videoNoticeUrl = dmUrl + "/oc/v1/oc-progress/video/notice/%s";
        ApiUrls.videoMaterialUrl = dmUrl + "/oc/v2/oc-progress/video/material/%s/%s";
        ApiUrls.dictVersionsUrl = comUrl + "/dic/v1/versions";
        ApiUrls.dictLatestUrl = comUrl + "/dic/v1/%s/latest-edition";
        ApiUrls.chatFilesUrl = comUrl + "/chat/v1/files";
        ApiUrls.loginCheckUrl = getResources().getString(R.string.ipHttps) + "/loginCheck/login";
        ApiUrls.smsLoginUrl = getResources().getString(R.string.ipHttps) + "/sms/login";
        ApiUrls.loginSmsUrl = dmUrl + "/base/v1/login-sms";
        ApiUrls.docInfoUrl = dmUrl + "/oc/v1/model/doc/docinfo";
        ApiUrls.patientsUrl = dmUrl + "/oc/v1/model/pats";
        ApiUrls.conRoomOcRecsUrl = dmUrl + "/base/v1/con-room/oc-recs";
        ApiUrls.RECOVERY_LIST = dmUrl + "/base/v1/con-room/reco-guids";
        ApiUrls.serviceSetUrl = dmUrl + "/base/v1/con-room/service-set";
        ApiUrls.setVideoTimeUrl = dmUrl + "/base/v1/con-room/set-video-time/%s";
        ApiUrls.hideExplainUrl = dmUrl + "/oc/v1/evaluate/hide-explain";
        ApiUrls.chatsSetReadUrl = comUrl + "/chat/v1/chats-setread";
        ApiUrls.prescriptionListUrl = dmUrl + "/prem/ys/v2/prescriptionlist";
        ApiUrls.VIDEO_TIME_CHECK = dmUrl + "/base/v1/con-room/receive-set-new/%s";
        ApiUrls.processPrescriptionUrl = dmUrl + "/prem/ys/v1/process/prescription";
        ApiUrls.cancelPrescriptionUrl = dmUrl + "/prescription/v1/cancel/%s";
        ApiUrls.prescriptionStatusUrl = dmUrl + "/prem/ys/v1/status/%s";
        ApiUrls.qrDoctorUrl = dmUrl + "/mine/v1/qr-doctor";
        ApiUrls.privacyPolicyAltUrl = getResources().getString(R.string.htmlUrl) + "/dm_privacy_policy.html";
        ApiUrls.saveVerifyInfoUrl = dmUrl + "/base/v1/cert/save/verifyinfo";
        ApiUrls.msgRevocationUrl = comUrl + "/chat/v1/msg/revocation";
        ApiUrls.bizChatsUrl = dmUrl + "/oc/v1/diag/biz-chats";
        ApiUrls.verifyStatusUrl = dmUrl + "/base/v1/cert/verifystatus";
        ApiUrls.saveVerifyPrescriptionUrl = dmUrl + "/prem/ys/v1/saveverify/prescription";
        ApiUrls.errorLogSaveUrl = comUrl + "/errlog/v1/save";
        ApiUrls.playMsgUrl = comUrl + "/chat/v1/msg/play/%s";
        ApiUrls.cancelPrescriptionSignUrl = dmUrl + "/prescription/v1/cancel/%s/sign";
        ApiUrls.sendCprescrRecUrl = dmUrl + "/prescription/v1/sendCprescrRec";
        ApiUrls.selectPatientUrl = dmUrl + "/reco/v1/guid/selectpat";
        ApiUrls.conStatusUrl = dmUrl + "/consultation/v1/con/status/%s";
        ApiUrls.uploadPicVideoUrl = dmUrl + "/material/v1/uploadpicvideo";
        ApiUrls.uploadYxUrl = dmUrl + "/material/v1/uploadyx";
        ApiUrls.conPayInfoUrl = dmUrl + "/consultation/v1/con/con-pay-info";
        ApiUrls.conYhhdUrl = dmUrl + "/consultation/v1/con/con-yhhd";
        ApiUrls.sweepPayUrl = dmUrl + "/shinow/v1/sweepPay";
        ApiUrls.payStatusUrl = dmUrl + "/rallefen/v1/queryPayStatus/%s";
        ApiUrls.rsInfoUrl = comUrl + "/rs-rec/v1/rsInfo/%s";
        ApiUrls.msgStatusUpdateOneUrl = comUrl + "/chat/v1/msg-status/update-one/%s";
        ApiUrls.msgStatusUpdateAllUrl = comUrl + "/chat/v1/msg-status/update-all";
        ApiUrls.evaluateChatsUrl = dmUrl + "/oc/v2/evaluate/%s/chats";

        // Branding and preference names depend on the configured organisation id
        AppState.userId = getResources().getString(R.string.orgId);
        // Each of the three known ids sets a token value, a preference file name, three image
        // resource ids and a text. Any other id leaves these fields at whatever values they
        // already hold.
        if (AppState.userId.equals("1423")) {
            AppState.authToken = "17";
            AppSettings.prefsName = "ihdoctor";
            AppState.loginType = R.mipmap.ic_logo;
            AppState.userRole = R.mipmap.ic_login_top;
            AppState.retryCount = R.mipmap.bg_splash;
            AppState.emptyText = "ihdoctor";
        } else if (AppState.userId.equals("1162")) {
            AppState.authToken = "21";
            AppSettings.prefsName = "eydoctor";
            AppState.loginType = R.mipmap.ic_logo_sh;
            AppState.userRole = R.mipmap.ic_login_top_ey;
            AppState.retryCount = R.mipmap.bg_splash_ey;
            AppState.emptyText = "eydoctor";
        } else if (AppState.userId.equals("2345")) {
            AppState.authToken = "27";
            AppSettings.prefsName = "bcdoctor";
            AppState.loginType = R.mipmap.ic_logo_bc;
            AppState.userRole = R.mipmap.ic_login_top_bc;
            AppState.retryCount = R.mipmap.bg_splash_bc;
            AppState.emptyText = "bcdoctor";
        }

        // Each action string is prefixed with the package name, so builds with different package
        // names use different actions.
        String packageName = getPackageName();
        IntentActions.videoAction = packageName + ".action.common.videoxy";
        IntentActions.imAction = packageName + ".im.common";
        IntentActions.chatAction = packageName + ".chat.common";
        IntentActions.wxpayAction = packageName + ".orderpay.wxpay";

        // The handler's context and reporter are filled in before it is installed. The current
        // default handler is saved into defaultHandler first, because
        // setDefaultUncaughtExceptionHandler replaces it.
        CrashHandler crashHandler = CrashHandler.instance;
        Context context = getApplicationContext();
        ErrorReporter errorReporter = new ErrorReporter(this);
        crashHandler.context = context;
        crashHandler.errorReporter = errorReporter;
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        Logger.debugEnabled = false;

        // The Flutter loader starts initialising here, before the engine configuration below is
        // built.
        FlutterLoader.getInstance().startInitialization(this);

        NativeRouter nativeRouter = new NativeRouter(this);
        FlutterLifecycleListener lifecycleListener = new FlutterLifecycleListener(this);
        // All configuration values are set on configBuilder before platform is constructed from
        // it.
        f.k.a.d_2.b_2 configBuilder = new f.k.a.d_2.b_2(this, nativeRouter);
        configBuilder.a_7 = true;
        configBuilder.a_6 = 0;
        configBuilder.a_8 = FlutterView.RenderMode.surface;
        configBuilder.a = lifecycleListener;
        configBuilder.a_5 = "/";
        f.k.a.e_2 platform = new f.k.a.e_2(configBuilder);
        ((f.k.a.j_2) platform).a = lifecycleListener;
        f.k.a.d_2 boost = f.k.a.d_2.b();
        // The static flag b guards against a second setup: if it is already set, only a message is
        // logged. Otherwise the platform and callbacks are stored and the callbacks are registered
        // through the platform, with boost.a() run only when that a_6 value is 0. The flag is set
        // last.
        if (f.k.a.d_2.b) {
            f.k.a.b_2.c("FlutterBoost is alread inited. Do not init twice");
        } else {
            boost.a_8 = platform;
            boost.a_7 = new f.k.a.i_2();
            f.k.a.c_2 lifecycleCallbacks = new f.k.a.c_2(boost);
            boost.a_6 = lifecycleCallbacks;
            platform.a.a_10.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            if (((f.k.a.e_2) boost.a_8).a.a_6 == 0) {
                boost.a();
            }
            f.k.a.d_2.b = true;
        }

        // Connect and read timeouts are both 20 seconds (20000 ms), and the write timeout keeps
        // OkHttp's default. Handing the client to OkHttpUtils makes its requests share this
        // configuration.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("", true))
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);

        // Integer.parseInt throws NumberFormatException if the imAppId resource is not a plain
        // integer, which aborts onCreate.
        int imAppId = Integer.parseInt(getResources().getString(R.string.imAppId));
        // The session gets its context before initSDK receives an ImSdkListener built around that
        // same session.
        imSession.context = this;
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(3);
        V2TIMManager.getInstance().initSDK(this, imAppId, config, new ImSdkListener(imSession));
        MessageSource messageSource = MessageSource.getInstance();
        // MessageListener is built on the MessageSource singleton, and the dispatcher then
        // observes that same source, linking the SDK's message callbacks to the dispatcher.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new MessageListener(messageSource));
        ChatMessageDispatcher dispatcher = ChatMessageDispatcher.getInstance();
        MessageSource.getInstance().addObserver(dispatcher);
        ImConfig imConfig = ImConfig.instance;
        imSession.hostListener = new KickListener() {
        };

        // Push registration below runs only when isMainProcess() returns true.
        if (MediaSessionCompat.isMainProcess()) {
            String miAppId = appContext.getResources().getString(R.string.miPushAppId);
            String miAppKey = appContext.getResources().getString(R.string.miPushAppKey);
            Context previousPushContext = f.r.c.a.i_2.a;
            l_2 pushCallback = new l_2();
            f.r.c.a.i_2.g(this, "context");
            f.r.c.a.i_2.g(miAppId, "appID");
            f.r.c.a.i_2.g(miAppKey, "appToken");
            // If getApplicationContext() returns null, the push context falls back to this
            // application object.
            if ((f.r.c.a.i_2.a = getApplicationContext()) == null) {
                f.r.c.a.i_2.a = this;
            }
            Context pushContext = f.r.c.a.i_2.a;
            b5.a = pushContext.getApplicationContext();
            // The connectivity receiver is registered only while NetworkStatusReceiver.b is false.
            // Any exception during registration is caught, so push setup continues.
            if (!NetworkStatusReceiver.b) {
                Context receiverContext = f.r.c.a.i_2.a;
                try {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    filter.addCategory("android.intent.category.DEFAULT");
                    receiverContext.getApplicationContext().registerReceiver(new NetworkStatusReceiver(null), filter);
                } catch (Throwable e) {
                    f.r.a.a.a.c_2.d(e);
                }
            }
            j0 pushClient = j0.d(f.r.c.a.i_2.a);
            pushClient.a_5 = pushCallback;
            pushClient.a_6 = j1.b(pushClient.a_8).g(gn.AggregatePushSwitch.a(), true);
            a5 pushScheduler = a5.a(pushContext);
            f.r.c.a.d_2 registerTask = new f.r.c.a.d_2(miAppId, miAppKey, null, null);
            // The task is scheduled with zero delay instead of being run inline, so onCreate does
            // not wait for registration.
            pushScheduler.a_5.schedule(registerTask, 0, TimeUnit.SECONDS);
        }
    }
}
