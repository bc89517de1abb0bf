/*
 * Decides what a tap on a prescription record leads to, based on the status returned for that
 * prescription. A voided prescription shows one dialog and an already-reviewed one shows another.
 * A prescription that is neither opens the prescription web page with the stored presId. The
 * list's loading indicator covers the request.
 */
package app.clinic.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.main.bean.PresStatusBean;

public class PresStatusCallBack extends RequestUtils.CallBack {
    private final MsgListFragment listFragment;
    /**
     * The id the request was made for; it is used to open the page instead of any id in the
     * response.
     */
    private final String presId;
    public PresStatusCallBack(MsgListFragment listFragment, Class t, Context context, String presId) {
        super(t,context);
        this.listFragment = listFragment;
        this.presId = presId;
    }
    @Override
    public void onSuccess(Object result) {
        PresStatusBean baseResult = (PresStatusBean) result;
        // zfFlag is checked first, so a voided prescription shows the voided dialog whatever its
        // shFlag. Values other than 0 and 1 for either flag fall through with no action.
        if (baseResult.getData().getZfFlag()==1) {
            VoidedPresDialog voidedPresDialog = new VoidedPresDialog(PresStatusCallBack.this,listFragment.getContext());
            // Not cancellable, so it closes only through the confirm button, whose handler
            // dismisses it.
            voidedPresDialog.setCancelable(false);
            voidedPresDialog.messageView.setText("该处方已作废，在看看其他的！");
            voidedPresDialog.confirmView.setText("知道了");
            voidedPresDialog.show();
        }else if (baseResult.getData().getZfFlag()==0){
            if (baseResult.getData().getShFlag()==1){
                ReviewedPresDialog reviewedPresDialog = new ReviewedPresDialog(PresStatusCallBack.this,listFragment.getContext());
                reviewedPresDialog.setCancelable(false);
                reviewedPresDialog.messageView.setText("该处方已被其他药师抢先一步审核完毕，在看看其他的！");
                reviewedPresDialog.confirmView.setText("知道了");
                reviewedPresDialog.show();
            }else if (baseResult.getData().getShFlag()==0){
                Intent intent = new Intent(listFragment.getActivity(), WebBrowserPrescActivity.class);
                intent.putExtra("extra.presid", presId);
                listFragment.startActivity(intent);
                MediaSessionCompat.overrideOpenTransition(listFragment.getActivity());
            }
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
