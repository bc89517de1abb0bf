/*
 * Fills the doctor's profile screen from a user info response. It shows and hides the fragment's
 * loading indicator around the request. It then copies profile text, balances and statuses into
 * MineFragment's views and fields, and sets red dots on two service menu items. It also shows the
 * bound account masked. All work is done by writing straight into the fragment's public members,
 * so those views and the service adapter must already exist.
 */
package app.clinic.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.main.bean.MineServiceItemBean;
import com.rallefen.ihdoctor.main.bean.MineUserInfoBean;

import java.util.ArrayList;

public class MineInfoCallback extends RequestUtils.CallBack {

    public final MineFragment fragment;

    public MineInfoCallback(MineFragment fragment, Class type, Context context) {
        super(type, context);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.hideLoading();
    }

    @Override
    public void onStart() {
        fragment.showLoading();
    }

    @Override
    public void onSuccess(Object obj) {
        // The cast assumes the request was made with MineUserInfoBean as its type.
        final MineUserInfoBean bean = (MineUserInfoBean) obj;
        // A response arriving while the fragment is not visible is dropped entirely, leaving
        // earlier stored values in place.
        if (!fragment.isVisible()) {
            return;
        }
        //存储用户的数据
        fragment.userInfo = bean;
        fragment.bankCardStatus = bean.getData().getIsBand();
        fragment.withdrawPasswordStatus = bean.getData().getIsSetPwd();
        fragment.loadingHelper.loadPatientAvatar(fragment.doctorHeadImage, bean.getData().getFileId());
        fragment.docNameView.setText(bean.getData().getDoctorName());
        fragment.docTitleView.setText(bean.getData().getTitleName());
        fragment.departmentView.setText(bean.getData().getDeptName());
        //11位手机号中间四位打码显示
        fragment.phoneView.setText(TextUtils.isEmpty(bean.getData().getTelNo()) ? "" :
                (bean.getData().getTelNo().length() == 11 ? bean.getData().getTelNo().substring(0, 3) + " **** " + bean.getData().getTelNo().substring(7, 11) : bean.getData().getTelNo()));
        fragment.balanceView.setText(bean.getData().getWalletBalance());
        fragment.commissionTotalView.setText(bean.getData().getCommissionTotal());
        fragment.monthCommissionView.setText(bean.getData().getCommissionMonth());
        fragment.timeView.setText(bean.getData().getWorkTime());
        // The unmasked number is kept in the fragment, while the view shows only the masked form.
        fragment.phoneNumber = bean.getData().getTelNo();

        //我的服务消息小红点设置
        final ArrayList<MineServiceItemBean> serviceItems = fragment.serviceAdapter.serviceItems;
        if (serviceItems != null) {
            for (int i = 0; i < serviceItems.size(); i++) {
                // Item 4's dot follows evMesFlag: 0 hides it, any other value shows it.
                if (serviceItems.get(i).getItemId() == 4) {
                    if (bean.getData().getEvMesFlag() == 0) {

                        serviceItems.get(i).setShowDot(false);
                    } else {

                        serviceItems.get(i).setShowDot(true);
                    }
                } else if (serviceItems.get(i).getItemId() == 10) { // 认证状态
                    // cardAuthStatus is updated only when an item with id 10 is in the list.
                    fragment.cardAuthStatus = bean.getData().getCertFlage();
                    // A cert flag of 0 shows the dot; any other value hides it.
                    if (bean.getData().getCertFlage() == 0) {
                        serviceItems.get(i).setShowDot(true);
                    } else {
                        serviceItems.get(i).setShowDot(false);
                    }
                }
            }
        }
        //刷新适配器
        fragment.serviceAdapter.serviceItems = serviceItems;
        // Runs even when serviceItems is null, after assigning the same list back to the adapter.
        fragment.serviceAdapter.notifyDataSetChanged();
        fragment.boundOrgId = bean.getData().getHisAccount();
        // An empty or null hisAccount shows the unbound label; getXinXiDary is reached only for
        // non-empty values, which its substring(0, 1) requires.
        fragment.orgNameView.setText(TextUtils.isEmpty(fragment.boundOrgId) ? "未绑定" : getXinXiDary(fragment.boundOrgId));
    }

    // 只显示首字符，其余用*代替
    private String getXinXiDary(String data) {
        StringBuilder info = new StringBuilder();
        String base_info = "";
        // Keeps the first character, then adds one asterisk per remaining character, so "ABCD"
        // becomes "A***"; a single character is returned as is.
        base_info = data.substring(0, 1);
        if (data.length() > 1) {
            for (int i = 0; i < data.length() - 1 - 0; i++) {
                info.append("*");
            }
            base_info = base_info + info.toString();
        }
        return base_info;
    }
}
