/*
 * Runs one doctor-to-patient chat screen tied to a consultation record. startChat and
 * startChatForResult pack the chat's values into intent extras, and onCreate parses them into
 * fields. From busTypeId, newOcStatus and inhosServiceType it decides whether the consult controls
 * appear, then on a background thread saves the contact, finds the newest local send time and
 * reads the first local page before the network loads begin. Older history arrives through the
 * swipe-refresh listener, either by page number (flag 1) or from the local database first and then
 * the network. Picked images go through SendMessageTask and FileUploadCallback, and
 * CallEndReceiver turns a finished-call broadcast into a stored, shown and sent record; all of
 * these share messages, chatAdapter and chatDao.
 */
package com.rallefen.ihdoctor.chat.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatContact;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.ChatRecords;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;
import com.rallefen.ihdoctor.chat.bean.FileUpload;
import com.rallefen.ihdoctor.chat.bean.OcRecInfo;
import com.rallefen.ihdoctor.chat.view.ChatInput;
import com.rallefen.ihdoctor.chat.view.MarqueeText;
import com.rallefen.ihdoctor.chat.view.VoiceSendingView;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.dao.bean.BasicDataItem;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.common.view.MSwipRefreshLayout;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.flutter.activity.ApplyListActivity;
import com.rallefen.ihdoctor.flutter.activity.UploadBlzlActivity;
import com.rallefen.ihdoctor.flutter.activity.WestemMedicineTabActivity;
import com.rallefen.ihdoctor.hbca.bean.VerifyStatus;
import com.rallefen.shinowviewutils.activity.RallefenSpeechActivity;
import com.xylink.sdk.sample.bean.VideoCallItem;

import app.doctor.base.BaseActivity;
import app.doctor.main.cert.dialog.CertificateDialog;
import lib.doctor.base.chat.adapter.ChatAdapter;
import app.chatmessage.ChatMessageDispatcher;
import app.chatmessage.MessageSendObserver;
import app.doctor.client.feature.chatmessage.listener.ChatView;
import app.chat.task.AcceptTimeCallback;
import app.chat.task.ChatListenerImpl;
import app.chat.task.ChatRecInfoCallback;
import app.chat.task.FileUploadTask;
import app.chat.task.GuideChoiceDialog;
import app.chat.task.GuideClickListener;
import app.chat.task.HistoryLoadCallback;
import app.chat.task.MapListener;
import app.chat.task.MoreRecordsCallback;
import app.im.session.DateFormatUtil;
import app.im.session.IntentActions;
import app.doctor.main.chat.util.MessageBuilder;
import app.doctor.main.chat.util.MessageHelper;
import data.dao.BasicDataDao;
import data.dao.ChatDatabase;
import app.doctor.client.common.dialog.ConfirmDialog;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.DisplayUtils;
import f.p.a.k.util.Flags;
import f.p.a.k.util.Logger;
import f.p.a.k.util.ThreadUtils;
import app.doctor.main.common.widget.GuideBubble;
import app.doctor.main.common.widget.GuideTouchListener;
import com.idlefish.flutterboost.containers.FlutterFragment;
import app.verify.callback.VerifyListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatActivity extends BaseActivity implements ChatView, View.OnClickListener {
    /**
     * Static, so it can be read without an instance; holds the open chat's tlsId from the end of
     * onCreate's parsing until onDestroy sets it back to null.
     */
    public static String currentTlsId; // 当前聊天的tlsId
    public TextView titleText;           // 标题
    public LinearLayout topTipLayout;    // 顶部提示
    public MarqueeText tipMarquee;      // 顶部滚动提示
    public TextView patientInfoButton;    // 患者信息
    public FrameLayout patientInfoLayout; // 患者信息fragment形式展示
    public RelativeLayout expertGuidLayout; // 悬浮按钮容器
    public RecyclerView chatRecyclerView;      // 聊天列表
    public MSwipRefreshLayout refreshLayout;           // 刷新layout
    public LinearLayout bottomLayout;         // 底部布局
    public LinearLayout consultLayout;        // 问诊按钮布局
    public Button consultButton;              // 问诊按钮
    public HorizontalScrollView quickBarScroll;    // 快捷选项
    public TextView quickMsgButton;           // 快捷回复
    public TextView videoCheckButton;         // 视频查房
    public TextView telephoneButton;          // 电话询诊
    public TextView prescribingButton;        // 开处方
    public TextView recordsButton;            // 病例
    public RelativeLayout resultViewLayout;              // 查看检验结果
    public TextView resultViewButton;         // 查看检验结果
    public TextView resultNumText;  // 查看检验结果数量
    public TextView voiceButton;              // 语音
    public TextView videographicButton;       // 视频图文
    public TextView notAttendingButton;       // 不接诊
    public ChatInput chatInput;           // 输入框
    public VoiceSendingView voiceSendingView;       // 录音效果
    public ImageView backButton;                 // 返回
    public ImageView tipCloseButton;             // 关闭提示
    /**
     * Built in onCreate from MApplication.userInfo with loginRoleId "2"; used as the sender in
     * every message assembled here.
     */
    public CustomMsgJson.Contact selfContact;       // 自己
    /**
     * Built from the toLoginRoleId, toRealId, toName and toImageId extras; its real id keys
     * history requests, read marking and the contact row.
     */
    public CustomMsgJson.Contact toContact;           // 对方
    /**
     * Created and registered with ChatMessageDispatcher only when consultEnabled is 1, so it stays
     * null in read-only chats; onDestroy deletes it from the dispatcher.
     */
    public MessageSendObserver messageObserver;
    public ChatAdapter chatAdapter;
    /**
     * Backing list shared with chatAdapter, oldest first: history pages are inserted at index 0
     * and new outgoing or call records are appended at the end.
     */
    public ArrayList<ChatMesRec> messages = new ArrayList<>();
    public String unusedText = "";
    /**
     * When true, the refresh listener reads the next page from the local database; it turns false
     * once a local read returns nothing, so later pulls go to the network.
     */
    public boolean loadingHistory = false;
    public String orgId, tlsId, ocRecId;
    public String mid;
    /**
     * contactId is the row id returned by chatDao.saveContact on the background thread; flag comes
     * from the "flag" extra, and 1 switches history to page-based loadChatRecords.
     */
    public int contactId, busTypeId, newOcStatus, flag;
    /**
     * Computed once in onCreate as the largest SEND_TIME stored for contactId, or 0 when the query
     * yields nothing; every local listChats call passes it.
     */
    public long lastSendTime;    // 最后1条的发送时间（本地记录最大的）
    public MessageBuilder messageBuilder;
    public MessageHelper messageHelper = new MessageHelper();
    /**
     * Set to 1 only for busTypeId 1 with newOcStatus 3 or busTypeId 6 with newOcStatus 2; it gates
     * the bottom bar, the send observer, the record-info load and read marking.
     */
    public int consultEnabled = 0;

    /**
     * pageIndex starts at 1 and is sent as "start" by loadChatRecords; with flag 1 each
     * pull-to-refresh increments it first, so the first pull asks for page 2.
     */
    public int pageIndex = 1, unusedCounterA = 0, unusedCounterB = 0;
    /**
     * Receives the remaining-time text as its single format argument in TipCountdownTimer.onTick.
     */
    public String tipFormat;
    /**
     * Cancelled and cleared in onDestroy so no tick touches the views after the screen is gone.
     */
    public TipCountdownTimer tipTimer;
    public CallEndReceiver callEndReceiver;
    public boolean scrollToLatest = true;
    /**
     * Copied from Flags.sdkEnabled when consult is enabled; for busTypeId 1 it decides whether the
     * result-view button shows.
     */
    public boolean videoEnabled = false;
    /**
     * Filled from the "videoTime" extra when request code 500 returns RESULT_OK.
     */
    public String videoTime;
    public int hosFlag, ocOvertime;
    public String checkTime;
    /**
     * Dictionary access used by openNotAccept to read the refuse reasons on the calling thread.
     */
    public BasicDataDao cancelReasonDao;
    public int inhosServiceType;
    public String roomNum, roomPwd;
    /**
     * Replaced with a new instance every time the patient panel is opened or rebuilt in onResume.
     */
    public FlutterFragment patientInfoFragment;
    /**
     * Copied from Flags.analyticsEnabled and Flags.pushEnabled; openPrescribing branches on this
     * pair.
     */
    public boolean hasWesternMedicine = false, hasChineseMedicine = false;
    public ChatDatabase chatDao;
    /**
     * First local page (at most 15 rows) read in onCreate's background task, after contactId and
     * lastSendTime are known.
     */
    public ArrayList<ChatMesRec> loadedRecords;
    /**
     * Built with the no-argument constructor during field initialisation, so it is bound to the
     * main thread's looper; message code 1000 reloads the consultation info, and that code is
     * purged when consult is disabled and on destroy.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1000) {
                loadOcRecInfo(ChatActivity.this);
            }
        }
    };

    // 获取问诊单信息
    public static void loadOcRecInfo(ChatActivity activity) {
        Logger.traceEvent("ocRecId:" + activity.ocRecId);
        ParamsBuild params = new ParamsBuild(activity, ApiUrls.ocProgressUrl);
        params.addUri(String.valueOf(activity.busTypeId), activity.ocRecId);
        RequestUtils.getInstance(activity).get(params, new ChatRecInfoCallback(activity, OcRecInfo.class, activity));
    }

    // 从网络加载聊天记录
    public static void loadChats(ChatActivity activity, String mscUniqueid) {
        Logger.traceEvent("getChats-mscUniqueid:" + mscUniqueid);
        ParamsBuild params = new ParamsBuild(activity, ApiUrls.chatV1Url);
        params.addStr("id", activity.mid);
        params.addStr("pid", activity.toContact.getRealId());
        params.addStr("limit", String.valueOf(15));
        params.addStr("loginRoleId", "1");
        params.addStr("mscUniqueid", mscUniqueid);
        RequestUtils.getInstance(activity).get(params, new HistoryLoadCallback(activity, ChatRecords.class, activity, mscUniqueid));
    }

    // 按问诊单分页加载聊天记录
    public static void loadChatRecords(ChatActivity activity) {
        ParamsBuild params = new ParamsBuild(activity, ApiUrls.bizChatsUrl);
        params.addStr("busTypeId", String.valueOf(activity.busTypeId));
        params.addStr("ocrecId", activity.ocRecId);
        params.addStr("start", String.valueOf(activity.pageIndex));
        params.addStr("limit", String.valueOf(15));
        RequestUtils.getInstance(activity).get(params, new MoreRecordsCallback(activity, ChatRecords.class, activity));
    }

    /**
     * Every value travels as a string extra except flag, which is an int; onCreate parses
     * busTypeId, inhosServicetypeId and newOcStatus with Integer.parseInt, so a null or
     * non-numeric value ends the parsing early. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
     * start the screen.
     */
    public static void startChat(Context context, String orgId, String tlsId, String toLoginRoleId, String toRealId,
            String toName, String toImageId, String busTypeId, String ocRecId, String roomNum, String roomPwd,
            String inhosServicetypeId, String newOcStatus, String mid, int flag) {
        Logger.traceEvent("startChat==== orgId:" + orgId + ",tlsId:" + tlsId + ",toLoginRoleId:" + toLoginRoleId
                + ",toRealId:" + toRealId + ",toName:" + toName + ",toImageId:" + toImageId + ",busTypeId:" + busTypeId
                + ",ocRecId:" + ocRecId + ",roomNum:" + roomNum + ",roomPwd:" + roomPwd + ",inhosServicetypeId:"
                + inhosServicetypeId + ",newOcStatus:" + newOcStatus + ",mid:" + mid + ",flag:" + flag);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("tlsId", tlsId);
        intent.putExtra("toLoginRoleId", toLoginRoleId);
        intent.putExtra("toRealId", toRealId);
        intent.putExtra("toName", toName);
        intent.putExtra("toImageId", toImageId);
        intent.putExtra("busTypeId", busTypeId);
        intent.putExtra("ocRecId", ocRecId);
        intent.putExtra("roomNum", roomNum);
        intent.putExtra("roomPwd", roomPwd);
        intent.putExtra("inhosServicetypeId", inhosServicetypeId);
        intent.putExtra("newOcStatus", newOcStatus);
        intent.putExtra("mid", mid);
        intent.putExtra("flag", flag);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same extras as startChat but without "flag", so onCreate reads 0 and uses loadChats; the
     * back button returns RESULT_OK to the fragment.
     */
    public static void startChatForResult(Fragment fragment, int requestCode, String orgId, String tlsId,
            String toLoginRoleId, String toRealId, String toName, String toImageId, String busTypeId, String ocRecId,
            String roomNum, String roomPwd, String inhosServicetypeId, String newOcStatus, String mid) {
        Logger.traceEvent("startChat==== orgId:" + orgId + ",tlsId:" + tlsId + ",toLoginRoleId:" + toLoginRoleId
                + ",toRealId:" + toRealId + ",toName:" + toName + ",toImageId:" + toImageId + ",busTypeId:" + busTypeId
                + ",ocRecId:" + ocRecId + ",roomNum:" + roomNum + ",roomPwd:" + roomPwd + ",inhosServicetypeId:"
                + inhosServicetypeId + ",newOcStatus:" + newOcStatus + ",mid:" + mid);
        Intent intent = new Intent(fragment.getContext(), ChatActivity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("tlsId", tlsId);
        intent.putExtra("toLoginRoleId", toLoginRoleId);
        intent.putExtra("toRealId", toRealId);
        intent.putExtra("toName", toName);
        intent.putExtra("toImageId", toImageId);
        intent.putExtra("busTypeId", busTypeId);
        intent.putExtra("ocRecId", ocRecId);
        intent.putExtra("roomNum", roomNum);
        intent.putExtra("roomPwd", roomPwd);
        intent.putExtra("inhosServicetypeId", inhosServicetypeId);
        intent.putExtra("newOcStatus", newOcStatus);
        intent.putExtra("mid", mid);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.traceEvent("onCreate");
        cancelReasonDao = new BasicDataDao(this);
        titleText = (TextView) findViewById(R.id.tv_titlebar_title);
        topTipLayout = (LinearLayout) findViewById(R.id.ll_top_tip);
        tipMarquee = (MarqueeText) findViewById(R.id.mqr_tip_chat);
        patientInfoButton = (TextView) findViewById(R.id.tv_titlebar_right);
        patientInfoButton.setOnClickListener(this);
        patientInfoLayout = (FrameLayout) findViewById(R.id.fl_patientInfo_layout);
        expertGuidLayout = (RelativeLayout) findViewById(R.id.rl_expertguid_chat);
        chatRecyclerView = (RecyclerView) findViewById(R.id.mrv_chat);
        refreshLayout = (MSwipRefreshLayout) findViewById(R.id.msrl_chat);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_chat);
        consultLayout = (LinearLayout) findViewById(R.id.ll_consult_chat);
        consultButton = (Button) findViewById(R.id.btn_consult_chat);
        consultButton.setOnClickListener(this);
        quickBarScroll = (HorizontalScrollView) findViewById(R.id.hsv_bottom_quickbtn_chat);
        quickMsgButton = (TextView) findViewById(R.id.tv_quickmsg_chat);
        quickMsgButton.setOnClickListener(this);
        videoCheckButton = (TextView) findViewById(R.id.tv_videocheck_chat);
        videoCheckButton.setOnClickListener(this);
        telephoneButton = (TextView) findViewById(R.id.tv_telephone_chat);
        telephoneButton.setOnClickListener(this);
        prescribingButton = (TextView) findViewById(R.id.tv_prescribing_chat);
        prescribingButton.setOnClickListener(this);
        recordsButton = (TextView) findViewById(R.id.tv_records_chat);
        recordsButton.setOnClickListener(this);
        resultViewLayout = (RelativeLayout) findViewById(R.id.rl_resultview_chat);
        resultViewButton = (TextView) findViewById(R.id.tv_resultview_chat);
        resultViewButton.setOnClickListener(this);
        resultNumText = (TextView) findViewById(R.id.tv_num_resultview_chat);
        voiceButton = (TextView) findViewById(R.id.tv_voice_chat);
        voiceButton.setOnClickListener(this);
        videographicButton = (TextView) findViewById(R.id.tv_videographic_chat);
        videographicButton.setOnClickListener(this);
        notAttendingButton = (TextView) findViewById(R.id.tv_notattending_chat);
        notAttendingButton.setOnClickListener(this);
        chatInput = (ChatInput) findViewById(R.id.input_chat);
        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending_chat);
        backButton = (ImageView) findViewById(R.id.iv_titlebar_back);
        backButton.setOnClickListener(this);
        tipCloseButton = (ImageView) findViewById(R.id.tv_tipclose_chat);
        tipCloseButton.setOnClickListener(this);

        // Vertical and not reversed, so position 0 is the oldest message at the top and the newest
        // is at the bottom.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        chatRecyclerView.setLayoutManager(linearLayoutManager);

        chatDao = new ChatDatabase(this);
        // Registered before the extras are parsed; onDestroy unregisters it whenever it is
        // non-null.
        callEndReceiver = new CallEndReceiver();
        registerReceiver(callEndReceiver, new IntentFilter(IntentActions.chatAction));
        // Parsing stops at the first missing or unparseable extra; consultEnabled is only set at
        // the end, so any failure here leaves it 0 and the screen falls into the read-only layout
        // below.
        try {
            selfContact = new CustomMsgJson.Contact();
            selfContact.setLoginRoleId("2"); // 医生
            selfContact.setRealId(MApplication.userInfo.getData().getDocId());
            selfContact.setContactName(MApplication.userInfo.getData().getDocName());
            selfContact.setImageId(MApplication.userInfo.getData().getFileId());

            toContact = new CustomMsgJson.Contact();
            toContact.setLoginRoleId(getIntent().getStringExtra("toLoginRoleId"));
            toContact.setRealId(getIntent().getStringExtra("toRealId"));
            toContact.setContactName(getIntent().getStringExtra("toName"));
            toContact.setImageId(getIntent().getStringExtra("toImageId"));
            orgId = getIntent().getStringExtra("orgId");
            tlsId = getIntent().getStringExtra("tlsId");
            busTypeId = Integer.parseInt(getIntent().getStringExtra("busTypeId"));
            ocRecId = getIntent().getStringExtra("ocRecId");
            roomNum = getIntent().getStringExtra("roomNum");
            roomPwd = getIntent().getStringExtra("roomPwd");
            inhosServiceType = Integer.parseInt(getIntent().getStringExtra("inhosServicetypeId"));
            newOcStatus = Integer.parseInt(getIntent().getStringExtra("newOcStatus"));
            mid = getIntent().getStringExtra("mid");
            flag = getIntent().getIntExtra("flag", 0);
            // Published only after all extras parsed, so a failed parse leaves currentTlsId
            // unchanged.
            currentTlsId = this.tlsId;
            titleText.setText(toContact.getContactName());

            patientInfoButton.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_chat_patientdata);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            patientInfoButton.setCompoundDrawables(null, null, drawable, null);
            patientInfoButton.setCompoundDrawablePadding(DisplayUtils.dipToPx(10.0F));

            // Example: busTypeId 6 with newOcStatus 2 enables consult, while busTypeId 1 with
            // newOcStatus 2 does not.
            if (busTypeId == 1) {
                if (newOcStatus == 3) {
                    consultEnabled = 1;
                }
            } else if (busTypeId == 6) {
                if (newOcStatus == 2) {
                    consultEnabled = 1;
                }
            }
        } catch (Exception e) {
            Logger.traceEvent("error" + e.getMessage());
            e.printStackTrace();
        }

        // 底部按钮显示
        if (consultEnabled == 1) {
            // Type 1 keeps the quick-action bar and hides the consult button; 2 and 3 show a
            // single video or phone consult button instead of the bar; any other value leaves the
            // layout as inflated.
            if (inhosServiceType == 1) {
                consultLayout.setVisibility(View.GONE);
            } else if (inhosServiceType == 2) {
                consultLayout.setVisibility(View.VISIBLE);
                consultButton.setText(R.string.chat_video_consult);
                quickBarScroll.setVisibility(View.GONE);
            } else if (inhosServiceType == 3) {
                consultLayout.setVisibility(View.VISIBLE);
                consultButton.setText(R.string.chat_telephone_consult);
                quickBarScroll.setVisibility(View.GONE);
            }

            // The floating guide button exists only for chats with consult enabled.
            setupExpertGuid();

            videoEnabled = Flags.sdkEnabled;
            hasWesternMedicine = Flags.analyticsEnabled;
            hasChineseMedicine = Flags.pushEnabled;
            // busTypeId 1 may add the result-view entry; busTypeId 6 adds the video-graphic and
            // not-attending buttons.
            if (busTypeId == 1) {
                if (videoEnabled) resultViewLayout.setVisibility(View.VISIBLE);
            } else if (busTypeId == 6) {
                videographicButton.setVisibility(View.VISIBLE);
                notAttendingButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Read-only chat: hides the input bar and top tip and drops any pending 1000 refresh
            // so the consultation info is not reloaded.
            bottomLayout.setVisibility(View.GONE);
            topTipLayout.setVisibility(View.GONE);
            if (refreshHandler != null && refreshHandler.hasMessages(1000)) {
                refreshHandler.removeMessages(1000);
            }
        }

        // The adapter holds the same messages list, so later changes only need a notify call to
        // show.
        chatAdapter = new ChatAdapter(this, messages);
        chatRecyclerView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();

        // Tapping the list closes the keyboard and more panel and brings the quick bar back, only
        // for consult type 1; returning false lets the list still scroll.
        chatRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (consultEnabled == 1 && inhosServiceType == 1) {
                        chatInput.hideSoftInput();
                        chatInput.hideMorePanel();
                        quickBarScroll.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // flag 1 pages through the server by number; otherwise local rows are used first
                // and the network only after they run out.
                if (flag == 1) {
                    pageIndex++;
                    loadChatRecords(ChatActivity.this);
                } else {
                    String timeTemp;
                    if (loadingHistory) { // 先从本地数据库加载
                        Logger.traceEvent("本地加载--------------------");
                        ThreadUtils.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                // Passes the number of rows already shown as the offset and 15 as
                                // the page size, so with 15 rows shown the next call asks for the
                                // 15 after them.
                                final ArrayList<ChatMesRec> temp = chatDao.listChats(contactId, lastSendTime, chatAdapter.getItemCount(), 15);
                                if (temp.size() > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshLayout.setRefreshing(false);
                                            // Older rows are inserted in front, then scrolling to
                                            // temp.size() keeps the previously top row in view;
                                            // e.g. 15 new rows put the old first row at position
                                            // 15.
                                            messages.addAll(0, temp);

                                            chatAdapter.notifyDataSetChanged();
                                            chatRecyclerView.scrollToPosition(temp.size());
                                        }
                                    });
                                } else {
                                    // 本地已读完，改为从网络加载
                                    loadingHistory = false;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadChats(ChatActivity.this, messages.get(0).getMscUniqueId());
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        Logger.traceEvent("网络加载--------------------");
                        // An empty list sends "" rather than the null used on first load.
                        timeTemp = messages.size() > 0 ? messages.get(0).getMscUniqueId() : "";
                        loadChats(ChatActivity.this, timeTemp);
                    }
                }
            }
        });

        chatInput.setChatView(this);

        // The observer is created only for active consults, which is why the send paths below
        // check or rely on consultEnabled.
        if (consultEnabled == 1) {
            messageObserver = new MessageSendObserver(this, tlsId, toContact.getRealId(), ocRecId);
            ChatMessageDispatcher.getInstance().addObserver(messageObserver);
        }

        // Everything that needs a database runs here: the contact row, and with it contactId and
        // messageBuilder, exists only after this task, and the network loads are started
        // afterwards so their callbacks see these fields.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                ChatContact contact = new ChatContact();
                contact.setTlsId(tlsId);
                contact.setLoginRoleId(toContact.getLoginRoleId());
                contact.setRealId(toContact.getRealId());
                contact.setImageId(toContact.getImageId());
                contact.setContactName(toContact.getContactName());

                contactId = chatDao.saveContact(contact);
                messageBuilder = new MessageBuilder(orgId, busTypeId, ocRecId, selfContact, toContact, contactId, tlsId);

                // 查询本地记录中最大的发送时间
                Cursor cursor = null;
                long sendTime = 0L;
                try {
                    try {
                        chatDao.openDatabase();
                        // One aggregate row is expected; if the query throws, sendTime stays 0.
                        cursor = chatDao.database.rawQuery("select max(SEND_TIME) sendTime from T_HOSOA_CHAT_MESREC where CONTACT_ID='"
                                + contactId + "'", null);
                        while (cursor.moveToNext()) {
                            sendTime = cursor.getLong(cursor.getColumnIndex("sendTime"));
                        }
                    } catch (Exception e) {
                        Logger.logError("error:" + e.getMessage());
                    }
                } catch (Throwable ignored) {
                }
                // Cursor and database are closed after both try blocks, so they are released
                // whether or not the query failed.
                chatDao.closeCursor(cursor);
                chatDao.closeDatabase();
                lastSendTime = sendTime;

                loadedRecords = chatDao.listChats(contactId, lastSendTime, 0, 15);
                Logger.traceEvent("listChats:" + loadedRecords.size());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 接下来访问网络
                        if (consultEnabled == 1) loadOcRecInfo(ChatActivity.this);
                        if (flag == 1) {
                            loadChatRecords(ChatActivity.this);
                        } else {
                            loadChats(ChatActivity.this, null);
                        }
                    }
                });
            }
        });
        // Runs at once, in parallel with the background load, and only for active consults.
        if (consultEnabled == 1) markConsultRead();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipTimer != null) {
            tipTimer.cancel();
            tipTimer = null;
        }
        if (callEndReceiver != null) unregisterReceiver(callEndReceiver);
        // Passes the refresh handler and code 1000 to MediaSessionCompat.removeMessages.
        if (refreshHandler != null) MediaSessionCompat.removeMessages(refreshHandler, 1000);
        // Unregisters from the dispatcher so no send result reaches a destroyed screen.
        if (messageObserver != null) ChatMessageDispatcher.getInstance().deleteObserver(messageObserver);
        currentTlsId = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.traceEvent("onNewIntent");
        if (intent.getIntExtra("flag", 0) == 1) {
            String qrCode = intent.getStringExtra("qrContent");
            chatInput.inputEdit.append(qrCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume points MediaSessionCompat's static chatActivityListener and resultContract
        // at this activity, so the most recently resumed chat screen receives those calls.
        MediaSessionCompat.chatActivityListener = new ChatListenerImpl(this);
        MediaSessionCompat.resultContract = new MapListener(this);
        // An open patient panel gets a fresh FlutterFragment on every resume, built with the same
        // ocrecId and busTypeId as the title-bar toggle.
        if (patientInfoLayout.getVisibility() == View.VISIBLE) {
            FragmentManager fm = getSupportFragmentManager();
            HashMap<String, Object> params = new HashMap<>();
            params.put("ocrecId", ocRecId);
            params.put("busTypeId", String.valueOf(busTypeId));
            patientInfoFragment = FlutterFragment.newInstance("/patientInfo", params);
            FragmentTransaction mTransaction = fm.beginTransaction();
            mTransaction.replace(R.id.fl_patientInfo_layout, patientInfoFragment);
            mTransaction.commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 取消聊天界面的通知
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll clears every notification the app posted, not only this chat's.
        nm.cancelAll();
    }

    // 上传消息资源的文件
    public void uploadMessageFile(final String fileType, final CustomMsgJson json, final ChatMesRec rec) {
        Logger.traceEvent("fileId=" + json.getD().get("fileId").toString());
        ParamsBuild params = new ParamsBuild(this, ApiUrls.uploadUrl);
        params.addStr("fileType", fileType);
        params.addFile("file", json.getD().get("fileId").toString());
        RequestUtils.getInstance(this).post(params, new FileUploadCallback(this, FileUpload.class, this, fileType, json, rec));
    }

    /**
     * true shows the release prompt in colour t40, false the other prompt in t30, on the recording
     * overlay.
     */
    public void updateVoiceHint(boolean up) {
        if (up) {
            voiceSendingView.hintText.setText(R.string.chat_up_finger);
            voiceSendingView.hintText.setTextColor(voiceSendingView.context.getColor(R.color.t40));
        } else {
            voiceSendingView.hintText.setText(R.string.chat_loosen_finger);
            voiceSendingView.hintText.setTextColor(voiceSendingView.context.getColor(R.color.t30));
        }
    }

    /**
     * Linear scan that returns the first message whose mscUniqueId equals id, or -1 when there is
     * none or the list is null.
     */
    public int findMessageIndex(String id) {
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMscUniqueId().equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Maps numeric menu codes to actions, reusing the same helpers as onClick; codes outside 1 to
     * 13 do nothing.
     */
    public void handleMenuItem(int item) {
        switch (item) {
            case 1:
                // Camera and storage must both be granted before the picker opens; its result
                // returns to onActivityResult with code 300.
                new RxPermissions(this)
                        .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                if (granted) {
                                    PictureSelector.create(ChatActivity.this)
                                            .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                            .maxSelectNum(9)// 最大9张图片
                                            .isShowYt(true)// 展示原图按钮
                                            .minSelectNum(1)// 最小
                                            .imageSpanCount(3)// 每行显示个数
                                            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                                            .previewImage(true)// 是否可预览图片
                                            .previewVideo(true)// 是否可预览视频
                                            .isCamera(true)// 是否显示拍照按钮
                                            .isZoomAnim(true)// 图片列表点击 缩放效果
                                            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                                            .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                                            .enableCrop(false)// 是否裁剪
                                            .compress(false)// 是否压缩
                                            .recordVideoSecond(10)
                                            .isVideoSingleSelect(true) // 视频单选
                                            .forResult(300);
                                } else {
                                    MediaSessionCompat.showToast(ChatActivity.this, R.string.permi_camera_storage);
                                }
                            }
                        });
                break;
            case 2:
                openMedicalRecords();
                break;
            case 3:
                HashMap<String, Object> quickParams = new HashMap<>();
                quickParams.put("type", 1);
                FlutterMainActivity.startFlutter(this, "/fastReply", quickParams);
                break;
            // Opens the apply list with ocrecId wrapped in a SerializableMap; request code 0 has
            // no branch in onActivityResult.
            case 4:
                HashMap<String, Object> params = new HashMap<>();
                params.put("ocrecId", ocRecId);
                Intent intent_bak = new Intent(this, ApplyListActivity.class);
                intent_bak.putExtra("url", "/applyList");
                BoostFlutterActivity.SerializableMap serializableMap = new BoostFlutterActivity.SerializableMap();
                serializableMap.a = params;
                intent_bak.putExtra("params", serializableMap);
                startActivityForResult(intent_bak, 0);
                break;
            case 5:
                HashMap<String, Object> params1 = new HashMap<>();
                params1.put("ocrecId", ocRecId);
                FlutterMainActivity.startFlutter(this, "/inspection", params1);
                break;
            case 6:
                requestRecordAudio();
                break;
            case 7:
                // Same call setup as the video-check button: needs audio and camera, then starts a
                // call into roomNum and roomPwd for tlsId.
                new RxPermissions(this)
                        .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                if (granted) {
                                    VideoCallItem callParams = new VideoCallItem(ocRecId, "1", false);
                                    callParams.a("isExpert", "1"); // 专家
                                    callParams.a("pid", toContact.getRealId());
                                    callParams.a("busTypeId", String.valueOf(busTypeId));
                                    callParams.a("recId", ocRecId);
                                    MediaSessionCompat.startVideoCall(ChatActivity.this, roomNum, roomPwd, tlsId, callParams);
                                } else {
                                    MediaSessionCompat.showToast(ChatActivity.this, R.string.permi_audio_camera);
                                }
                            }
                        });
                break;
            case 8:
                openPhoneInterrogation();
                break;
            case 9:
                // AcceptTimeCallback receives the combined grant result for reading and writing
                // the calendar.
                new RxPermissions(this).request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                        .subscribe(new AcceptTimeCallback(this));
                break;
            case 10:
                openPrescribing();
                break;
            case 11:
                // The dialog's confirm opens the phone dialer with the number filled in rather
                // than placing the call; cancel only dismisses.
                final ConfirmDialog dialog = new ConfirmDialog(this) {
                    @Override
                    public void onConfirm() {
                        dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:4000000000");
                        intent.setData(data);
                        ChatActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onCancel() {
                        dismiss();
                    }
                };
                dialog.confirmText.setText("立即拨打");
                dialog.cancelText.setText("取消");
                dialog.messageText.setText("拨打客服热线4000000000进行反馈举报");
                dialog.show();
                break;
            case 12:
                openNotAccept();
                break;
            case 13:
                openVideoGraphic();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_titlebar_back:
                // RESULT_OK tells a startChatForResult caller the chat was left with the back
                // button.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_tipclose_chat:
                topTipLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_quickmsg_chat:
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", 1);
                FlutterMainActivity.startFlutter(this, "/fastReply", params);
                break;
            case R.id.tv_videocheck_chat:
                new RxPermissions(this)
                        .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                if (granted) {
                                    VideoCallItem callParams = new VideoCallItem(ocRecId, "1", false);
                                    callParams.a("isExpert", "1"); // 专家
                                    callParams.a("pid", toContact.getRealId());
                                    callParams.a("busTypeId", String.valueOf(busTypeId));
                                    callParams.a("recId", ocRecId);
                                    MediaSessionCompat.startVideoCall(ChatActivity.this, roomNum, roomPwd, tlsId, callParams);
                                } else {
                                    MediaSessionCompat.showToast(ChatActivity.this, R.string.permi_audio_camera);
                                }
                            }
                        });
                break;
            case R.id.tv_telephone_chat:
                openPhoneInterrogation();
                break;
            case R.id.tv_prescribing_chat:
                openPrescribing();
                break;
            case R.id.tv_records_chat:
                openMedicalRecords();
                break;
            case R.id.tv_resultview_chat:
                HashMap<String, Object> params1 = new HashMap<>();
                params1.put("ocrecId", ocRecId);
                FlutterMainActivity.startFlutter(this, "/inspection", params1);
                break;
            case R.id.tv_voice_chat:
                requestRecordAudio();
                break;
            case R.id.tv_videographic_chat:// 视频图文
                openVideoGraphic();
                break;
            case R.id.tv_notattending_chat:
                openNotAccept();
                break;
            case R.id.btn_consult_chat:
                // Type 2 starts a video call after permissions, type 3 opens phone interrogation,
                // any other type does nothing.
                if (inhosServiceType == 2) {
                    // 视频，对接SDK
                    new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) {
                            if (granted) {
                                VideoCallItem callParams = new VideoCallItem(ocRecId, "1", false);
                                callParams.a("isExpert", "1"); // 专家
                                callParams.a("pid", toContact.getRealId());
                                callParams.a("busTypeId", String.valueOf(busTypeId));
                                callParams.a("recId", ocRecId);
                                MediaSessionCompat.startVideoCall(ChatActivity.this, roomNum, roomPwd, tlsId, callParams);
                            } else {
                                MediaSessionCompat.showToast(ChatActivity.this, R.string.permi_audio_camera);
                            }
                        }
                    });
                } else if (inhosServiceType == 3) {
                    openPhoneInterrogation();
                }
                break;
            case R.id.tv_titlebar_right:
                // A new fragment is created on every tap but only committed when opening; closing
                // removes the panel's views and hides it, and the icon flips to match.
                FragmentManager fm = getSupportFragmentManager();
                HashMap<String, Object> patientParams = new HashMap<>();
                patientParams.put("ocrecId", ocRecId);
                patientParams.put("busTypeId", String.valueOf(busTypeId));
                patientInfoFragment = FlutterFragment.newInstance("/patientInfo", patientParams);
                FragmentTransaction mTransaction = fm.beginTransaction();
                if (patientInfoLayout.getVisibility() == View.GONE) {
                    patientInfoLayout.setVisibility(View.VISIBLE);
                    mTransaction.replace(R.id.fl_patientInfo_layout, patientInfoFragment);
                    mTransaction.commit();
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_chat_patientdata_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    patientInfoButton.setCompoundDrawables(null, null, drawable, null);
                } else {
                    patientInfoLayout.removeAllViews();
                    patientInfoLayout.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_chat_patientdata);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    patientInfoButton.setCompoundDrawables(null, null, drawable, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled: 300 are picked images, 400 speech-to-text, 500 a finished
        // video; super is always called afterwards.
        if (resultCode == RESULT_OK) {
            if (requestCode == 300) { // 选择图片
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    // Each picked image becomes its own message and its own background
                    // SendMessageTask, so nine images give nine inserts and nine uploads.
                    for (LocalMedia info : selectList) {
                        Logger.traceEvent("压缩::" + info.getCompressPath());
                        Logger.traceEvent("原图::" + info.getPath());
                        Logger.traceEvent("裁剪::" + info.getCutPath());
                        Logger.traceEvent("类型::" + info.getPictureType());
                        Logger.traceEvent("类型::" + info.getDuration());
                        // 组装图片消息
                        CustomMsgJson json = new CustomMsgJson();
                        json.setO(messageBuilder.orgId);
                        json.setP(messageBuilder.toContact.getRealId());
                        json.setBusTypeId(messageBuilder.busTypeId);
                        json.setOcRecId(messageBuilder.ocRecId);
                        json.setS(messageBuilder.selfContact);
                        json.setR(messageBuilder.toContact);
                        json.setT(401002);
                        // The original path is used because the picker was opened with compress
                        // and crop off.
                        json.getD().put("fileId", info.getPath());

                        ThreadUtils.runInBackground(new SendMessageTask(this, json));
                    }
                }
            } else if (requestCode == 400) { // 语音转文字
                String result = data.getStringExtra("RallefenSpeechResult");
                // The recognised text is appended to whatever is already typed.
                chatInput.inputEdit.append(result);
            } else if (requestCode == 500) { // 视频
                videoTime = data.getStringExtra("videoTime");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 病例
    public final void openMedicalRecords() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", toContact.getRealId());
        params.put("queryType", 1);
        params.put("busTypeId", busTypeId);
        params.put("showAddBtn", 0);
        UploadBlzlActivity.launchUploadBlzl(ChatActivity.this, "/medicalRecords", params);
    }

    // 不接诊
    public final void openNotAccept() {
        HashMap<String, Object> params = new HashMap<>();
        // 从本地字典读取不接诊原因
        ArrayList<BasicDataItem> data = new ArrayList<>();
        Cursor cursor = null;
        try {
            try {
                cancelReasonDao.openDatabase();
                cursor = cancelReasonDao.database.rawQuery("select * from T_HA_DIC_RECO_CANCELREASON where status=1 AND (USE_TYPE = 2 OR USE_TYPE IS NULL) order by ROWNR",
                        null);
                while (cursor.moveToNext()) {
                    BasicDataItem item = new BasicDataItem();
                    item.setDicCode(cursor.getString(cursor.getColumnIndex("CANCELREASON_CODE")));
                    item.setDicName(cursor.getString(cursor.getColumnIndex("CANCELREASON_NAME")));
                    item.setDicId(cursor.getString(cursor.getColumnIndex("CANCELREASON_ID")));
                    data.add(item);
                }
            } catch (Exception e) {
                Log.e("BasicDataDao", e.getMessage());
            }
        } catch (Throwable ignored) {
        }
        cancelReasonDao.closeCursor(cursor);
        cancelReasonDao.closeDatabase();
        // Reshapes each reason into a map with refuseName and refreaId keys for the Flutter page.
        ArrayList<HashMap<String, Object>> temp = new ArrayList<>();
        for (BasicDataItem item : data) {
            HashMap<String, Object> tempItem = new HashMap<>();
            tempItem.put("refuseName", item.getDicName());
            tempItem.put("refreaId", item.getDicId());
            temp.add(tempItem);
        }
        params.put("noAcceptList", temp);
        params.put("ocrecId", ocRecId); // 问诊单编号
        params.put("getIntoType", 2);
        FlutterMainActivity.startFlutter(ChatActivity.this, "/noAccept", params);
    }

    // 电话询诊
    public final void openPhoneInterrogation() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ocrecId", ocRecId); // 问诊单编号
        // busTypeId 6 sends type 2; every other business type sends 1.
        params.put("type", busTypeId == 6 ? 2 : 1);
        FlutterMainActivity.startFlutter(this, "/phoneInterrogation", params);
    }

    // 开处方
    public final void openPrescribing() {
        Logger.traceEvent(hasWesternMedicine + "," + hasChineseMedicine);
        MediaSessionCompat.requestVerifyStatus(this, new VerifyListener() {
            @Override
            public void onStart() {
                ChatActivity.this.showLoading();
            }

            @Override
            public void onFinish() {
                ChatActivity.this.hideLoading();
            }

            @Override
            public void onVerified(VerifyStatus status) {
                if (status.getData().getCertFlag() == 0) { // 未认证时弹出认证提示
                    Dialog dialog = new CertificateDialog(ChatActivity.this) {
                        @Override
                        public void onConfirm() {
                            dismiss();
                            MediaSessionCompat.startPersonVerify(ChatActivity.this);
                        }
                    };
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    if (hasWesternMedicine && hasChineseMedicine) { // 西药和中药都有
                        GuideChoiceDialog guideChoiceDialog = new GuideChoiceDialog(ChatActivity.this, ChatActivity.this);
                        guideChoiceDialog.show(); // 选择西药还是中药
                    } else if (hasWesternMedicine) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("ocrecId", ocRecId); // 问诊单编号
                        params.put("roleJump", 1); // 角色跳转
                        WestemMedicineTabActivity.launchWestemMedicineTab(ChatActivity.this, "/westemMedicineTab", params);
                    } else if (hasChineseMedicine) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("ocrecId", ocRecId); // 问诊单编号
                        params.put("roleJump", 1); // 角色跳转
                        FlutterMainActivity.startFlutter(ChatActivity.this, "/chineseMedicineTab", params);
                    }
                }
            }
        });
    }

    // 视频图文
    public final void openVideoGraphic() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("guidRecId", ocRecId);
        FlutterMainActivity.startFlutter(this, "/videoGraphicPage", params);
    }

    // 申请语音权限
    public final void requestRecordAudio() {
        RxPermissions rxPermissions;
        rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (granted) {
                    Intent intent = new Intent(ChatActivity.this, RallefenSpeechActivity.class);
                    ChatActivity.this.startActivityForResult(intent, 400);
                    MediaSessionCompat.overrideOpenTransition(ChatActivity.this);
                } else {
                    MediaSessionCompat.showToast(ChatActivity.this, R.string.permi_audio);
                }
            }
        });
    }

    // 顶部提示倒计时
    public class TipCountdownTimer extends CountDownTimer {
        public TipCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            topTipLayout.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 5,400,000 ms gives 5400 s and 90 minutes, above 60, so
            // "1小时30分"; exactly 60 minutes is not above 60 and shows "60分".
            long tempSecond = (millisUntilFinished / 1000);
            Logger.traceEvent("onTick-分钟：" + tempSecond / 60);
            String text = "";
            if (tempSecond / 60 > 60) {
                text = tempSecond / 60 / 60 + "小时" + (tempSecond / 60) % 60 + "分";
            } else {
                text = tempSecond / 60 + "分";
            }
            tipMarquee.setText(String.format(tipFormat, text));
        }
    }

    // 设置底部快捷选项是否显示
    public void setQuickBarVisible(boolean b) {
        if (inhosServiceType == 1) {
            if (b) {
                quickBarScroll.setVisibility(View.VISIBLE);
            } else {
                quickBarScroll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies isSuccess and playStatus onto the displayed copy found by mscUniqueId; an unknown id
     * changes nothing and any exception is swallowed, so a failed update leaves the list as it
     * was.
     */
    public final synchronized void updateMessageStatus(ChatMesRec rec) {
        try {
            final int position = findMessageIndex(rec.getMscUniqueId());
            if (position >= 0) {
                messages.get(position).setIsSuccess(rec.getIsSuccess());
                messages.get(position).setPlayStatus(rec.getPlayStatus());
                chatAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    // 保存消息记录
    public void saveMessage(final ChatMesRec rec) {
        Logger.traceEvent("getMesrecId:" + rec.getMesrecId());
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                chatDao.updateMessage(rec);
            }
        });
        updateMessageStatus(rec);
    }

    // 刷新列表并发送消息
    public void onMessageSent(ChatMesRec rec, CustomMsgJson json) {
        chatAdapter.notifyDataSetChanged();
        messageObserver.sendCustomMessage(rec, json);
    }

    /**
     * 设置右侧悬浮按钮
     */
    private void setupExpertGuid() {
        GuideClickListener clickListener = new GuideClickListener(this);
        GuideBubble bubble = new GuideBubble(this);
        bubble.touchable = false;
        bubble.iconResId = R.mipmap.icon_servicesuccess_chat;
        bubble.bottomMargin = 125;
        ImageView iconView = bubble.iconView;
        if (iconView == null) {
            bubble.iconView = new ImageView(bubble.context);
            bubble.iconView.setClickable(true);
            bubble.iconView.setFocusable(true);
            bubble.iconView.setImageResource(bubble.iconResId);
            int[] position = GuideBubble.savedPosition;
            int x = position[0];
            int y = position[1];
            // A saved position of (0, 0) means none was stored, so the 50 dp icon sits
            // bottom-right with a 20 dp right margin and 125 dp bottom margin; any other pair is
            // used as left and top margins.
            if (x == 0 && y == 0) {
                // 默认位于右下角
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dipToPx(50.0F), DisplayUtils.dipToPx(50.0F));
                layoutParams.setMargins(0, 0, DisplayUtils.dipToPx(20.0F), DisplayUtils.dipToPx(bubble.bottomMargin));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bubble.iconView.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dipToPx(50.0F), DisplayUtils.dipToPx(50.0F));
                layoutParams.setMargins(x, y, 0, 0);
                bubble.iconView.setLayoutParams(layoutParams);
            }
            bubble.iconView.setOnClickListener(clickListener);
            bubble.iconView.setOnTouchListener(new GuideTouchListener(bubble));
            iconView = bubble.iconView;
        }
        expertGuidLayout.removeAllViews();
        expertGuidLayout.addView(iconView);
    }

    /* 消息发送异步 */
    public class SendMessageTask implements Runnable {
        private final ChatActivity activity;
        private final CustomMsgJson json;

        public SendMessageTask(ChatActivity activity, CustomMsgJson json) {
            this.activity = activity;
            this.json = json;
        }

        @Override
        public void run() {
            try {
                final ChatMesRec rec = activity.messageBuilder.buildMessage(json);
                int id = activity.chatDao.insertMessage(rec);
                rec.setMesrecId(id);
                if (id > 0) {
                    activity.runOnUiThread(new AddSentMessageTask(rec));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread: appends the record, scrolls to the last row and starts the upload
         * with fileType "1", so the row exists before FileUploadCallback updates it.
         */
        public class AddSentMessageTask implements Runnable {
            private final ChatMesRec rec;

            public AddSentMessageTask(ChatMesRec rec) {
                this.rec = rec;
            }

            @Override
            public void run() {
                activity.messages.add(rec);
                activity.chatAdapter.notifyDataSetChanged();
                activity.chatRecyclerView.scrollToPosition(activity.chatAdapter.getItemCount() - 1);
                activity.uploadMessageFile("1", json, rec);
            }
        }
    }

    /* 上传文件回调 */
    public class FileUploadCallback extends RequestUtils.CallBack {

        public final String fileType;
        public final CustomMsgJson json;
        public final ChatMesRec rec;
        public final ChatActivity chatActivity;

        public FileUploadCallback(ChatActivity activity, Class clazz, Context context, String fileType, CustomMsgJson json, ChatMesRec rec) {
            super(clazz, context);
            this.chatActivity = activity;
            this.fileType = fileType;
            this.json = json;
            this.rec = rec;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onLoading(float progress, long total, int id) {
            Logger.traceEvent("progress:" + (int) (progress * 100.0) + "%");
        }

        @Override
        public void onError(String s) {
            rec.setIsSuccess(1);
            rec.setUploadStatus(1);
            ThreadUtils.runInBackground(new UploadErrorTask(this));
            chatActivity.updateMessageStatus(rec);
        }

        @Override
        public void onNoNetwork() {
            rec.setIsSuccess(1);
            rec.setUploadStatus(1);
            ThreadUtils.runInBackground(new UploadNoNetworkTask(this));
            chatActivity.updateMessageStatus(rec);
        }

        @Override
        public void onSuccess(Object var) {
            String fileId = ((FileUpload) var).getData();
            // File types "1" and "2" both replace the local path with the server id; any other
            // type keeps the local path in the message.
            if (fileType.equals("1")) { // 图片
                json.getD().put("fileId", fileId);
            } else if (fileType.equals("2")) { // 音频
                json.getD().put("fileId", fileId);
            }
            ThreadUtils.runInBackground(new FileUploadTask(this, fileId));
        }

        @Override
        public void onFinish() {
        }

        public class UploadNoNetworkTask implements Runnable {
            private final FileUploadCallback callback;

            public UploadNoNetworkTask(FileUploadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.chatActivity.chatDao.updateMessage(callback.rec);
            }
        }

        public class UploadErrorTask implements Runnable {
            private final FileUploadCallback callback;

            public UploadErrorTask(FileUploadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.chatActivity.chatDao.updateMessage(callback.rec);
            }
        }
    }

    /**
     * Registered in onCreate for IntentActions.chatAction. The local flag below comes from the
     * broadcast's extra and hides the activity's flag field.
     */
    public class CallEndReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra("flag", 0);
            // Only a flag of 1 builds a call record; other broadcasts on this action are ignored.
            if (flag == 1) {
                String callDuration = intent.getStringExtra("callDuration");
                CustomMsgJson json = new CustomMsgJson();
                try {
                    json.setT(401005);
                    json.setO(orgId);
                    json.setP(toContact.getRealId());
                    json.setBusTypeId(busTypeId);
                    json.setOcRecId(ocRecId);
                    json.setS(selfContact);
                    json.setR(toContact);
                    // The call duration string from the broadcast is stored as the message's
                    // videoDuration entry; the rest of the fields mirror the chat's ids and
                    // contacts.
                    json.getD().put("videoDuration", callDuration); // 视频通话时长
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is assembled in onReceive and persisted on a background thread.
                ThreadUtils.runInBackground(new SaveCallRecordTask(this, json));
            }
        }

        /**
         * 保存通话记录
         */
        public class SaveCallRecordTask implements Runnable {
            private final CustomMsgJson json;
            private final CallEndReceiver receiver;

            public SaveCallRecordTask(CallEndReceiver receiver, CustomMsgJson json) {
                this.receiver = receiver;
                this.json = json;
            }

            @Override
            public void run() {
                try {
                    // Send time comes from DateFormatUtil.currentUnixSeconds and the content is
                    // the JSON form of the message; the remaining status fields are set to fixed
                    // codes.
                    ChatMesRec rec = new ChatMesRec();
                    rec.setContactId(contactId);
                    rec.setTlsId(tlsId);
                    rec.setMsgFrom(0);
                    rec.setMsgType(json.getT());
                    rec.setSendTime(DateFormatUtil.currentUnixSeconds());
                    rec.setMsgContent(MediaSessionCompat.toJson(json));
                    rec.setReadStatus(0);
                    rec.setIsSuccess(2);
                    rec.setBusTypeId(json.getBusTypeId());
                    rec.setRecId(json.getOcRecId());
                    int id = chatDao.insertMessage(rec);
                    rec.setMesrecId(id);
                    // Only a positive row id is shown and sent; a failed insert drops the record
                    // silently.
                    if (id > 0) {
                        runOnUiThread(new AddCallRecordTask(rec));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Keeps a reference to the outer task to reach its message; the record is always
             * shown, but it is sent only when an observer exists, meaning consult is enabled.
             */
            public class AddCallRecordTask implements Runnable {
                private final ChatMesRec rec;
                private final SaveCallRecordTask task;

                public AddCallRecordTask(ChatMesRec rec) {
                    this.task = SaveCallRecordTask.this;
                    this.rec = rec;
                }

                @Override
                public void run() {
                    messages.add(rec);
                    chatAdapter.notifyDataSetChanged();
                    chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                    if (messageObserver != null) messageObserver.sendCustomMessage(rec, task.json);
                }
            }
        }
    }

    // 标记消息已读
    public final void markConsultRead() {
        Logger.traceEvent("ocRecId:" + ocRecId);
        ParamsBuild params = new ParamsBuild(ChatActivity.this, ApiUrls.chatsSetReadUrl);
        params.addStr("id", toContact.getRealId());
        params.addStr("loginRoleId", "1");
        params.addStr("myId", selfContact.getRealId());
        RequestUtils.getInstance(ChatActivity.this).put(params, new RequestUtils.CallBack(ReturnBase.class, ChatActivity.this) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object var) {
                ReturnBase base = (ReturnBase) var;
                Intent intent = new Intent(IntentActions.imAction);
                ChatActivity.this.sendBroadcast(intent);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
