/*
 * Completes the mark-all-read request started from MsgHostFragment's title bar. The host's loading
 * indicator wraps the request, and on success the embedded list reloads and an imAction broadcast
 * is sent.
 */
package app.clinic.fragment;

import android.content.Context;
import android.content.Intent;

import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

import app.im.session.IntentActions;

public class MarkAllReadCallBack extends RequestUtils.CallBack {
    private final MsgHostFragment host;
    public MarkAllReadCallBack(MsgHostFragment host,Class t,Context context) {
        super(t,context);
        this.host = host;
    }
    @Override
    public void onSuccess(Object result) {
        ReturnBase baseResult = (ReturnBase) result;
        // msgListFragment is the child created in the host's latest onViewCreated.
        host.msgListFragment.refreshData();
        if (host.getActivity() != null) {
            // The host's ImReceiver is registered for this action, so it schedules a second list
            // refresh two seconds later.
            host.getActivity().sendBroadcast(new Intent(IntentActions.imAction));
        }
    }

    @Override
    public void onStart() {
        host.showLoading();
    }

    @Override
    public void onFinish() {
        host.dismissLoading();
    }
}
