/*
 * Handles the reply to the consultation-status request that MsgListFragment sends when a list item
 * is tapped. The list's loading indicator is shown while the request runs, and a cancellation
 * toast appears when the returned status id is 6.
 */
package app.clinic.fragment;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.main.bean.ConsultStatusBean;

public class ConsultStatusCallBack extends RequestUtils.CallBack {

    private final MsgListFragment listFragment;

    public ConsultStatusCallBack(MsgListFragment listFragment, Class t, Context context) {
        super(t,context);
        this.listFragment = listFragment;
    }

    @Override
    public void onSuccess(Object result) {
        ConsultStatusBean baseResult = (ConsultStatusBean) result;
        // Any status other than 6 gives no feedback beyond the loading indicator.
        if (baseResult.getData().getConStatusId()==6) {
            MediaSessionCompat.showToast(listFragment.getContext(), "本次会诊已取消");
        }
    }

    @Override
    public void onStart() {
        listFragment.showLoading();
    }

    @Override
    public void onFinish() {
        listFragment.dismissLoading();
    }
}
