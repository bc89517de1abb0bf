/*
 * Builds the signed-in doctor's "mine" page and routes taps on it to other screens. onViewCreated
 * binds the header, earnings, shortcut rows and service grid, and registers the fragment as the
 * click listener for the tappable views. On each resume, every boolean role and service flag is
 * cleared and rebuilt from MApplication.userInfo. Those flags then decide which rows are shown and
 * which items fill the service grid, and a GET to the doctor-info URL is sent with a
 * MineInfoCallback. onClick runs an offline check and then opens the matching screen, mostly
 * Flutter routes started for result with request code 100; the withdraw button first walks a
 * staged status check.
 */
package app.clinic.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.common.view.CircleFrameLayout;
import com.rallefen.ihdoctor.common.view.MGridView;
import com.rallefen.ihdoctor.common.view.RImageView;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.flutter.activity.AdministrationActivity;
import com.rallefen.ihdoctor.flutter.activity.ApplyListActivity;
import com.rallefen.ihdoctor.flutter.activity.PrescriptionNotesActivity;
import com.rallefen.ihdoctor.main.activity.QrCodeActivity;
import com.rallefen.ihdoctor.main.bean.LoginUserInfo;
import com.rallefen.ihdoctor.main.bean.MineServiceItemBean;
import com.rallefen.ihdoctor.main.bean.MineUserInfoBean;

import com.rallefen.ihdoctor.BaseFragment;
import app.doctor.client.common.dialog.ConfirmDialog;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.ImageLoader;
import f.p.a.k.util.Logger;
import app.inquiry.adapter.MineServiceAdapter;
import app.clinic.core.widget.dialog.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own View.OnClickListener, so a single switch on the view id in onClick handles every
 * view registered in onViewCreated.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener{
    public LinearLayout prescriptionLayout,orgBindLayout;
    public RelativeLayout administrationLayout;
    /**
     * Earnings and organisation-name text views, looked up in onViewCreated by their layout ids.
     */
    public TextView balanceView,commissionTotalView,monthCommissionView,orgNameView;
    public MGridView serviceGrid;
    //服务
    public MineServiceAdapter serviceAdapter;
    //设置
    public ImageView settingView,qrCodeView;
    public RImageView doctorHeadImage;
    public TextView docNameView,docTitleView,departmentView,phoneView,timeView,withdrawButton;
    /**
     * hrLayout is hidden together with qrCodeView when the doctor holds the hidden role; the other
     * rows are click targets whose visibility onResume sets.
     */
    public LinearLayout hrLayout,applyListLayout,shiftLayout,connectLayout,loginPhoneLayout,setPasswordLayout,permissionLayout;

    public CircleFrameLayout headLayout;
    //用户信息
    public MineUserInfoBean userInfo;
    /**
     * Created in onViewCreated with the fragment's context and the value 3.
     */
    public ImageLoader loadingHelper;

    //医生登录手机号
    public String phoneNumber = "";
    /**
     * True only when a service with id 13 has status 1; despite its name, it controls whether the
     * apply-list row is visible.
     */
    public boolean bankCardService = false;
    /**
     * True only when a service with id 14 has status 1; it controls whether the
     * organisation-binding row is visible.
     */
    public boolean withdrawService = false;
    public boolean chineseMedicineRole = false;//中药处方角色
    public boolean westMedicineRole = false;//西药处方角色
    public boolean hiddenRole = false;//隐藏角色
    /**
     * Set by doctor role 22; it shows the shift row and adds the reception-settings and
     * online-consultation grid items.
     */
    public boolean remoteConsultRole = false;
    /**
     * Set by doctor role 2 or 3; it adds the remote-consultation grid item.
     */
    public boolean hospitalRole = false;
    public boolean rehabRole = false;//康复角色
    public boolean appointmentRole = false;//预约挂号角色
    /**
     * Set when service 24 has status 1; it alone decides whether the administration row is shown.
     */
    public boolean serviceVisible = false;
    /**
     * Empty or null means no organisation is bound, and only then does a tap on the binding row
     * open the binding route.
     */
    public String boundOrgId = "";
    /**
     * For this status and the two below, 0 means the step is not done and blocks withdrawal; any
     * other value lets the withdraw flow pass that step.
     */
    public int cardAuthStatus = 0;//医生实名认证状态
    public int bankCardStatus = 0;//绑定银行卡状态
    public int withdrawPasswordStatus = 0;//提现密码状态
    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The lookups below read rootView, so they come after the superclass call.
        super.onViewCreated(view, savedInstanceState);
        qrCodeView = rootView.findViewById(R.id.iv_qrcode);
        qrCodeView.setOnClickListener(this);
        doctorHeadImage = rootView.findViewById(R.id.image_doctor_head);
        docNameView = rootView.findViewById(R.id.tv_doc_name);
        docTitleView = rootView.findViewById(R.id.tv_doc_ysname);
        departmentView = rootView.findViewById(R.id.tv_doc_decpname);
        phoneView = rootView.findViewById(R.id.tv_phone);
        timeView = rootView.findViewById(R.id.tv_time);
        hrLayout = rootView.findViewById(R.id.ll_mine_hr);
        administrationLayout = rootView.findViewById(R.id.rl_layout_yjgl);
        administrationLayout.setOnClickListener(this);
        applyListLayout = rootView.findViewById(R.id.ll_apply_list);
        applyListLayout.setOnClickListener(this);
        prescriptionLayout = rootView.findViewById(R.id.ll_mine_ykcfj);
        prescriptionLayout.setOnClickListener(this);
        orgBindLayout = rootView.findViewById(R.id.ll_org_bind);
        orgBindLayout.setOnClickListener(this);
        orgNameView = rootView.findViewById(R.id.tv_org_name);
        shiftLayout = rootView.findViewById(R.id.ll_mine_hbjl);
        shiftLayout.setOnClickListener(this);
        serviceGrid = rootView.findViewById(R.id.view_gird_mine_serve);
        balanceView = rootView.findViewById(R.id.tv_ye_num);
        commissionTotalView = rootView.findViewById(R.id.tv_yjhj_num);
        monthCommissionView = rootView.findViewById(R.id.tv_byyj_num);
        settingView = rootView.findViewById(R.id.iv_setting);
        settingView.setOnClickListener(this);
        withdrawButton = rootView.findViewById(R.id.tv_btn_tx);
        withdrawButton.setOnClickListener(this);
        headLayout = rootView.findViewById(R.id.fl_picdoctor_head);
        headLayout.setOnClickListener(this);
        loginPhoneLayout = rootView.findViewById(R.id.ll_login_phone);
        loginPhoneLayout.setOnClickListener(this);
        setPasswordLayout = rootView.findViewById(R.id.ll_setPassword);
        setPasswordLayout.setOnClickListener(this);
        permissionLayout = rootView.findViewById(R.id.ll_permission);
        permissionLayout.setOnClickListener(this);
        connectLayout = rootView.findViewById(R.id.ll_connect);
        connectLayout.setOnClickListener(this);
        // The status bar colour, the title offset and dark status icons are applied to the host
        // activity every time the view is created.
        MediaSessionCompat.setStatusBarColor(getActivity(), getContext().getColor(R.color.b20));
        MediaSessionCompat.fitTitleUnderStatusBar(getActivity(),null);
        MediaSessionCompat.setDarkStatusBarIcons(getActivity());

        loadingHelper = new ImageLoader(getContext(),3);

        // The adapter gets the fragment itself; its item list is filled in onResume, so the grid
        // stays empty until the first resume.
        serviceAdapter = new MineServiceAdapter(this);
        serviceGrid.setAdapter(serviceAdapter);
    }

    @Override
    public void onClick(View v) {
        // Every destination starts with request code 100. In most branches a true result from warnIfOffline
        // ends the tap before any navigation.
        switch (v.getId()) {
            case R.id.iv_qrcode:
                // The QR screen is opened with a plain startActivity, so, unlike most branches, no
                // result comes back with request code 100.
                if (MediaSessionCompat.warnIfOffline(getContext()))return;
                Intent codeIntent = new Intent(getContext(), QrCodeActivity.class);
                startActivity(codeIntent);
                break;
            case R.id.iv_setting:
                if (!MediaSessionCompat.warnIfOffline(getContext())) {
                    // The inverted form of the offline check: the route opens only when
                    // warnIfOffline returns false.
                    FlutterMainActivity.startFlutterForResult(this, "/setUp", new HashMap<>(),100);
                }
                break;
            case R.id.rl_layout_yjgl://佣金管理
                if (MediaSessionCompat.warnIfOffline(getContext()))return;
                // When the user info or its data is null, the tap does nothing. Otherwise the
                // intent carries the Flutter route under "url" and the telNo argument wrapped in a
                // SerializableMap under "params".
                if (null != userInfo && null != userInfo.getData()) {
                    HashMap<String, Object> params1 = new HashMap<>();
                    params1.put("telNo",userInfo.getData().getTelNo());
                    Intent adminIntent = new Intent(getContext(), AdministrationActivity.class);
                    adminIntent.putExtra("url", "/administrationPage");
                    BoostFlutterActivity.SerializableMap adminParams = new BoostFlutterActivity.SerializableMap();
                    adminParams.a = params1;
                    adminIntent.putExtra("params", adminParams);
                    startActivityForResult(adminIntent, 100);
                }
                break;
            case R.id.ll_apply_list://接诊申请
                if (!MediaSessionCompat.warnIfOffline(getContext())) {
                    HashMap<String, Object> params = new HashMap<>();
                    // The apply list is opened with an empty ocrecId.
                    params.put("ocrecId", "");
                    Intent applyIntent = new Intent(getContext(), ApplyListActivity.class);
                    applyIntent.putExtra("url", "/applyList");
                    BoostFlutterActivity.SerializableMap applyParams = new BoostFlutterActivity.SerializableMap();
                    applyParams.a = params;
                    applyIntent.putExtra("params", applyParams);
                    startActivityForResult(applyIntent, 100);
                }
                break;
            case R.id.ll_mine_ykcfj://已开处方笺
                if (MediaSessionCompat.warnIfOffline(getContext()))return;
                HashMap<String, Object> map = new HashMap<>();
                map.put("pid", "");
                // The two role flags are sent as 1 or 0, so a doctor with only the western role
                // sends chineseMedicineRole 0 and westMedicineRole 1, plus roleJump 2.
                map.put("chineseMedicineRole", chineseMedicineRole ? 1 : 0);
                map.put("westMedicineRole", westMedicineRole ? 1 : 0);
                map.put("roleJump", 2);
                Intent prescriptionIntent = new Intent(getContext(), PrescriptionNotesActivity.class);
                prescriptionIntent.putExtra("url", "/sendedPrescrip");
                BoostFlutterActivity.SerializableMap prescriptionParams = new BoostFlutterActivity.SerializableMap();
                prescriptionParams.a = map;
                prescriptionIntent.putExtra("params", prescriptionParams);
                startActivityForResult(prescriptionIntent, 100);
                break;
            case R.id.ll_org_bind://机构绑定
                if (MediaSessionCompat.warnIfOffline(getContext()))return;
                // When an organisation is already bound, only a toast is shown and no screen
                // opens.
                if (TextUtils.isEmpty(boundOrgId)) {
                    FlutterMainActivity.startFlutterForResult(this, "/hospitalBinding", new HashMap<>(),100);
                } else {
                    MediaSessionCompat.showToast(getContext(),"您的账号已绑定");
                }
                break;
            case R.id.ll_mine_hbjl://换班
                if (MediaSessionCompat.warnIfOffline(getContext()))return;
                FlutterMainActivity.startFlutterForResult(this, "/switchWork", new HashMap<>(),100);
                break;
            case R.id.tv_btn_tx://提现
                //1.实名认证
                if (MediaSessionCompat.warnIfOffline(getContext()))return;
                // The three checks run in order, and each failing one shows its dialog and
                // returns, so a later check runs only when every earlier status is nonzero.
                // Example: cardAuthStatus 1 and bankCardStatus 0 leads to the bank-card dialog.
                if (cardAuthStatus == 0) {
                    TipDialog realNameDialog = new TipDialog(getContext()) {
                        @Override
                        public void onConfirm() {
                            //去认证
                            this.dismiss();
                            // The dialog is dismissed before the verification flow starts.
                            MediaSessionCompat.startPersonVerify(getContext());
                        }
                    };
                    realNameDialog.contentView.setText("· 需实名认证完成后，才可进行佣金提现。");
                    realNameDialog.setCancelable(false);
                    realNameDialog.show();
                    return;
                }
                //2.绑定银行卡
                if (bankCardStatus == 0) {
                    // The bank-card route needs the doctor's name from userInfo; when that data is
                    // null, no dialog appears but the tap still returns.
                    if (null != userInfo && null != userInfo.getData()) {
                        ConfirmDialog bankCardDialog = new ConfirmDialog(getContext()) {
                            @Override
                            public void onCancel() {
                                //取消
                                this.dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                //去绑定
                            this.dismiss();
                            HashMap<String, Object> text = new HashMap<>();
                            text.put("type",2);
                            text.put("docName",userInfo.getData().getDoctorName());
                            // Inside the anonymous dialog, this is the dialog itself, so
                            // MineFragment.this is passed to receive the result.
                            FlutterMainActivity.startFlutterForResult(MineFragment.this,"/bankCardAdd",text,100);
                            }
                        };
                        bankCardDialog.confirmButton.setText("确定");
                        bankCardDialog.cancelButton.setText("取消");
                        bankCardDialog.messageView.setText("您还未绑定银行卡，请先绑定银行卡！");
                        bankCardDialog.show();
                    }
                    return;
                }
                //3.提现密码
                if (withdrawPasswordStatus == 0) {
                    ConfirmDialog withdrawPasswordDialog = new ConfirmDialog(getContext()) {
                        @Override
                        public void onCancel() {
                            //取消
                            this.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            //去设置
                            this.dismiss();
                            HashMap<String, Object> text = new HashMap<>();
                            // The password-setup route gets type 1 and status 2.
                            text.put("type",1);
                            text.put("status",2);
                            FlutterMainActivity.startFlutterForResult(MineFragment.this,"/setWithdrawalPsw",text,100);
                        }
                    };
                    withdrawPasswordDialog.confirmButton.setText("确定");
                    withdrawPasswordDialog.cancelButton.setText("取消");
                    withdrawPasswordDialog.messageView.setText("请设置提现密码！");
                    withdrawPasswordDialog.show();
                    return;
                }
                //4.提现
                FlutterMainActivity.startFlutterForResult(this,"/monetApply",new HashMap<>(),100);
                break;
            case R.id.fl_picdoctor_head:
                if (!MediaSessionCompat.warnIfOffline(getContext())) {
                    FlutterMainActivity.startFlutterForResult(this, "/userInfo", new HashMap<>(),100);
                }
                break;
            case R.id.ll_login_phone:
                if (!MediaSessionCompat.warnIfOffline(getContext())) {
                    FlutterMainActivity.startFlutterForResult(this, "/setPhoneOne", new HashMap<>(),100);
                }
                break;
            case R.id.ll_setPassword:
                //设置密码
                if (MediaSessionCompat.warnIfOffline(getContext()))return;
                HashMap<String, Object> params1 = new HashMap<>();
                params1.put("titleStr","设置密码");
                params1.put("pushType",2);
                params1.put("phoneStr",phoneNumber);
                FlutterMainActivity.startFlutterForResult(this, "/setPassWord", params1,100);
                break;
            case R.id.ll_permission:
                if (MediaSessionCompat.warnIfOffline(getContext()))return;
                // First tries the app-details settings page for this package. If starting it
                // throws, the message is logged and the general settings screen is opened instead.
                try {
                    Intent localIntent = new Intent();
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(),
                            null));
                    startActivity(localIntent);
                } catch (Exception e) {
                    Logger.traceEvent("error:" + e.getMessage());
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
                break;
            case R.id.ll_connect:
                if (MediaSessionCompat.warnIfOffline(getContext()))return;
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "5550100");
                intent.setData(data);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the superclass behaviour.
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every flag is reset before it is rebuilt, so a role or service removed since the last
        // visit does not keep its rows or grid items visible.
        bankCardService = false;
        withdrawService = false;
        westMedicineRole = false;
        chineseMedicineRole = false;
        hiddenRole = false;
        remoteConsultRole = false;
        hospitalRole = false;
        rehabRole = false;
        appointmentRole = false;
        serviceVisible = false;
        //角色控制
        List<LoginUserInfo.DataBean.ServicesBean> services = null;
        // When there is no user info or data, services stays null, the loop is skipped and the
        // three service flags stay false.
        if (null != MApplication.userInfo && MApplication.userInfo.getData() != null)
            services = MApplication.userInfo.getData().getServices();
        if (null != services) {
            for (LoginUserInfo.DataBean.ServicesBean bean : services) {
                // Only status 1 turns a flag on, and a duplicate entry cannot turn it back off
                // once set. Service ids other than 13, 14 and 24 are ignored.
                if (bean.getServiceId() == 13) {
                    if (bean.getStatus() == 1) {
                        bankCardService = true;
                    }
                } else if (bean.getServiceId() == 14) {
                    if (bean.getStatus() == 1) {
                        withdrawService = true;
                    }
                } else if (bean.getServiceId() == 24) {
                    if (bean.getStatus() == 1) {
                        serviceVisible = true;
                    }
                }
            }
        }

        List<LoginUserInfo.DataBean.DocRolesBean> roles = null;
        if (null != MApplication.userInfo && MApplication.userInfo.getData() != null)
            roles = MApplication.userInfo.getData().getDocRoles();

        if (null != roles) {
            for (LoginUserInfo.DataBean.DocRolesBean bean : roles) {
                // Each matching role id turns on one flag, and unlisted ids are ignored. Example:
                // roles 24 and 22 set westMedicineRole and remoteConsultRole and leave all the
                // others false.
                if (bean.getDoctorroleId() == 22) {
                    remoteConsultRole = true;
                } else if (bean.getDoctorroleId() == 24) {
                    //西药
                    westMedicineRole = true;
                } else if (bean.getDoctorroleId() == 25) {
                    //中药
                    chineseMedicineRole = true;
                } else if (bean.getDoctorroleId() == 26) {
                    //隐藏角色
                    hiddenRole = true;
                } else if (bean.getDoctorroleId() == 2 || bean.getDoctorroleId() == 3) {
                    hospitalRole = true;
                } else if (bean.getDoctorroleId() == 20) {
                    //康复角色
                    rehabRole = true;
                } else if (bean.getDoctorroleId() == 28) {
                    //预约挂号角色
                    appointmentRole = true;
                }
            }
        }
        // With the hidden role, the grid rebuild below is skipped entirely, so the adapter keeps
        // whatever items it held before.
        if (hiddenRole) {
            hrLayout.setVisibility(View.GONE);
            qrCodeView.setVisibility(View.GONE);
        } else {
            hrLayout.setVisibility(View.VISIBLE);
            qrCodeView.setVisibility(View.VISIBLE);
            // Items are added in a fixed order, and conditional ones are skipped. Example: with
            // only rehabRole and adminFlag 0, the grid gets items 1, 2, 3, 4, 7, 8 and 10.
            ArrayList<MineServiceItemBean> beans = new ArrayList<>();
            MineServiceItemBean bean1 = new MineServiceItemBean();
            bean1.setItemId(1);
            bean1.setName("基本信息");
            bean1.setShowDot(false);
            bean1.setPicUrl(R.mipmap.icon_mine_basicinfo);
            beans.add(bean1);

            MineServiceItemBean bean2 = new MineServiceItemBean();
            bean2.setItemId(2);
            bean2.setName("快捷回复");
            bean2.setShowDot(false);
            bean2.setPicUrl(R.mipmap.icon_mine_quickmsg);
            beans.add(bean2);

            MineServiceItemBean bean3 = new MineServiceItemBean();
            bean3.setItemId(3);
            bean3.setName("接诊设置");
            bean3.setShowDot(false);
            bean3.setPicUrl(R.mipmap.icon_mine_service);
            // Reception settings appears when any one of the three roles is present.
            if (remoteConsultRole || rehabRole || appointmentRole)
                beans.add(bean3);

            MineServiceItemBean bean4 = new MineServiceItemBean();
            bean4.setItemId(4);
            bean4.setName("患者评价");
            bean4.setShowDot(false);
            bean4.setPicUrl(R.mipmap.icon_mine_guide);
            beans.add(bean4);

            MineServiceItemBean bean5 = new MineServiceItemBean();
            bean5.setItemId(5);
            bean5.setName("在线问诊");
            bean5.setShowDot(false);
            bean5.setPicUrl(R.mipmap.icon_mine_zxwz);
            if (remoteConsultRole)
                beans.add(bean5);

            MineServiceItemBean bean6 = new MineServiceItemBean();
            bean6.setItemId(6);
            bean6.setName("远程会诊");
            bean6.setShowDot(false);
            bean6.setPicUrl(R.mipmap.icon_mine_ychz);
            if (hospitalRole)
                beans.add(bean6);

            MineServiceItemBean bean7 = new MineServiceItemBean();
            bean7.setItemId(7);
            bean7.setName("康复指导");
            bean7.setShowDot(false);
            bean7.setPicUrl(R.mipmap.icon_mine_yckf);
            if (rehabRole)
                beans.add(bean7);

            MineServiceItemBean bean8 = new MineServiceItemBean();
            bean8.setItemId(8);
            bean8.setName("视频图文");
            bean8.setShowDot(false);
            bean8.setPicUrl(R.mipmap.icon_mine_sptw);
            beans.add(bean8);

            MineServiceItemBean bean9 = new MineServiceItemBean();
            bean9.setItemId(9);
            bean9.setName("科室康复");
            bean9.setShowDot(false);
            bean9.setPicUrl(R.mipmap.icon_mine_kskf);
            // The department-rehab item needs both adminFlag 1 and the rehab role, and is left out
            // when user info is missing.
            if (null != MApplication.userInfo && MApplication.userInfo.getData() != null) {
                if (MApplication.userInfo.getData().getAdminFlag() == 1 && rehabRole)
                    beans.add(bean9);
            }
            MineServiceItemBean bean10 = new MineServiceItemBean();
            bean10.setItemId(10);
            bean10.setName("实名认证");
            bean10.setShowDot(false);
            bean10.setPicUrl(R.mipmap.icon_mine_smrz);
            beans.add(bean10);

            MineServiceItemBean bean11 = new MineServiceItemBean();
            bean11.setItemId(11);
            bean11.setName("预约挂号");
            bean11.setShowDot(false);
            bean11.setPicUrl(R.mipmap.icon_mine_yygh);
            if (appointmentRole)
                beans.add(bean11);
            // The adapter's list is replaced by the fresh list before notifying, so stale items
            // from the last resume are dropped.
            serviceAdapter.serviceItems = beans;
            serviceAdapter.notifyDataSetChanged();
        }
        // Unlike the rows below, the administration row ignores hiddenRole.
        if (serviceVisible) {
            administrationLayout.setVisibility(View.VISIBLE);
        } else {
            administrationLayout.setVisibility(View.GONE);
        }

        // The hidden role always hides the apply-list row; otherwise bankCardService decides.
        if (hiddenRole) {
            applyListLayout.setVisibility(View.GONE);
        } else {
            if (bankCardService) {
                applyListLayout.setVisibility(View.VISIBLE);
            } else {
                applyListLayout.setVisibility(View.GONE);
            }
        }
        // The prescription row needs at least one medicine role and no hidden role.
        if (hiddenRole) {
            prescriptionLayout.setVisibility(View.GONE);
        } else if (chineseMedicineRole || westMedicineRole){
            prescriptionLayout.setVisibility(View.VISIBLE);
        } else {
            prescriptionLayout.setVisibility(View.GONE);
        }
        // The hidden role always hides the binding row; otherwise withdrawService decides.
        if (hiddenRole) {
            orgBindLayout.setVisibility(View.GONE);
        } else {
            if (withdrawService) {
                orgBindLayout.setVisibility(View.VISIBLE);
            } else {
                orgBindLayout.setVisibility(View.GONE);
            }
        }
        // The shift row depends only on remoteConsultRole, so it can stay visible even for the
        // hidden role.
        if (remoteConsultRole) {
            shiftLayout.setVisibility(View.VISIBLE);
        } else {
            shiftLayout.setVisibility(View.GONE);
        }
        // A fresh doctor-info GET is sent on every resume, with the response typed as
        // MineUserInfoBean and handed to MineInfoCallback.
        ParamsBuild build = new ParamsBuild(getActivity(),ApiUrls.docInfoUrl);
        RequestUtils.getInstance(getActivity()).get(build,new MineInfoCallback(this, MineUserInfoBean.class, getActivity()));
    }
}
