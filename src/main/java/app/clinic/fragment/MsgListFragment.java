/*
 * Shows the paged list of chat and notification records for the message tab and routes a tap on a
 * record to the matching screen. loadData asks the chatV2 endpoint for fifteen records per page.
 * MsgListCallBack toggles the parent's mark-all-read button on the first page and hands the result
 * to the base class, which uses extractList. The click listener branches on the record's getT()
 * code to open a consult, a Flutter route, a video call, a prescription page or a status check.
 * For every tapped record it then sends a mark-read request, and ReadMarkCallBack reloads the
 * list.
 */
package app.clinic.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;

import com.luck.picture.lib.permissions.RxPermissions;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.activity.dialog.NewConsultActivity;
import com.rallefen.ihdoctor.chat.bean.ChatRecordsData;
import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.ParamsBuild;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;
import com.rallefen.ihdoctor.common.view.MRecyclerView;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.main.bean.ConsultStatusBean;
import com.rallefen.ihdoctor.main.bean.MsgListBean;
import com.rallefen.ihdoctor.main.bean.PresStatusBean;
import com.xylink.sdk.sample.bean.VideoCallItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.inquiry.adapter.MessageAdapter;
import f.p.a.k.adapter.BaseLoadingAdapter;
import f.p.a.k.list.BaseRecyclerFragment;
import f.p.a.k.util.ApiUrls;
import f.p.a.k.util.Flags;
import app.im.session.DateFormatUtil;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

public class MsgListFragment extends BaseRecyclerFragment<MsgListBean> {

    public MessageAdapter adapter2;

    @Override
    public List<ChatRecordsData> extractList(ReturnBase result) {
        return ((MsgListBean)result).getData().getData();
    }

    @Override
    public BaseLoadingAdapter createAdapter(MRecyclerView mRecyclerView, List mItems) {
        // The listener reads mItems by adapter position, so it relies on this being the same list
        // the adapter displays.
        adapter2 = new MessageAdapter(mRecyclerView, (ArrayList<ChatRecordsData>) mItems);
        adapter2.itemClickListener = new BaseLoadingAdapter.OnItemClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onItemClick(View view, int position) {
                // Declared final so the permission callback below can still read the record after
                // the asynchronous grant.
                final ChatRecordsData consultBean = (ChatRecordsData) mItems.get(position);
                // Each branch compares getT() again. A code that matches no branch opens nothing
                // but still reaches the mark-read request at the end.
                if (consultBean.getMsgJson().getT() == 101001) {
                    NewConsultActivity.routeConsultByStatus(getContext(), consultBean.getOcrecId());
                } else if (consultBean.getMsgJson().getT() == 101002
                        || consultBean.getMsgJson().getT() == 101013) {
                    HashMap<String, Object> params = new HashMap<>();
                    FlutterMainActivity.startFlutter(getContext(), "/evaluateList", params);
                } else if (consultBean.getMsgJson().getT() == 101003
                        || consultBean.getMsgJson().getT() == 101015) {
                    // RxPermissions emits a single combined result for request(), so granted is
                    // false if either audio or camera is refused.
                    RxPermissions rxPermissions = new RxPermissions(getActivity());
                    rxPermissions.request(Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) {
                                    if (granted) {
                                        // Precondition: the getD() map must hold pid, meetingNo,
                                        // meetingPwd and imid, since each is read with toString().
                                        VideoCallItem item = new VideoCallItem(consultBean.getOcrecId(), "1", false);
                                        item.a("isExpert", "1");
                                        item.a("pid", consultBean.getMsgJson().getD().get("pid").toString());
                                        item.a("busTypeId", String.valueOf(consultBean.getMsgJson().getBusTypeId()));
                                        item.a("recId", consultBean.getMsgJson().getRecId());
                                        MediaSessionCompat.startVideoCall(getActivity(),
                                                consultBean.getMsgJson().getD().get("meetingNo").toString(),
                                                consultBean.getMsgJson().getD().get("meetingPwd").toString(),
                                                consultBean.getMsgJson().getD().get("imid").toString(), item);
                                    } else {
                                        // A refusal only shows a toast; the record is still marked
                                        // read below.
                                        MediaSessionCompat.showToast(getActivity(), R.string.permi_audio_camera);
                                    }
                                }
                            }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                } else if (consultBean.getMsgJson().getT() == 101004
                        || consultBean.getMsgJson().getT() == 101005) {
                    consultBean.getMsgJson().getT();
                    // Opens the prescription page directly, passing the record's recId as the
                    // prescription id, its ocRecId, and roleJump 3. Unlike code 101006, this path
                    // does no status check first.
                    Intent intent = new Intent(getActivity(), WebBrowserPrescActivity.class);
                    intent.putExtra("extra.presid", consultBean.getMsgJson().getRecId());
                    intent.putExtra("extra.ocrecid", consultBean.getMsgJson().getOcRecId());
                    intent.putExtra("extra.roleJump", 3);
                    startActivity(intent);
                    MediaSessionCompat.overrideOpenTransition(getActivity());
                } else if (consultBean.getMsgJson().getT() == 101006) {
                    String presId = consultBean.getMsgJson().getRecId();
                    // For 101006 the prescription status is fetched first. PresStatusCallBack then
                    // chooses between a voided dialog, an already-reviewed dialog or opening the
                    // page.
                    ParamsBuild build = new ParamsBuild(getActivity(), ApiUrls.prescriptionStatusUrl);
                    build.addUri(presId);
                    RequestUtils.getInstance(getActivity())
                            .get(build, new PresStatusCallBack(MsgListFragment.this, PresStatusBean.class, getActivity(), presId));
                } else if (consultBean.getMsgJson().getT() == 121001) {
                    //转单申请
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("fromDeal", 1);
                    // changeRecId is passed as the raw map value, without toString().
                    params.put("changeRecId", consultBean.getMsgJson().getD().get("id"));
                    FlutterMainActivity.startFlutter(getContext(), "/switchDetialList", params);
                } else if (consultBean.getMsgJson().getT() == 121002
                        || consultBean.getMsgJson().getT() == 121003) {
                    HashMap<String, Object> params = new HashMap<>();
                    // servicddate is read twice: raw for acceptsDate, and as a string to derive
                    // the weekday through DateFormatUtil.
                    params.put("acceptsDate", consultBean.getMsgJson().getD().get("servicddate"));
                    params.put("serviceSetId", consultBean.getMsgJson().getD().get("serviceSetId"));
                    params.put("type", 1);
                    params.put("week", DateFormatUtil.weekdayOf(consultBean.getMsgJson().getD().get("servicddate").toString()));
                    FlutterMainActivity.startFlutter(getContext(), "/AcceptsSettingPage", params);
                } else if (consultBean.getMsgJson().getT() == 101007) {
                    //会诊取消
                    ParamsBuild build = new ParamsBuild(getActivity(), ApiUrls.conStatusUrl);
                    build.addUri(consultBean.getOcrecId());
                    RequestUtils.getInstance(getActivity())
                            .get(build, new ConsultStatusCallBack(MsgListFragment.this, ConsultStatusBean.class, getActivity()));
                } else if (consultBean.getMsgJson().getT() == 101009) {
                    NewConsultActivity.routeRehabByStatus(getContext(), consultBean.getOcrecId());
                } else if (consultBean.getMsgJson().getT() == 101010) {
                    //提现通知
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("walletDetailId", consultBean.getMsgJson().getRecId());
                    FlutterMainActivity.startFlutter(getContext(), "/moneyDetailTiXianInfoPage", params);
                } else if (consultBean.getMsgJson().getT() == 101014) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("guidRecId", consultBean.getMsgJson().getRecId());
                    // Here isJianCha and isChuFang are booleans taken from the app-wide Flags.
                    // PatientFragment instead computes them as 0 or 1 from the user's roles and
                    // services.
                    params.put("isJianCha", Flags.sdkEnabled);
                    params.put("isChuFang", Flags.pushEnabled || Flags.analyticsEnabled);
                    FlutterMainActivity.startFlutter(getActivity(), "/noRecovery", params);
                } else if (consultBean.getMsgJson().getT() == 101017) {
                    //会诊通知
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("conRecId", consultBean.getMsgJson().getRecId());
                    // isRole is 1 only when docRoleFlag's string form is exactly "1.0", and 0 for
                    // any other value.
                    params.put("isRole", consultBean.getMsgJson().getD().get("docRoleFlag").toString().equals("1.0") ? 1 : 0);
                    FlutterMainActivity.startFlutter(getActivity(), "/consultationDetailsTab", params);
                }
                //标记已读
                ParamsBuild build = new ParamsBuild(getActivity(), ApiUrls.msgStatusUpdateOneUrl);
                // Identifies the record by its mscUniqueid, not by the recId used for navigation.
                build.addUri(consultBean.getMscUniqueid());
                RequestUtils.getInstance(getActivity())
                        .put(build, new ReadMarkCallBack(MsgListFragment.this, ReturnBase.class, getActivity()));
            }
        };
        return adapter2;
    }

    @Override
    public void loadData() {
        // Each page holds up to 15 records, and the base class's pageIndex is sent as start.
        ParamsBuild build = new ParamsBuild(getActivity(), ApiUrls.chatV2Url);
        build.addStr("limit", String.valueOf(15));
        build.addStr("loginRoleId", "0");
        build.addStr("start", String.valueOf(pageIndex));
        RequestUtils.getInstance(getActivity()).get(build, new MsgListCallBack(MsgListBean.class, getActivity()));
    }

    private class MsgListCallBack extends ListCallBack<MsgListBean> {

        MsgListCallBack(Class t, Context context) {
            super(t, context);
        }

        @Override
        public void onSuccess(MsgListBean result) {
            MsgListBean baseResult = (MsgListBean) result;
            // Only the first page decides the button's visibility. A null or empty first page
            // hides mark-all-read, any records show it, and later pages leave it unchanged.
            if (pageIndex == 1){
                if (baseResult.getData().getData() == null || baseResult.getData().getData().isEmpty()) {
                    // The instanceof check lets this fragment work under another parent; in that
                    // case the button is not touched.
                    if (getParentFragment() instanceof MsgHostFragment){
                        ((MsgHostFragment)getParentFragment()).markAllReadView.setVisibility(View.GONE);
                    }
                } else {
                    if (getParentFragment() instanceof MsgHostFragment){
                        ((MsgHostFragment)getParentFragment()).markAllReadView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Passes the result on so the base class handles the list update.
            super.onSuccess(baseResult);
        }

    }
}
