/*
 * Drives a doctor's home screen. It reads the logged-in user's role and service lists from
 * MApplication.userInfo into flags, and those flags decide which panels show, which list fragment
 * fills the content frame and where each click leads. onViewCreated binds the views and works out
 * the flags; on its first run it also registers an IM broadcast receiver, installs the child list
 * fragment with its tab switcher and sizes the banner images. loadDoctorInfo fetches the service
 * settings on each resume and after each IM broadcast, keeps them in serviceSetData and paints the
 * profile, consult and fee areas, and onClick later reads that stored data. Most clicks open
 * Flutter routes with request code 100, while the consult banner asks for the phone permission and
 * then shows a dial dialog whose timer opens the dialer on its own when it runs out.
 */
package app.clinic.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.common.view.RImageView;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.main.bean.LoginUserInfo;
import com.rallefen.ihdoctor.main.bean.ServiceSetBean;
import com.rallefen.ihdoctor.pay.activity.PayActivity;

import java.util.HashMap;
import java.util.List;

import com.rallefen.ihdoctor.BaseFragment;
import app.doctor.client.common.dialog.ConfirmDialog;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.ImageLoader;
import f.p.a.k.util.Logger;
import app.im.session.IntentActions;

/**
 * One listener serves every clickable view: onViewCreated passes this fragment to
 * setOnClickListener, and onClick picks the action by view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Value of consultRole when no role 2 or 3 entry is found, or when both are found in the role
     * list.
     */
    public static final int DEFAULT_ROLE = 0;
    /**
     * List child shown when isKfDoctor is set. Each tab switch builds a new instance into this
     * field, so MessageReceiver refreshes whichever instance is current.
     */
    public RecoveryListFragment scheduleFragment;
    /**
     * List child shown for the consult-doctor case. Like scheduleFragment it is swapped on each
     * tab switch; onResume and MessageReceiver call refreshData on it.
     */
    public InquiryListFragment consultFragment;
    /**
     * Copied from the service settings on each successful loadDoctorInfo. As an int field it
     * starts at 0, so a click on tv_basic_info before the first load goes to the verification
     * screen.
     */
    public int realNameFlag;
    /**
     * Built in onViewCreated with argument 2 and used only for the logo in the doctor panel;
     * imageLoader, built with 1, loads the doctor's head picture.
     */
    public ImageLoader kfImageLoader;
    public ImageLoader imageLoader;
    /**
     * callDialog and dialCountdown are created together in showCallDialog. DialCountdown's
     * callbacks write to callDialog, so the dialog must exist before the timer starts.
     */
    public ConfirmDialog callDialog;
    public DialCountdown dialCountdown;
    /**
     * Registered once, on the first onViewCreated, and unregistered in onDestroy.
     */
    public MessageReceiver messageReceiver;
    /**
     * These seven flags are reset and then worked out again from the role and service lists in
     * each onViewCreated. onClick, loadDoctorInfo and the tab listener read them to choose routes,
     * labels and panels.
     */
    public boolean isConsultDoctor = false;//默认不是会诊医生
    public boolean hasOnlineRole = false;//默认不是在线问诊医生
    public boolean hasSpecialRole = false;//默认不是急症科医生
    public boolean isKfDoctor = false;//默认不是康复医生
    public boolean canOrder = false;//默认不可预约挂号
    public boolean hasConsultRole = false;//默认无调度转诊角色
    public boolean hasService13 = false;//默认没有服务包13
    /**
     * Sent as "isRole" to the consultation list route. Role 2 sets it to 1 and role 3 sets it to
     * 4. onViewCreated does not reset it, so it keeps an earlier value unless a role 2 or 3 entry
     * rewrites it.
     */
    public int consultRole = DEFAULT_ROLE;
    /**
     * Null until loadDoctorInfo first succeeds; after that it holds the latest settings, which
     * tv_consult_look and tv_basic_info read.
     */
    public ServiceSetBean.DataBean serviceSetData;
    public FrameLayout layoutContent;  //会诊主页listview
    public TextView tvImgtextDiag; //图文问诊 后台返回字符串
    public TextView tvPhoneDiag; //电话问诊 后台返回字符串
    public TextView tvVideoDiag; //视频问诊 后台返回字符串
    public TextView tvTodayNum; //今日接诊 后台返回
    public TextView tvReceptionTime; //接诊时间 后台返回
    public RadioGroup groupTabSwitch;//tab切换
    public RadioButton rbtnWaiting;
    public RadioButton rbtnReceiving;
    public TextView tvWaitingNum; //待接诊消息数据
    public TextView tvReceivingNum; //接诊中消息数据
    public ImageView ivLogoHome; //会诊医生展示区 logo图
    public TextView tvDocName; //医生展示区 医生姓名  后台返回
    public RImageView ivDocHead; //医生展示区 医生头像  后台返回
    public TextView tvDocTitle; //医生展示区 医生职称  后台返回
    public TextView tvDocOrg; //医生展示区 医生单位  后台返回
    public TextView tvServiceNum; //会诊医生展示区 服务人次  后台返回
    public TextView tvEvaluateNum; //会诊医生展示区 评价人数  后台返回
    public TextView tvSatisNum; //会诊医生展示区  满意度  后台返回
    public TextView tvConsultNum; //在线问诊会诊急诊医生展示区 问诊数量  后台返回
    public TextView tvConsultName; //在线问诊会诊急诊医生展示区 会诊患者姓名  后台返回
    public TextView tvConsultSex; //在线问诊会诊急诊医生展示区 会诊患者性别  后台返回
    public TextView tvConsultAge; //在线问诊会诊急诊医生展示区 会诊患者年龄  后台返回
    public TextView tvConsultDiag; //在线问诊会诊急诊医生展示区 当前诊断  后台返回
    public TextView tvConsultTime; ////在线问诊会诊急诊医生展示区 期望会诊时间  后台返回
    public LinearLayout layoutConsult; //在线问诊会诊急诊医生展示区
    public LinearLayout layoutConsultData; //在线问诊会诊急诊医生展示区
    public ImageView ivConsult; //在线问诊会诊医生展示区 在线问诊广告区
    public ImageView ivJzSchool; //急诊 校园问诊广告区
    public ImageView ivJzCheck; //急诊 院内分诊广告区
    public LinearLayout layoutJzcw; //急诊 院内分诊广告区
    public TextView tvBasicInfo;    //急诊 基本信息认证
    public TextView tvServicesetHome;//出诊设置
    public TextView tvServerName; //服务名称
    public LinearLayout layoutOrder;
    public ImageView ivOrder; //急诊医生展示区 广告区
    public TextView tvOrderHome; //急诊医生展示区 医生出诊设置
    public LinearLayout layoutNo;
    public TextView tvConsultLook;   //进行中会诊查看 后台返回字符串
    public LinearLayout layoutConsultList;



    @Override
    public void onClick(View v) {
        // A new map is built for each click, so extras from one route never leak into the next.
        HashMap<String, Object> paramsMap = new HashMap<>();

        switch (v.getId()) {
            case R.id.tv_consult_look:   //查看进行中会诊
                // Work goes ahead only when warnIfOffline returns false; the same guard wraps most
                // routes below.
                if (!MediaSessionCompat.warnIfOffline(getContext())) {
                   // A non-null, non-empty billId means the consult still needs payment, so the
                   // click goes to PayActivity; otherwise it opens the details page. This reads
                   // serviceSetData and its consult bean directly, which loadDoctorInfo fills; the
                   // button sits inside layoutConsultData, shown only when that bean is non-null.
                   if((serviceSetData.getConsultBean().getBillId()!=null)&&!("".equals(serviceSetData.getConsultBean().getBillId()))){
                       Intent intent = new Intent(getContext(), PayActivity.class);
                       intent.putExtra("billId", serviceSetData.getConsultBean().getBillId());
                       intent.putExtra("amount",serviceSetData.getConsultBean().getAmount());
                       startActivity(intent);
                       MediaSessionCompat.overrideOpenTransition(getActivity());
                   }else{
                       // The record id and the bean's doctor flag go to the Flutter details tab as
                       // "conRecId" and "isRole".
                       paramsMap.put("conRecId",serviceSetData.getConsultBean().getConRecId());
                       paramsMap.put("isRole", serviceSetData.getConsultBean().getIsDlDoc());
                       FlutterMainActivity.startFlutterForResult(this, "/consultationDetailsTab", paramsMap,100);
                   }
                }
                break;
            case R.id.layout_consult_list:    //查看咨询列表
                // The role worked out in onViewCreated tells the list page which view to show,
                // e.g. 1 for a role 2 doctor.
                paramsMap.put("isRole", consultRole);
                FlutterMainActivity.startFlutterForResult(this, "/consultationAllListPage", paramsMap,100);
                break;
            case R.id.iv_consult:
                //咨询广告区
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1); //拨打电话权限
                } else {
                    showCallDialog();
                }
                break;
            case R.id.tv_video_diag_home://视频问诊
                // The isKfDoctor case comes first: it opens scheduling with type 2, and its break
                // leaves the switch, so a doctor holding both roles never reaches the type 1
                // branch.
                if(isKfDoctor) {
                    //康复医生 跳转出诊设置界面
                    if (!MediaSessionCompat.warnIfOffline(getContext())) {
                        paramsMap.put("type", 2);
                        FlutterMainActivity.startFlutterForResult(this, "/setScheduling", paramsMap, 100);
                    }
                    break;
                }
                // Consult doctors get type 1. If neither flag is set, the click does nothing.
                if(isConsultDoctor) {
                    //会诊医生 跳转出诊设置界面
                    if (!MediaSessionCompat.warnIfOffline(getContext())) {
                        paramsMap.put("type", 1);
                        FlutterMainActivity.startFlutterForResult(this, "/setScheduling", paramsMap, 100);
                    }
                }
                break;
            // Same routing as the three fee buttons: type 2 when isKfDoctor is set, else type 1
            // for a consult doctor, else nothing.
            case R.id.tv_serviceset_home:
                //会诊医生 跳转出诊设置界面
                if(isKfDoctor) {
                    //康复医生 跳转出诊设置界面
                    if (!MediaSessionCompat.warnIfOffline(getContext())) {
                        paramsMap.put("type", 2);
                        FlutterMainActivity.startFlutterForResult(this, "/setScheduling", paramsMap, 100);
                    }
                    break;
                }
                if(isConsultDoctor) {
                    //会诊医生 跳转出诊设置界面
                    if (!MediaSessionCompat.warnIfOffline(getContext())) {
                        paramsMap.put("type", 1);
                        FlutterMainActivity.startFlutterForResult(this, "/setScheduling", paramsMap, 100);
                    }
                }
                break;
            case R.id.iv_jz_school://校园诊室
                if (!MediaSessionCompat.warnIfOffline(getContext())) {
                    // Reads the admin flag straight from MApplication.userInfo, so this route
                    // needs a logged-in user with data loaded.
                    paramsMap.put("docController",MApplication.userInfo.getData().getAdminFlag());
                    FlutterMainActivity.startFlutterForResult(this, "/campusTestingTab", paramsMap,100);
                }
                //急诊 校园问诊广告区
                break;
            case R.id.iv_jz_check://初分诊
                if (!MediaSessionCompat.warnIfOffline(getContext())) {
                    // Same admin flag extra as the campus route, sent to the first-visit tab.
                    paramsMap.put("docController",MApplication.userInfo.getData().getAdminFlag());
                    FlutterMainActivity.startFlutterForResult(this, "/firstVisitTab",paramsMap,100);
                }
                break;
            case R.id.tv_basic_info:
                if (!MediaSessionCompat.warnIfOffline(getContext())) {
                    //会诊医生 未认证跳转认证界面  已认证跳转认证详情界面
                    if(realNameFlag==0){
                        // 0 means not yet verified, so the click opens the verification flow. Any
                        // other value shows the stored identity details instead.
                        MediaSessionCompat.startPersonVerify(getContext());
                    }else{
                        // The details page needs name, sex and id number from the last load.
                        // Before any load succeeds, the click does nothing.
                        if(serviceSetData!=null){
                            paramsMap.put("nameStr",serviceSetData.getDoctorName());
                            paramsMap.put("sexStr",serviceSetData.getDocSex());
                            paramsMap.put("idNoStr",serviceSetData.getDocIdNo());
                            FlutterMainActivity.startFlutterForResult(this, "/mineAuthenticationInfo", paramsMap,100);
                        }
                    }
                }
                break;
            case R.id.iv_order://急诊科预约挂号
                // The registration page opens with an empty map.
                if (!MediaSessionCompat.warnIfOffline(getContext())) {
                    //急诊科医生 跳转急诊科预约挂号
                    FlutterMainActivity.startFlutterForResult(this, "/registerTabPage", paramsMap,100);
                }
                break;
            case R.id.tv_order_home:
                //急诊科医生 跳转出诊设置界面
                if (!MediaSessionCompat.warnIfOffline(getContext())) {
                    // Type 3 sends the scheduling screen to the setup used for the order panel, as
                    // against 1 and 2 above.
                    paramsMap.put("type", 3);
                    FlutterMainActivity.startFlutterForResult(this, "/setScheduling", paramsMap, 100);
                }
                break;
            case R.id.tv_imgtext_diag_home://图文问诊
                // Same routing order as the video button: the isKfDoctor case, then the consult
                // doctor case, then nothing.
                if(isKfDoctor) {
                    //康复医生 跳转出诊设置界面
                    if (!MediaSessionCompat.warnIfOffline(getContext())) {
                        paramsMap.put("type", 2);
                        FlutterMainActivity.startFlutterForResult(this, "/setScheduling", paramsMap, 100);
                    }
                    break;
                }
                if(isConsultDoctor) {
                    //会诊医生 跳转出诊设置界面
                    if (!MediaSessionCompat.warnIfOffline(getContext())) {
                        paramsMap.put("type", 1);
                        FlutterMainActivity.startFlutterForResult(this, "/setScheduling", paramsMap, 100);
                    }
                }
                break;
            case R.id.tv_phone_diag_home://电话问诊
                // Same routing as the other fee buttons.
                if(isKfDoctor) {
                    //康复医生 跳转出诊设置界面
                    if (!MediaSessionCompat.warnIfOffline(getContext())) {
                        paramsMap.put("type", 2);
                        FlutterMainActivity.startFlutterForResult(this, "/setScheduling", paramsMap, 100);
                    }
                    break;
                }
                if(isConsultDoctor) {
                    //会诊医生 跳转出诊设置界面
                    if (!MediaSessionCompat.warnIfOffline(getContext())) {
                        paramsMap.put("type", 1);
                        FlutterMainActivity.startFlutterForResult(this, "/setScheduling", paramsMap, 100);
                    }
                }
                break;
        }
    }
/**
 * 视图初始化
 */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView and viewInitialized are inherited from BaseFragment. Every view is looked up
        // again on each call, so the fields always point at the current view tree.
        groupTabSwitch = (RadioGroup) rootView.findViewById(R.id.group_tabswitch_home);
        tvImgtextDiag = (TextView) rootView.findViewById(R.id.tv_imgtext_diag_home);
        tvImgtextDiag.setOnClickListener(this);
        tvPhoneDiag = (TextView) rootView.findViewById(R.id.tv_phone_diag_home);
        tvPhoneDiag.setOnClickListener(this);
        tvVideoDiag = (TextView) rootView.findViewById(R.id.tv_video_diag_home);
        tvVideoDiag.setOnClickListener(this);
        tvTodayNum = (TextView) rootView.findViewById(R.id.tv_todaynum_home);
        tvReceptionTime = (TextView) rootView.findViewById(R.id.tv_receptiontime_home);
        tvWaitingNum = (TextView) rootView.findViewById(R.id.tv_waitingnum_home);
        tvReceivingNum = (TextView) rootView.findViewById(R.id.tv_receivingnum_home);
        ivLogoHome = (ImageView)rootView.findViewById(R.id.iv_logo_home);
        tvDocName = (TextView)rootView.findViewById(R.id.tv_doc_name);
        ivDocHead = (RImageView)rootView.findViewById(R.id.iv_doc_head);
        tvDocTitle = (TextView)rootView.findViewById(R.id.tv_doc_title);
        tvDocOrg = (TextView)rootView.findViewById(R.id.tv_doc_org);
        tvServiceNum = (TextView)rootView.findViewById(R.id.tv_service_num);
        tvEvaluateNum = (TextView)rootView.findViewById(R.id.tv_evaluate_num);
        tvSatisNum = (TextView)rootView.findViewById(R.id.tv_satis_num);
        tvConsultNum = (TextView)rootView.findViewById(R.id.tv_consult_num);
        tvConsultName = (TextView)rootView.findViewById(R.id.tv_consult_name);
        tvConsultSex = (TextView)rootView.findViewById(R.id.tv_consult_sex);
        tvConsultAge = (TextView)rootView.findViewById(R.id.tv_consult_age);
        tvConsultDiag = (TextView)rootView.findViewById(R.id.tv_consult_diag);
        tvConsultTime = (TextView)rootView.findViewById(R.id.tv_consult_time);
        layoutConsult = (LinearLayout)rootView.findViewById(R.id.layout_consult);
        layoutConsultData=(LinearLayout)rootView.findViewById(R.id.layout_consult_data);
        ivConsult = (ImageView) rootView.findViewById(R.id.iv_consult);
        ivConsult.setOnClickListener(this);
        ivJzSchool = (ImageView)rootView.findViewById(R.id.iv_jz_school);
        ivJzSchool.setOnClickListener(this);
        ivJzCheck = (ImageView)rootView.findViewById(R.id.iv_jz_check);
        ivJzCheck.setOnClickListener(this);
        layoutContent = (FrameLayout) rootView.findViewById(R.id.layout_content);
        rbtnWaiting = (RadioButton)rootView.findViewById(R.id.rbtn_waiting_home);
        rbtnReceiving = (RadioButton)rootView.findViewById(R.id.rbtn_receiving_home);
        layoutJzcw = (LinearLayout)rootView.findViewById(R.id.layout_jzcw);
        tvBasicInfo = (TextView)rootView.findViewById(R.id.tv_basic_info);
        tvBasicInfo.setOnClickListener(this);
        tvServicesetHome = (TextView)rootView.findViewById(R.id.tv_serviceset_home);
        tvServicesetHome.setOnClickListener(this);
        tvServerName = (TextView)rootView.findViewById(R.id.tv_server_name);
        layoutOrder = (LinearLayout)rootView.findViewById(R.id.layout_order);
        ivOrder = (ImageView)rootView.findViewById(R.id.iv_order);
        ivOrder.setOnClickListener(this);
        tvOrderHome = (TextView)rootView.findViewById(R.id.tv_order_home);
        tvOrderHome.setOnClickListener(this);
        //初始化3个医生区域
        layoutNo = (LinearLayout)rootView.findViewById(R.id.layout_no);
        tvConsultLook=(TextView)rootView.findViewById(R.id.tv_consult_look);
        // The button's meaning switches between pay and view in loadDoctorInfo, and onClick uses
        // the same billId test to decide.
        tvConsultLook.setOnClickListener(this);
        //查看咨询列表
        layoutConsultList=(LinearLayout)rootView.findViewById(R.id.layout_consult_list);
        layoutConsultList.setOnClickListener(this);

        //医生角色分配
        isConsultDoctor=false;
        // Flags are cleared before the loops so that a rebuilt view does not keep roles from an
        // earlier pass; only true values are set below.
        hasOnlineRole=false;
        hasSpecialRole=false;
        isKfDoctor=false;
        canOrder=false;
        hasConsultRole=false;
        hasService13=false;
        List<LoginUserInfo.DataBean.DocRolesBean> docRolesBeans = null;
        // With no user or no data, both lists stay null, every flag stays false and the screen
        // shows only the common panels.
        if (!(MApplication.userInfo == null || MApplication.userInfo.getData() == null)) {
            docRolesBeans = MApplication.userInfo.getData().getDocRoles();
        }
        if (docRolesBeans != null) {
            // Each role is checked on its own, so one doctor can hold several flags. When both
            // role 2 and role 3 are listed, consultRole goes back to DEFAULT_ROLE.
            for (LoginUserInfo.DataBean.DocRolesBean docRole : docRolesBeans) {
                // Each id is tested with its own if rather than else-if, so one entry can only set
                // its own flag, but a list can set many.
                if (docRole.getDoctorroleId() == 22) {
                    isConsultDoctor = true;
                }
                if (docRole.getDoctorroleId() == 3) {
                    consultRole = 4;
                }
                if (docRole.getDoctorroleId() == 2) {
                    consultRole = 1;
                }
                // Tested before hasOnlineRole is set for the current entry, so only a second 2 or
                // 3 entry resets the role. Traced: [3] gives 4; [3, 2] gives 4, then 1, then 0.
                if ((docRole.getDoctorroleId() == 2 || docRole.getDoctorroleId() == 3) && hasOnlineRole) {
                    consultRole = DEFAULT_ROLE;
                }
                if (docRole.getDoctorroleId() == 2 || docRole.getDoctorroleId() == 3) {
                    hasOnlineRole = true;
                }
                if (docRole.getDoctorroleId() == 27) {
                    hasSpecialRole = true;
                }
                if (docRole.getDoctorroleId() == 20) {
                    isKfDoctor = true;
                }
                if (docRole.getDoctorroleId() == 28) {
                    canOrder = true;
                }
                // Either id 24 or id 25 sets hasConsultRole, which is passed on to
                // RecoveryListFragment.
                if (docRole.getDoctorroleId() == 24 || docRole.getDoctorroleId() == 25) {
                    hasConsultRole = true;
                }
            }
        }
        List<LoginUserInfo.DataBean.ServicesBean> servicesBean = null;
        if (!(MApplication.userInfo == null || MApplication.userInfo.getData() == null)) {
            servicesBean = MApplication.userInfo.getData().getServices();
        }
        if (servicesBean != null) {
            for (LoginUserInfo.DataBean.ServicesBean service : servicesBean) {
                // The service counts only when its status is also 1. An entry for 13 with any
                // other status leaves hasService13 false.
                if (service.getServiceId() == 13&&service.getStatus()==1) {
                    hasService13 = true;
                }
            }
        }
        Logger.traceEntry("===================================" + isKfDoctor);

        // Status bar color, title offset and dark icons are set on each view creation, since the
        // host activity may have changed them.
        MediaSessionCompat.setStatusBarColor(getActivity(), getContext().getColor(R.color.b20));
        MediaSessionCompat.fitTitleUnderStatusBar(getActivity(),null);
        MediaSessionCompat.setDarkStatusBarIcons(getActivity());
        //头像加载
        kfImageLoader = new ImageLoader(getContext(),2);
        imageLoader = new ImageLoader(getContext(),1);
        //是否展示挂号预约
          layoutOrder.setVisibility(View.GONE);
          if(canOrder){
            layoutOrder.setVisibility(View.VISIBLE);
          }
        //服务名称及切换按钮文字
        if(isKfDoctor||isConsultDoctor) {
            String serverName_tv = "";
            String subText_rb = "";
            String receivingText_rb = "";
            if (isKfDoctor) {
                serverName_tv = "康复指导";
                subText_rb = "待指导";
                receivingText_rb = "待取消确认";
            }else {
                serverName_tv = "在线问诊";
                subText_rb = "待接诊";
                receivingText_rb = "接诊中";
            }
            tvServerName.setText(serverName_tv);
            rbtnWaiting.setText(subText_rb);
            rbtnReceiving.setText(receivingText_rb);

        }

        // Receiver registration, child fragment setup, tab listener and banner sizing run only
        // while viewInitialized is false. The method sets it true at the end, so a second view
        // creation does not register the receiver twice.
        if (!viewInitialized) {
            messageReceiver = new MessageReceiver();
            // Each broadcast with IntentActions.imAction goes to MessageReceiver, which reloads
            // the screen after a delay.
            getActivity().registerReceiver(messageReceiver, new IntentFilter(IntentActions.imAction));
            //根据角色来选择接诊列表
            // 1.  出现待接诊listView
            if(isKfDoctor||isConsultDoctor) {
                layoutNo.setVisibility(View.VISIBLE);
                FragmentManager manager = getChildFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if(isKfDoctor){
                    // Starts on the waiting tab with list type "1"; the tab listener uses "2" for
                    // the second tab.
                    scheduleFragment= RecoveryListFragment.newInstance(this, "1", hasService13,hasConsultRole);
                    transaction.replace(R.id.layout_content, scheduleFragment);
                }else{
                    // The consult list starts with type "2" and switches to "3" for the second
                    // tab.
                    consultFragment= InquiryListFragment.newInstance(this, "2");
                    transaction.replace(R.id.layout_content, consultFragment);
                }

                //将fragment装入FrameLayout中
                transaction.commit();
                //接诊和接诊中等按钮点击事件、菜单
                groupTabSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each tab change builds a new list fragment and replaces the frame
                        // content, overwriting scheduleFragment or consultFragment so that later
                        // refreshData calls reach the one on screen.
                        switch (checkedId) {
                            case R.id.rbtn_waiting_home:
                                if(isKfDoctor){
                                    scheduleFragment= RecoveryListFragment.newInstance(HomeFragment.this, "1",hasService13,hasConsultRole);
                                    FragmentManager manager = getChildFragmentManager();
                                    FragmentTransaction transaction = manager.beginTransaction();
                                    transaction.replace(R.id.layout_content, scheduleFragment);
                                    transaction.commit();
                                }else{
                                    consultFragment= InquiryListFragment.newInstance(HomeFragment.this, "2");
                                    FragmentManager manager = getChildFragmentManager();
                                    FragmentTransaction transaction = manager.beginTransaction();
                                    transaction.replace(R.id.layout_content, consultFragment);
                                    transaction.commit();

                                }
                                break;
                            case R.id.rbtn_receiving_home:
                                if(isKfDoctor){
                                    // Second tab for the isKfDoctor case: list type "2" with the
                                    // same service and role flags.
                                    scheduleFragment= RecoveryListFragment.newInstance(HomeFragment.this, "2",hasService13,hasConsultRole);
                                    FragmentManager manager = getChildFragmentManager();
                                    FragmentTransaction transaction = manager.beginTransaction();
                                    transaction.replace(R.id.layout_content, scheduleFragment);
                                    transaction.commit();
                                }else{
                                    // Second tab for consult doctors: list type "3".
                                    consultFragment= InquiryListFragment.newInstance(HomeFragment.this, "3");
                                    FragmentManager manager = getChildFragmentManager();
                                    FragmentTransaction transaction = manager.beginTransaction();
                                    transaction.replace(R.id.layout_content, consultFragment);
                                    transaction.commit();
                                }

                                break;
                        }
                    }
                });
            }else{
                // Doctors with neither role see no list area at all.
                layoutNo.setVisibility(View.GONE);
            }
            // The banner width is the display width in pixels, read once on first setup.
            Display currentDisplay = getActivity().getWindowManager().getDefaultDisplay();
            Point pt = new Point();
            currentDisplay.getSize(pt);
            // 初始化咨询广告（高度窗口宽度的1/5）
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivConsult.getLayoutParams();
            // The width drops the 20 dp margin, and the height keeps a 711:141 ratio through
            // integer math. Example: a 1080 px display where dpToPx returns 60 gives w = 1020 and
            // height = 1020*141/711 = 202.
            int w = pt.x-MediaSessionCompat.dpToPx(getActivity(),20.0F);//去掉左右margin
            lp.width = w;
            lp.height = w*141/711;
            ivConsult.setLayoutParams(lp);
            // All four banners share the same LayoutParams object, so they get identical sizes.
            ivJzSchool.setLayoutParams(lp);
            ivJzCheck.setLayoutParams(lp);
            ivOrder.setLayoutParams(lp);

        }
        viewInitialized = true;
    }

    @Override
    public int getLayoutId() {
        // Layout that BaseFragment inflates into rootView.
        return R.layout.fragment_home_new;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps its onFinish from opening the dialer after the fragment is
        // gone.
        if (dialCountdown != null) {
            dialCountdown.cancel();
        }
        // Matches the single registration made on first view creation.
        if (messageReceiver != null) {
            getActivity().unregisterReceiver(messageReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1 is the request code used for CALL_PHONE in onClick.
        if (requestCode == 1) {
            // An empty result, as when the request is interrupted, counts as a refusal and shows
            // the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showCallDialog();
            } else {//获取权限失败，给出相应提示框
                MediaSessionCompat.showToast(getContext(),R.string.permi_phone_storage);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings are fetched on every resume so fees, badges and verification state follow
        // changes made on other screens.
        loadDoctorInfo();
        // Only the consult list is refreshed here; the isKfDoctor list is refreshed by
        // MessageReceiver.
        if(consultFragment!=null)
            consultFragment.refreshData();
    }

    public final void loadDoctorInfo() {
        // GET to the service settings URL; the callback parses the reply into ServiceSetBean.
        ParamsBuild params = new ParamsBuild(getActivity(), ApiUrls.serviceSetUrl);
        RequestUtils.getInstance(getActivity()).get(params, new RequestUtils.CallBack(ServiceSetBean.class, getActivity()) {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Object result) {
                ServiceSetBean response = (ServiceSetBean) result;
                // Replies that arrive while the fragment is not visible are dropped, leaving
                // serviceSetData and the views as they were.
                if (!isVisible()) return;
                // Any exception while painting, such as a null data object, is printed and the
                // rest of the update is skipped; views already set keep their new values.
                try {
                    serviceSetData = response.getData();
                    //医生展示区 医生姓名 医生职称 医生单位
                    tvDocName.setText(serviceSetData.getDoctorName());
                    imageLoader.loadPatientAvatar(ivDocHead, serviceSetData.getFieldId());
                    tvDocTitle.setText(serviceSetData.getTitleName());
                    tvDocOrg.setText(serviceSetData.getOrgName());
                    //会诊医生展示区 服务人次 评价人数 满意度
                    tvServiceNum.setText(serviceSetData.getServiceTimes());
                    tvEvaluateNum.setText(serviceSetData.getEvaPepole());
                    tvSatisNum.setText(serviceSetData.getSatisfyDegree());
                    //判断认证
                    realNameFlag = serviceSetData.getRealNameFlag();
                    if(serviceSetData.getRealNameFlag()==1){
                        tvBasicInfo.setText("已认证");
                    }else{
                        tvBasicInfo.setText("立即认证");
                    }
                    //急诊
                    layoutJzcw.setVisibility(View.GONE);
                    if(hasSpecialRole){
                        layoutJzcw.setVisibility(View.VISIBLE);
                    }
                    //在线问诊会诊急诊医生展示区
                    layoutConsult.setVisibility(View.GONE);
                    if(hasOnlineRole){
                        layoutConsult.setVisibility(View.VISIBLE);
                        // 进行中会诊数量
                        if(serviceSetData.getConsultJxzNum()>1){
                            tvConsultNum.setVisibility(View.VISIBLE);
                            tvConsultNum.setText("查看进行中（"+serviceSetData.getConsultJxzNum()+"）");
                        }else{
                            tvConsultNum.setVisibility(View.GONE);
                        }
                        //最新有效会诊患者
                        if(serviceSetData.getConsultBean()!=null){
                            layoutConsultData.setVisibility(View.VISIBLE);
                            // Same billId test as the tv_consult_look click, so the label and the
                            // click action always agree: red pay style, or green view style.
                            if((serviceSetData.getConsultBean().getBillId()!=null)&&!("".equals(serviceSetData.getConsultBean().getBillId()))){
                                tvConsultLook.setText("付款");
                                tvConsultLook.setBackgroundResource(R.drawable.bg_red_rectangle_r90);
                                tvConsultLook.setTextColor(getResources().getColor(R.color.t40));
                            }else{
                                tvConsultLook.setText("立即查看");
                                tvConsultLook.setBackgroundResource(R.drawable.bg_green_shape_r90_ho);
                                tvConsultLook.setTextColor(getResources().getColor(R.color.m30));
                            }
                            tvConsultName.setText(serviceSetData.getConsultBean().getMemberName());
                            // Age and unit are joined with no separator.
                            tvConsultAge.setText(serviceSetData.getConsultBean().getAge()+serviceSetData.getConsultBean().getAgeUnit());
                            tvConsultSex.setText(serviceSetData.getConsultBean().getSex());
                            tvConsultDiag.setText("当前诊断："+serviceSetData.getConsultBean().getCurDiag());
                            // The hoped time passes through formatToMinutes before display.
                            tvConsultTime.setText("期望会诊时间："+ MediaSessionCompat.formatToMinutes(serviceSetData.getConsultBean().getHopeTime()));
                        }else{
                            layoutConsultData.setVisibility(View.GONE);
                        }
                    }else{
                        layoutConsult.setVisibility(View.GONE);
                    }
                    //医生角色加载区----
                    kfImageLoader.loadDoctorAvatar(ivLogoHome,serviceSetData.getLogoFileId());
                    String imgTexAmout = "";
                    String phoneAmout="";
                    String videoAmout="";
                    int imgTexStatus=0;
                    int phoneAmoutStatus=0;
                    int videoStatus=0;
                    String startTime = "";
                    String endTime = "";
                    // Fee buttons, daily count, reception hours and badges are updated only for
                    // these two roles.
                    if(isConsultDoctor || isKfDoctor){
                        // The isKfDoctor case shows server-made fee strings as they are; consult
                        // doctors get a "¥" prefix on the raw amount.
                        if(isKfDoctor){
                            imgTexAmout = serviceSetData.getKfchatAmonutStr();
                            phoneAmout = serviceSetData.getKfphoneAmountStr();
                            videoAmout = serviceSetData.getKfvideoAmountStr();
                            imgTexStatus = serviceSetData.getKfchatStatus();
                            phoneAmoutStatus = serviceSetData.getKfphoneStatus();
                            videoStatus = serviceSetData.getKfvideoStatus();
                        }else{
                            imgTexAmout ="¥"+serviceSetData.getChatAmonut();
                            phoneAmout = "¥"+serviceSetData.getPhoneAmount();
                            videoAmout = "¥"+serviceSetData.getVideoAmount();
                            imgTexStatus = serviceSetData.getChatStatus();
                            phoneAmoutStatus = serviceSetData.getPhoneStatus();
                            videoStatus = serviceSetData.getVideoStatus();
                        }
                        // Status 0 shows the not-opened label in gray; any other value shows the
                        // fee in green.
                        if(imgTexStatus==0)
                        {
                            tvImgtextDiag.setText("图文问诊 未开通");
                            tvImgtextDiag.setBackgroundResource(R.drawable.bg_gray_shape_r90);
                            tvImgtextDiag.setTextColor(ContextCompat.getColor(getContext(), R.color.t20));
                        }else{
                            tvImgtextDiag.setText("图文问诊 "+imgTexAmout);
                            tvImgtextDiag.setBackgroundResource(R.drawable.bg_green2_shape_r90_ho);
                            tvImgtextDiag.setTextColor(ContextCompat.getColor(getContext(), R.color.m30));
                        }
                        if(phoneAmoutStatus==0)
                        {
                            tvPhoneDiag.setText("电话问诊 未开通");
                            tvPhoneDiag.setBackgroundResource(R.drawable.bg_gray_shape_r90);
                            tvPhoneDiag.setTextColor(ContextCompat.getColor(getContext(), R.color.t20));
                        }else{
                            tvPhoneDiag.setText("电话问诊 "+phoneAmout);
                            tvPhoneDiag.setBackgroundResource(R.drawable.bg_green2_shape_r90_ho);
                            tvPhoneDiag.setTextColor(ContextCompat.getColor(getContext(), R.color.m30));
                        }
                        if(videoStatus==0)
                        {
                            tvVideoDiag.setText("视频问诊 未开通");
                            tvVideoDiag.setBackgroundResource(R.drawable.bg_gray_shape_r90);
                            tvVideoDiag.setTextColor(ContextCompat.getColor(getContext(), R.color.t20));
                        }else{
                            tvVideoDiag.setText("视频问诊 "+videoAmout);
                            tvVideoDiag.setBackgroundResource(R.drawable.bg_green2_shape_r90_ho);
                            tvVideoDiag.setTextColor(ContextCompat.getColor(getContext(), R.color.m30));
                        }
                        // Shows served over the limit; a limit of 0 or less is shown as 200.
                        // Example: a consult doctor with jrMax 5 and maxNum 0 shows "今日接诊：5 /
                        // 200".
                        tvTodayNum.setText("今日接诊："+(isKfDoctor?serviceSetData.getTodayNum():serviceSetData.getJrMax())+" / "+
                        ((isKfDoctor?serviceSetData.getTotalNum()>0:serviceSetData.getMaxNum()>0)?(isKfDoctor?serviceSetData.getTotalNum():serviceSetData.getMaxNum()):200));
                        // Empty or null times fall back to 08:00 and 17:00, e.g. empty start and
                        // end "18:00" show "08:00 - 18:00".
                        startTime = TextUtils.isEmpty(serviceSetData.getStartTimeStr())?"08:00":serviceSetData.getStartTimeStr();
                        endTime = TextUtils.isEmpty(serviceSetData.getEndTimeStr())?"17:00":serviceSetData.getEndTimeStr();
                        tvReceptionTime.setText("接诊时间："+startTime+" - "+endTime);
                        // The waiting badge only toggles visibility; its text is not set here.
                        if(serviceSetData.getDjzUnReadNum()>0) {
                            tvWaitingNum.setVisibility(View.VISIBLE);
                        }else{
                            tvWaitingNum.setVisibility(View.GONE);
                        }
                        if(serviceSetData.getJzzUnReadNum()>0) {
                            tvReceivingNum.setVisibility(View.VISIBLE);
                            // Counts above 99 are capped: 150 shows "99+", 7 shows "7".
                            if(serviceSetData.getJzzUnReadNum()>99){
                                tvReceivingNum.setText("99+");
                            }else{
                                tvReceivingNum.setText(String.valueOf(serviceSetData.getJzzUnReadNum()));
                            }
                        }else{
                            tvReceivingNum.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    // The error is only printed; the next resume or IM broadcast tries the load
                    // again.
                    e.printStackTrace();
                }

            }
        });
    }

    //拨打咨询电话
    public final void showCallDialog() {
        // 11000 ms in 1000 ms steps, so the timer ticks about once a second and calls onFinish
        // after about eleven seconds.
        dialCountdown = new DialCountdown(11000, 1000);
        // Each call builds a new dialog and timer and overwrites both fields.
        callDialog = new ConfirmDialog(getContext()) {
            @Override
            public void onCancel() {
                // The timer must stop before the dialog closes, or onFinish would still open the
                // dialer.
                dialCountdown.cancel();
                dismiss();
            }

            @Override
            public void onConfirm() {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call itself.
                dialCountdown.cancel();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:5550100");
                intent.setData(data);
                startActivity(intent);
            }
        };
        // The timer starts before the dialog is shown; onTick soon replaces the starting button
        // text.
        dialCountdown.start();
        callDialog.messageView.setText("拨打5550100可为您立即联系专家，\n是否确定拨打");
        callDialog.confirmButton.setText("确定(10秒)");
        callDialog.cancelButton.setText("取消");
        callDialog.show();

    }

    /**
     * Counts down on the confirm button and, when time runs out, closes the dialog and opens the
     * dialer as if confirmed. It reads the outer callDialog and dialCountdown fields.
     */
    public class DialCountdown extends CountDownTimer {
        public DialCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Reached only if neither button stopped the timer first.
            callDialog.confirmButton.setText("确定拨打");
            callDialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:5550100");
            intent.setData(data);
            startActivity(intent);
            dialCountdown.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 9500 ms left shows 9 seconds.
            callDialog.confirmButton.setText("确定拨打（" + millisUntilFinished / 1000 + "秒）");
        }
    }

    /**
     * Registered only for IntentActions.imAction in onViewCreated.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.traceEvent("IMBroadcast");
            // The Handler is made on the thread running onReceive, and the reload waits 2000 ms
            // after each broadcast; several broadcasts in a row each schedule their own reload.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the reload when the fragment is no longer visible.
                    if (!isVisible()) return;
                    loadDoctorInfo();
                    // Refreshes only the list that matches the current role, mirroring the choice
                    // made on first setup.
                    if(isKfDoctor){
                        if(scheduleFragment!=null)
                            scheduleFragment.refreshData();
                    }else{
                        if(consultFragment!=null)
                            consultFragment.refreshData();
                    }
                }
            }, 2000);
        }
    }


}
