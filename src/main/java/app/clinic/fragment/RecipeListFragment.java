/*
 * Shows one paged prescription list chosen by status. loadData sends limit 15, the status as
 * prescrStatus and pageIndex as start to ApiUrls.prescriptionListUrl. extractList takes the
 * prescriptions from the RecipelListBean response, and createAdapter wires a PrescriptionAdapter
 * whose clicks open WebBrowserPrescActivity. status survives recreation through the saved-instance
 * Bundle, so onSaveInstanceState and onCreate must use the same "status" key.
 */
package app.clinic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;

import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.common.view.MRecyclerView;
import com.rallefen.ihdoctor.main.bean.RecipelListBean;

import java.util.ArrayList;
import java.util.List;

import app.inquiry.adapter.PrescriptionAdapter;
import f.p.a.k.adapter.BaseLoadingAdapter;
import f.p.a.k.list.BaseRecyclerFragment;
import f.p.a.k.util.ApiUrls;

/**
 * 处方笺列表
 */
public class RecipeListFragment extends BaseRecyclerFragment<RecipelListBean> {

    /**
     * Sent as prescrStatus. RecipeMainFragment sets "1" for 待处理 and "2" for 已处理 before the
     * fragment is shown; a fragment the pager restores gets it back from its saved state.
     */
    public String status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh fragment has no saved state, so the status set by its creator stays as it is.
        if (savedInstanceState != null) {
            status = savedInstanceState.getString("status");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("status", status);
    }

    @Override
    public List<RecipelListBean.DataBean.PrescriptionsBean> extractList(ReturnBase response) {
        return ((RecipelListBean) response).getData().getPrescriptions();
    }

    @Override
    public BaseLoadingAdapter createAdapter(MRecyclerView listView, List datas) {
        // The cast requires the base class to supply an ArrayList of PrescriptionsBean rows.
        PrescriptionAdapter adapter = new PrescriptionAdapter(listView, (ArrayList<RecipelListBean.DataBean.PrescriptionsBean>) datas);
        adapter.itemClickListener = new BaseLoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RecipelListBean.DataBean.PrescriptionsBean item = adapter.items.get(position);
                Intent intent = new Intent(getContext(), WebBrowserPrescActivity.class);
                // Only the clicked row's prescription record id travels to the activity, under the
                // extra key "extra.presid".
                intent.putExtra("extra.presid", item.getPrescrRecId());
                startActivity(intent);
                MediaSessionCompat.overrideOpenTransition(RecipeListFragment.this.getActivity());

            }
        };

        return adapter;
    }

    @Override
    public void loadData() {
        ParamsBuild params = new ParamsBuild(getActivity(), ApiUrls.prescriptionListUrl);
        params.addStr("limit", String.valueOf(15));
        // A null status goes straight to addStr; the creator shown here sets "1" or "2".
        params.addStr("prescrStatus", status);
        params.addStr("start", String.valueOf(super.pageIndex));

        // The anonymous ListCallBack only forwards to the base handling. Unlike the patient and
        // recovery lists, this list updates nothing beyond its rows.
        RequestUtils.getInstance(getActivity()).get(params, new ListCallBack<RecipelListBean>(RecipelListBean.class, getActivity()) {
            @Override
            public void onSuccess(RecipelListBean response) {
                super.onSuccess((RecipelListBean) response);
            }
        });
    }
}
