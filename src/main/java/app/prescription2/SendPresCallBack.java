/*
 * After a prescription is sent from WebBrowserPrescActivity, confirms it with a toast and then
 * navigates according to the activity's roleJump. The signed-in user's doctor roles from
 * MApplication.userInfo become two 0/1 flags, which are passed to the prescription-notes screen
 * when it is launched. Progress is shown while the request runs and hidden when it finishes.
 */
package app.prescription2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.flutter.activity.PrescriptionNotesActivity;
import com.rallefen.ihdoctor.main.bean.LoginUserInfo;

import java.util.HashMap;
import java.util.List;

public class SendPresCallBack extends RequestUtils.CallBack {
    public final WebBrowserPrescActivity activity;

    public SendPresCallBack(WebBrowserPrescActivity activity, Class clazz, Context context) {
        super(clazz, context);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showProgress();
    }

    @Override
    public void onFinish() {
        activity.hideProgress();
    }

    @Override
    public void onSuccess(Object obj) {
        ReturnBase bean = (ReturnBase) obj;
        MediaSessionCompat.showToast(activity, "发送成功");
        List<LoginUserInfo.DataBean.DocRolesBean> doctorRole = null;
        // If userInfo or its data is null, no roles are read and both flags stay 0.
        if (MApplication.userInfo != null && MApplication.userInfo.getData() != null) {
            doctorRole = MApplication.userInfo.getData().getDocRoles();
        }
        int chineseMedicineRole = 0, westMedicineRole = 0;
        if(doctorRole != null){
            // Role id 24 sets westMedicineRole and 25 sets chineseMedicineRole. Roles [24, 25]
            // give both flags 1, and other ids change nothing.
            for (LoginUserInfo.DataBean.DocRolesBean role : doctorRole) {
                if(role.getDoctorroleId() == 24){
                    westMedicineRole = 1;
                }else if(role.getDoctorroleId() == 25){
                    chineseMedicineRole = 1;
                }
            }
        }
        switch (activity.roleJump) {
            // 1 opens ChatActivity in a new task, while 2 and 3 open the prescription-notes screen
            // at /sendedPrescrip. Any other value leaves only the toast.
            case 1:

                Intent intent = new Intent(activity, ChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            case 2: {
                // When MediaSessionCompat.warnIfOffline is true, navigation is skipped.
                if(MediaSessionCompat.warnIfOffline(activity)){
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("pid", "");
                params.put("chineseMedicineRole", chineseMedicineRole);
                params.put("westMedicineRole", westMedicineRole);
                // roleJump is 2 in this case, and case 3 passes the literal 3, so each case sends
                // its own value; pid is always sent empty.
                params.put("roleJump", activity.roleJump);
                PrescriptionNotesActivity.launchPrescriptionNotes(activity, "/sendedPrescrip", params);
            }
            break;
            case 3: {

                if(MediaSessionCompat.warnIfOffline(activity)){
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("pid", "");
                params.put("chineseMedicineRole", chineseMedicineRole);
                params.put("westMedicineRole", westMedicineRole);
                params.put("roleJump", 3);
                PrescriptionNotesActivity.launchPrescriptionNotes(activity, "/sendedPrescrip", params);
            }
        }
    }

}
