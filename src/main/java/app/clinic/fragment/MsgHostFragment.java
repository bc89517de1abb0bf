/*
 * Hosts the message tab: it styles the title and status bars, embeds a MsgListFragment child, and
 * keeps that list current. New-message signals arrive through an ImReceiver registered on the
 * activity and through a SystemMessageObserver added to ChatMessageDispatcher. Both paths wait two
 * seconds and then refresh the child list if this fragment is still added. The title bar's right
 * button sends a mark-all-read request that MarkAllReadCallBack handles. Registration happens once
 * per instance, guarded by the inherited initialized flag, and is undone in onDestroy.
 */
package app.clinic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

import com.rallefen.ihdoctor.BaseFragment;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.Logger;
import app.chatmessage.ChatMessageDispatcher;
import app.chatmessage.SystemMessageObserver;
import app.doctor.client.feature.chatmessage.listener.MessageListener;
import app.im.session.IntentActions;

public class MsgHostFragment extends BaseFragment implements MessageListener {

    public View titleBar;
    public ImageView backButton;
    public TextView titleText, markAllReadView;
    public ImReceiver imReceiver;
    public SystemMessageObserver msgObserver;

    /**
     * Replaced on every onViewCreated. The receiver, observer and callbacks read this field when
     * they run, so they reach the list of the current view.
     */
    public MsgListFragment msgListFragment;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_msg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.traceEvent("onViewCreated");
        markAllReadView = rootView.findViewById(R.id.tv_titlebar_right);
        markAllReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamsBuild build = new ParamsBuild(getContext(), ApiUrls.msgStatusUpdateAllUrl);
                // loginRoleId 0 matches the value MsgListFragment sends when it loads the list.
                build.addStr("loginRoleId", "0");
                RequestUtils.getInstance(getContext()).put(build,
                        new MarkAllReadCallBack(MsgHostFragment.this, ReturnBase.class, getContext()));
            }
        });
        titleBar = rootView.findViewById(R.id.rl_title_msg);
        backButton = rootView.findViewById(R.id.iv_titlebar_back);
        titleText = rootView.findViewById(R.id.tv_titlebar_title);

        MediaSessionCompat.setStatusBarColor(getActivity(),
                ContextCompat.getColor(getContext(), R.color.b10));
        MediaSessionCompat.fitTitleUnderStatusBar(getActivity(), titleBar);
        if (isLightStatusBar()) {
            MediaSessionCompat.setDarkStatusBarIcons(getActivity());
        } else {
            MediaSessionCompat.setLightStatusBarIcons(getActivity());
        }
        backButton.setVisibility(View.GONE);
        titleText.setText(R.string.t_mymsg);
        markAllReadView.setText("全部已读");

        // Runs only on the first view creation, so recreating the view does not register a second
        // receiver or observer and trigger duplicate refreshes.
        if (!super.initialized) {
            Logger.traceEvent("MsgListFragment");
            //注册IM广播接收器
            imReceiver = new ImReceiver();
            getActivity().registerReceiver(imReceiver, new IntentFilter(IntentActions.imAction));
            //接收新消息通知
            msgObserver = new SystemMessageObserver(this);
            ChatMessageDispatcher.getInstance().addObserver(msgObserver);
        }

        // A fresh list fragment replaces whatever occupied fragment_container, so after a view
        // recreation the old child is discarded.
        msgListFragment = new MsgListFragment();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_container, msgListFragment);
        transaction.commit();

        // Set last, so later onViewCreated calls on this instance skip the registration block.
        super.initialized = true;
    }

    @Override
    public void showNewMessage(final ChatMesRec chatRecord) {
        Logger.traceEvent("showNewMessage:" + chatRecord.toString());
        // When the fragment is detached, getActivity() is null, so nothing is scheduled.
        if (this.isAdded()) {
            // Switching to the UI thread first means the no-argument Handler below binds to the
            // main Looper, so the delayed refresh runs on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //新消息出现后的刷新逻辑,延迟出现时间
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //刷新界面
                            if (isAdded()){
                                msgListFragment.refreshData();
                            }
                        }

                    }, 2000);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.traceEvent("onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.traceEvent("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks skip cleanup when the registration block never ran on this instance.
        if (imReceiver != null) {
            getActivity().unregisterReceiver(imReceiver);
        }
        if (msgObserver != null) {
            ChatMessageDispatcher.getInstance().deleteObserver(msgObserver);
        }
    }

    /**
     * Registered in onViewCreated for IntentActions.imAction, which ReadMarkCallBack and
     * MarkAllReadCallBack broadcast after a read-state change. A dynamically registered receiver's
     * onReceive runs on the main thread, so the no-argument Handler posts the delayed refresh
     * there.
     */
    public class ImReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            Logger.traceEvent("IMBroadcast");
            //新消息出现后的刷新逻辑,延迟出现时间
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //刷新界面
                    if (isAdded()){
                        msgListFragment.refreshData();
                    }
                }

            }, 2000);
        }
    }

}
