/*
 * Shows one status's pages of inquiry records in a recycler list and resizes the host
 * HomeFragment's content area to fit everything loaded so far. loadData sends a 15-row request.
 * InquiryListCallback handles the reply: it lets the base list callback run first, then adds the
 * rows from every page loaded so far to set the host's height. Tapping a row opens a Flutter page
 * when the status is "2" and a chat screen for any other status. The callback reads host, so the
 * fragment must be created with newInstance.
 */
package app.clinic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.support.v4.media.session.MediaSessionCompat;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.common.view.MRecyclerView;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.main.bean.InquiryListBean;
import com.rallefen.ihdoctor.main.bean.LoginUserInfo;

import app.inquiry.adapter.InquiryListAdapter;
import f.p.a.k.adapter.BaseLoadingAdapter;
import f.p.a.k.list.BaseRecyclerFragment;
import f.p.a.k.util.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InquiryListFragment extends BaseRecyclerFragment {

    //已加载的条目数
    public int itemCount;
    /**
     * Status filter sent with each request; it is also handed to the adapter, and "2" switches row
     * taps to the Flutter page.
     */
    public String status;
    /**
     * Owner of layoutContent, whose height the callback rewrites after each page arrives.
     */
    public HomeFragment host;

    public static InquiryListFragment newInstance(HomeFragment hostFragment, String status) {
        InquiryListFragment fragment = new InquiryListFragment();
        fragment.status = status;
        fragment.itemCount = 0;
        fragment.host = hostFragment;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 together with RESULT_OK reloads the list through the base
        // refreshData; any other result is ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            refreshData();
        }
    }

    @Override
    public List extractList(ReturnBase base) {
        // Assumes the base class passes an InquiryListBean; any other ReturnBase subtype would
        // throw ClassCastException here.
        return ((InquiryListBean) base).getData();
    }

    @Override
    public BaseLoadingAdapter createAdapter(MRecyclerView listView, List data) {
        // The raw list is cast to an ArrayList of DataBean, so the base class must hand over
        // exactly that kind of list.
        final InquiryListAdapter adapter = new InquiryListAdapter(this, listView, (ArrayList<InquiryListBean.DataBean>) data, status);

        adapter.itemClickListener = new BaseLoadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Looks the row up in the adapter's own items by the clicked position.
                InquiryListBean.DataBean bean = adapter.items.get(position);
                if ("2".equals(status)) {

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ocrecId", bean.getOcrecId());

                    List<LoginUserInfo.DataBean.DocRolesBean> docRolesBeanList = null;
                    // Login info may be absent; either null check leaves the role list null and
                    // isPrescribing false.
                    if (MApplication.userInfo != null && MApplication.userInfo.getData() != null) {
                        docRolesBeanList = MApplication.userInfo.getData().getDocRoles();
                    }
                    //是不是开药角色
                    boolean isPrescribing = false;
                    if (docRolesBeanList != null) {
                        for (LoginUserInfo.DataBean.DocRolesBean item : docRolesBeanList) {
                            // Role id 24 or 25 sets the flag and nothing clears it, so one
                            // matching role among many is enough.
                            if (item.getDoctorroleId() == 24) {
                                isPrescribing = true;
                            }
                            if (item.getDoctorroleId() == 25) {
                                isPrescribing = true;
                            }
                        }
                    }
                    //是不是检查角色
                    boolean isInspection = false;

                    List<LoginUserInfo.DataBean.ServicesBean> servicesBeanList = null;
                    if (MApplication.userInfo != null && MApplication.userInfo.getData() != null) {
                        servicesBeanList = MApplication.userInfo.getData().getServices();
                    }
                    if (servicesBeanList != null) {
                        for (LoginUserInfo.DataBean.ServicesBean item : servicesBeanList) {
                            // A service counts only when id 13 and status 1 both match on the same
                            // entry.
                            if (item.getServiceId() == 13 && item.getStatus() == 1) {
                                isInspection = true;
                            }
                        }
                    }
                    // Both flags reach Flutter as integers 1 or 0, not booleans, next to ocrecId.
                    map.put("isJianCha", isInspection ? 1 : 0);
                    map.put("isChuFang", isPrescribing ? 1 : 0);
                    // Opens the "/acceptSet" route with the map as its arguments; unlike the chat
                    // branch, no result is requested.
                    FlutterMainActivity.startFlutter(getActivity(), "/acceptSet", map);

                } else {
                    // Starts ChatActivity for a result from this fragment, passing 0, the row's
                    // ids, meeting number and password, the service type id turned into a string,
                    // and a fixed "3".
                    ChatActivity.startChatForResult(InquiryListFragment.this,//跳转到会话
                            0, bean.getOrgId(), bean.getImId(), bean.getLoginRoleId(), bean.getPid(),
                            bean.getMemberName(), bean.getFileId(), bean.getModeId(),
                            bean.getOcrecId(), bean.getMeetingNo(), bean.getMeetingPwd(),
                            bean.getInhosServicetypeId() + "", "3", bean.getMid());
                }
            }
        };
        return adapter;
    }

    @Override
    public void loadData() {
        // start carries the base class's pageIndex and limit is fixed at 15, so each call asks for
        // one page of this status.
        ParamsBuild params = new ParamsBuild(getContext(), ApiUrls.conRoomOcRecsUrl);
        params.addStr("limit", String.valueOf(15));
        params.addStr("start", String.valueOf(pageIndex));
        params.addStr("status", status);
        // The callback gets this fragment explicitly so it can read pageIndex, itemCount and host
        // when the response arrives.
        RequestUtils.getInstance(getActivity()).get(params, new InquiryListCallback(this, InquiryListBean.class, getActivity()));
    }

    public class InquiryListCallback extends BaseRecyclerFragment<InquiryListBean>.ListCallBack<InquiryListBean> {

        private final InquiryListFragment fragment;

        public InquiryListCallback(InquiryListFragment fragment, Class<InquiryListBean> type, Context context) {
            super(type, context);
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(InquiryListBean result) {
            super.onSuccess(result);
            //没加载完成或者销毁的时候
            if (!fragment.isAdded()) {
                // Once the fragment is detached, neither itemCount nor the host layout is touched.
                return;
            }
            // The cast needs layoutContent to sit inside a LinearLayout; this same params object
            // is edited and reapplied below.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragment.host.layoutContent.getLayoutParams();
            //如果是第一页,重置条目数
            if (fragment.pageIndex == 1) {
                // Page 1 overwrites the count, so a refresh forgets the sizes of pages loaded
                // before it.
                fragment.itemCount = result.getData().size();
            } else {
                // Later pages add on: two full pages of 15 give an itemCount of 30.
                fragment.itemCount += result.getData().size();
            }

            //如果没有数据,使用固定高度
            if (fragment.itemCount == 0) {
                // An empty list gets a fixed dpToPx(activity, 400) height.
                params.height = MediaSessionCompat.dpToPx(fragment.getActivity(), 400);
            } else {//如果有数据,按条目数计算高度
                int childHeight = MediaSessionCompat.dpToPx(fragment.getActivity(), 81);
                int h = fragment.itemCount * childHeight;
                // Height is itemCount × dpToPx(81) + dpToPx(40). With 37 items that is 37 × dpToPx(81) +
                // dpToPx(40).
                params.height = MediaSessionCompat.dpToPx(fragment.getActivity(), 40) + h;
            }
            // Reapplying the edited params is what makes the new height take effect.
            fragment.host.layoutContent.setLayoutParams(params);
        }
    }

}
