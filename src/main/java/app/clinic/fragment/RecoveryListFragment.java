/*
 * Shows one recovery-task list selected by guidStatus. loadData sends limit 15, pageIndex as start
 * and guidStatus as gstatus to ApiUrls.RECOVERY_LIST. RecoveryListCallback updates the rows and
 * resizes the HomeFragment holder, and createAdapter decides what a tap opens: rows with status
 * "2" open the Flutter route "/noRecovery", and other rows open ChatActivity. A result with
 * request code 100 and RESULT_OK reloads the list.
 */
package app.clinic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.common.view.MRecyclerView;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.main.bean.RecoveryListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.inquiry.adapter.RecoveryListAdapter;
import f.p.a.k.adapter.BaseLoadingAdapter;
import f.p.a.k.list.BaseRecyclerFragment;
import f.p.a.k.util.ApiUrls;

/**
 * @description: 康复任务列表
 */

public class RecoveryListFragment extends BaseRecyclerFragment {
    /**
     * Sent as gstatus, passed to RecoveryListAdapter, and compared with "2" to pick what a tapped
     * row opens.
     */
    public String guidStatus;

    /**
     * Counts the rows loaded so far across pages. RecoveryListCallback resets it, adds to it and
     * sizes the holder's layoutContent from it.
     */
    public int guidCount;
    public HomeFragment listHolder;

    /*是否有检查服务权限*/
    public int inspectionFlag;
    /*是否有处方服务权限*/
    public int prescriptionFlag;


    /**
     * Fills the fields directly. The two booleans are stored as 1 or 0, the int form they take in
     * the Flutter parameter map.
     */
    public static RecoveryListFragment newInstance(HomeFragment holder,
                                                   String status,
                                                   boolean inspectionFlag,
                                                   boolean prescriptionFlag) {
        RecoveryListFragment fragment = new RecoveryListFragment();

        fragment.guidStatus = status;
        fragment.guidCount = 0;
        fragment.listHolder = holder;
        fragment.inspectionFlag = inspectionFlag ? 1 : 0;
        fragment.prescriptionFlag = prescriptionFlag ? 1 : 0;

        return fragment;
    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);

        // Any other request code or result code leaves the list as it is.
        if (req == 100 && res == Activity.RESULT_OK) {
            refreshData();
        }
    }

    @Override
    public List<RecoveryListBean.RecoGuid> extractList(ReturnBase response) {
        return ((RecoveryListBean) response).getData().getRecoGuids();
    }

    @Override
    public BaseLoadingAdapter createAdapter(MRecyclerView listView, List datas) {
        // guidStatus also goes to the adapter. The datas cast requires the base class to pass an
        // ArrayList of RecoGuid rows.
        RecoveryListAdapter adapter = new RecoveryListAdapter(this, listView, (ArrayList<RecoveryListBean.RecoGuid>) datas, guidStatus);
        adapter.itemClickListener = new BaseLoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RecoveryListBean.RecoGuid item = adapter.items.get(position);
                if ("2".equals(guidStatus)) {
                    // When warnIfOffline returns true, nothing opens.
                    if (!MediaSessionCompat.warnIfOffline(getContext())) {
                        HashMap<String, Object> parameter = new HashMap<>();
                        parameter.put("guidRecId", item.getGuidRecId());
                        parameter.put("isJianCha", inspectionFlag);
                        parameter.put("isChuFang", prescriptionFlag);
                        FlutterMainActivity.startFlutter(getActivity(), "/noRecovery", parameter);
                    }
                } else {
                    // Every other guidStatus opens chat for the row. The service-type and status
                    // ids are turned into strings with + "", and the rest of the row's fields are
                    // passed as they are.
                    ChatActivity.startChatForResult(RecoveryListFragment.this,
                            0,
                            item.getOrgId(),
                            item.getImId(),
                            item.getLoginRoleId(),/*角色*/
                            item.getPid(),
                            item.getMemberName(),
                            item.getFileId(),
                            item.getBusTypeId(),
                            item.getGuidRecId(),
                            item.getMeetingNo(),
                            item.getMeetingPwd(),
                            item.getInhosServicetypeId() + "",
                            item.getGuidStatus() + "",
                            item.getMid());

                }
            }
        };

        return adapter;
    }

    @Override
    public void loadData() {
        ParamsBuild params = new ParamsBuild(getContext(), ApiUrls.RECOVERY_LIST);
        params.addStr("limit", String.valueOf(15));
        // start is the base class's pageIndex, the same value RecoveryListCallback compares with 1
        // to decide whether to reset guidCount.
        params.addStr("start", String.valueOf(super.pageIndex));
        params.addStr("gstatus", guidStatus);

        RequestUtils.getInstance(getActivity()).get(params, new RecoveryListCallback(this, RecoveryListBean.class, getActivity()));
    }

}
