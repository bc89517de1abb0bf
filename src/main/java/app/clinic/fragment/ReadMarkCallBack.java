/*
 * Completes the single-record mark-read request sent after each list tap. On success it reloads
 * the list and broadcasts imAction, which the host's ImReceiver turns into a second refresh two
 * seconds later.
 */
package app.clinic.fragment;

import android.content.Context;
import android.content.Intent;

import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

import app.im.session.IntentActions;

public class ReadMarkCallBack extends RequestUtils.CallBack {
    private final MsgListFragment listFragment;
    public ReadMarkCallBack(MsgListFragment listFragment,Class t,Context context) {
        super(t,context);
        this.listFragment = listFragment;
    }

    @Override
    public void onSuccess(Object result) {
        ReturnBase baseResult = (ReturnBase) result;
        listFragment.refreshData();
        if (listFragment.getActivity() != null) {
            listFragment.getActivity().sendBroadcast(new Intent(IntentActions.imAction));
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }
}
