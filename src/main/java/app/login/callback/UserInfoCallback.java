/*
 * Sets up MainActivity once the logged-in user's info arrives. It hides every role-dependent tab,
 * then shows either the recipel set or the home and patient set, depending on whether any doctor
 * role has id 26, and checks the matching radio button. It then stores the info in MApplication,
 * logs into the Tencent IM SDK if the SDK is logged out, and sends the doctor id to Flutter as an
 * "AppDoctorId" event. An error or a lost network shows a dialog that cannot be cancelled;
 * confirming it requests the user info again.
 */
package app.login.callback;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.main.activity.MainActivity;
import com.rallefen.ihdoctor.main.bean.LoginUserInfo;
import com.tencent.imsdk.v2.V2TIMManager;

import app.im.session.ImSession;
import app.im.session.ReconnectCallback;

import app.common.dialog.BaseDialog;

import java.util.HashMap;
import java.util.List;

public class UserInfoCallback extends RequestUtils.CallBack {

    public final MainActivity activity;

    public UserInfoCallback(MainActivity mainActivity, Class clazz, Context context) {
        super(clazz, context);
        activity = mainActivity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(Object object) {
        LoginUserInfo userInfo = (LoginUserInfo) object;
        // Everything role-specific is hidden first, so only the set chosen below ends up visible.
        activity.recipelRadio.setVisibility(View.GONE);
        activity.recipelDivider.setVisibility(View.GONE);
        activity.homeRadio.setVisibility(View.GONE);
        activity.patientRadio.setVisibility(View.GONE);
        activity.patientDivider.setVisibility(View.GONE);
        activity.consultRoomNumLayout.setVisibility(View.GONE);
        List<LoginUserInfo.DataBean.DocRolesBean> docRolesBeanList = userInfo.getData().getDocRoles();

        // getDocRoles() must not be null, or the loop throws. The loop only ever sets initialized
        // to true, so a value that is already true stays true even when the new roles lack id 26.
        for (LoginUserInfo.DataBean.DocRolesBean bean : docRolesBeanList) {
            if (bean.getDoctorroleId() == 26)
                activity.initialized = true;
        }

        // The home radio is checked in the other branch. This picks which tab starts selected for
        // the role found above.
        if (activity.initialized) {
            activity.recipelRadio.setVisibility(View.VISIBLE);
            activity.recipelDivider.setVisibility(View.VISIBLE);
            RadioButton recipelRadio = activity.findViewById(R.id.rbtn_recipel);
            recipelRadio.setChecked(true);
        } else {
            activity.homeRadio.setVisibility(View.VISIBLE);
            activity.patientRadio.setVisibility(View.VISIBLE);
            // The patient divider stays INVISIBLE: it keeps its space but is not drawn.
            activity.patientDivider.setVisibility(View.INVISIBLE);
            activity.consultRoomNumLayout.setVisibility(View.VISIBLE);
            RadioButton homeRadio = activity.findViewById(R.id.rbtn_home);
            homeRadio.setChecked(true);
        }

        // The app-wide copy is stored before the IM login is started.
        MApplication.setLoginUserInfo(userInfo);
        ImSession session = ImSession.instance;
        String userId =  userInfo.getData().getUserIdSign();
        String userSign =  userInfo.getData().getImUserSign();
        // Login is started only from the logged-out state, so a repeated success while the SDK is
        // logged in or logging in does not start a second login. ReconnectCallback is given the
        // shared ImSession instance.
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT) {
            V2TIMManager.getInstance().login(userId, userSign, new ReconnectCallback(session));
        }

        HashMap map = new HashMap<>();
        map.put("docId", userInfo.getData().getDocId());
        com.idlefish.flutterboost.FlutterBoostPlugin.singleton().sendEvent("AppDoctorId", map);
    }

    @Override
    public void onError(String errorType) {
        // The retry dialog can't be cancelled, because setCancelable(false) is called below.
        // Confirming it dismisses the dialog and calls MainActivity.requestLoginUserInfo again.
        BaseDialog dialog = new BaseDialog(activity) {
            @Override
            public void onConfirm() {
                dismiss();
                MainActivity.requestLoginUserInfo(activity);
            }
        };
        dialog.messageText.setText(R.string.dialog_getuserinfo_error);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onNoNetwork() {
        // The base handling runs first, then the same retry dialog as in onError is shown.
        super.onNoNetwork();
        BaseDialog dialog = new BaseDialog(activity) {
            @Override
            public void onConfirm() {
                dismiss();
                MainActivity.requestLoginUserInfo(activity);
            }
        };
        dialog.messageText.setText(R.string.dialog_getuserinfo_error);
        dialog.setCancelable(false);
        dialog.show();
    }
}
