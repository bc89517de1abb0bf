/*
 * Shows a paged patient list. loadData asks ApiUrls.patientsUrl for 15 rows per page, and
 * PatientListCallback feeds the response to the base list and updates statViews. extractList picks
 * the rows out, and createAdapter builds a PatientAdapter. A tap on a row opens the Flutter route
 * "/diagnosisTabList" with the patient's pid and flags taken from the logged-in user.
 */
package app.clinic.fragment;

import android.view.View;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.common.view.MRecyclerView;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.main.bean.LoginUserInfo;
import com.rallefen.ihdoctor.main.bean.MyPatients;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.inquiry.adapter.PatientAdapter;
import f.p.a.k.adapter.BaseLoadingAdapter;
import f.p.a.k.list.BaseRecyclerFragment;
import f.p.a.k.util.ApiUrls;

public class PatientListFragment extends BaseRecyclerFragment {
    /**  父Fragment, 用于更新统计信息 */
    public PatientFragment statViews;

    @Override
    public List<MyPatients.DataBean.PatsBean> extractList(ReturnBase response) {
        return ((MyPatients) response).getData().getPats();
    }

    @Override
    public BaseLoadingAdapter createAdapter(MRecyclerView listView, List datas) {
        // The cast expects the base class to pass an ArrayList of PatsBean rows; any other List
        // type fails here with ClassCastException.
        PatientAdapter adapter = new PatientAdapter(listView, (ArrayList<MyPatients.DataBean.PatsBean>) datas);

        adapter.itemClickListener = new BaseLoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MyPatients.DataBean.PatsBean item = adapter.items.get(position);
                HashMap<String, Object> parameter = new HashMap<>();
                int isFZ = 0;
                int isJC = 0;
                // Later roles overwrite earlier ones. Roles 2 then 3 leave isZhuanJia at 1, roles
                // 3 then 2 leave it at 0, and with neither role the key is never put.
                for (LoginUserInfo.DataBean.DocRolesBean temp : MApplication.userInfo.getData().getDocRoles()) {
                    if (temp.getDoctorroleId() == 2) {
                        parameter.put("isZhuanJia", 0);
                    }
                    if (temp.getDoctorroleId() == 3) {
                        parameter.put("isZhuanJia", 1);
                    }
                    // Either role 24 or role 25 sets isFZ to 1, and isFZ is sent under the
                    // isChuFang key.
                    if (temp.getDoctorroleId() == 24) {
                        isFZ = 1;
                    }
                    if (temp.getDoctorroleId() == 25) {
                        isFZ = 1;
                    }
                }
                for (LoginUserInfo.DataBean.ServicesBean bean : MApplication.userInfo.getData().getServices()) {
                    // isJC becomes 1 only when service 13 is present with status 1; it is sent as
                    // isJianCha.
                    if (bean.getServiceId() == 13 && bean.getStatus() == 1) {
                        isJC = 1;
                    }
                }
                parameter.put("isJianCha", isJC);
                parameter.put("isChuFang", isFZ);
                parameter.put("pid", item.getPid());
                FlutterMainActivity.startFlutter(getActivity(), "/diagnosisTabList", parameter);
            }
        };

        return adapter;
    }

    @Override
    public void loadData() {
        ParamsBuild params = new ParamsBuild(getContext(), ApiUrls.patientsUrl);
        // start carries pageIndex from the base class, and queryStr is always sent as an empty
        // string.
        params.addStr("limit", String.valueOf(15));
        params.addStr("start", String.valueOf(super.pageIndex));
        params.addStr("queryStr", "");

        RequestUtils.getInstance(getActivity()).get(params, new PatientListCallback(this, MyPatients.class, getActivity()));
    }
}
