/*
 * Builds the rows of a list for MineFragment and routes taps on them to pages opened through
 * FlutterMainActivity.startFlutterForResult. getView inflates or reuses a row and fills its icon,
 * name and dot from the MineServiceItemBean at that position. It then attaches a click listener
 * that switches on the item's itemId. Most branches first call MediaSessionCompat.warnIfOffline.
 * Some then read the roles and services in the static MApplication.userInfo, or the fragment's
 * userInfo, to build the argument map. serviceItems is public and filled from outside; this class
 * only reads it, so callers must refresh the list view after changing it.
 */
package app.inquiry.adapter;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import com.rallefen.ihdoctor.main.bean.LoginUserInfo;
import com.rallefen.ihdoctor.main.bean.MineServiceItemBean;
import com.rallefen.ihdoctor.main.bean.MineUserInfoBean;
import f.p.a.k.util.ImageLoader;
import f.p.a.k.util.Logger;
import app.clinic.fragment.MineFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each tap reads the roles, services and fragment data at the moment of the tap, not when the row
 * was bound, so the latest login data is used.
 */
public class MineServiceAdapter extends BaseAdapter {

    /**
     * Supplies the context for inflation and the offline check, and is passed as the host to every
     * startFlutterForResult call, always with request code 100.
     */
    public MineFragment fragment;
    /**
     * Rows in display order; getView indexes it directly by position. It starts empty and is not
     * reassigned by this class, though getCount and getItem still guard against null.
     */
    public ArrayList<MineServiceItemBean> serviceItems;

    /**
     * fragment.getContext() is read here and again on every inflation and tap; it returns null
     * while the fragment is detached.
     */
    public MineServiceAdapter(MineFragment fragment) {
        this.fragment = fragment;
        serviceItems = new ArrayList<MineServiceItemBean>();
        new ImageLoader(fragment.getContext(), 2);
    }

    @Override
    public int getCount() {
        if (serviceItems != null) {
            return serviceItems.size();
        }
        return 0;
    }


    @Override
    public Object getItem(int position) {
        // The null check covers only a missing list; a position outside the list still throws
        // IndexOutOfBoundsException from ArrayList.get.
        if (serviceItems != null) {
            return serviceItems.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever items are inserted or removed ahead of
        // a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ServiceViewHolder holder = null;
        // A null convertView means there is no recycled row, so a new one is inflated and the
        // ServiceViewHolder constructor stores itself as its tag. Otherwise the tag set at that
        // earlier inflation is cast back, which works only because every row comes from this
        // method.
        if (null == convertView) {
            convertView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.view_mine_service_item, null);
            holder = new ServiceViewHolder(convertView);
        } else {
            holder = (ServiceViewHolder) convertView.getTag();
        }

        // Any exception while binding, such as a position past the list or a missing child view,
        // is caught and logged. The row is still returned and may keep what it showed for an
        // earlier item.
        try {
            final MineServiceItemBean serviceItem = serviceItems.get(position);
            holder.nameText.setText(serviceItem.getName());
            // The value from getPicUrl is used as a drawable resource id.
            holder.icon.setImageResource(serviceItem.getPicUrl());

            // Both visibilities are set on every bind because a recycled row keeps whatever state
            // it was last given.
            if (serviceItem.isShowDot()) {
                holder.dotView.setVisibility(View.VISIBLE);
            } else {
                holder.dotView.setVisibility(View.GONE);
            }

            // A fresh listener replaces the old one on each bind, so the tap always acts on the
            // bean bound at this position, not on one from an earlier use of the row.
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An itemId not listed here does nothing. Every case except 11 acts only when
                    // MediaSessionCompat.warnIfOffline returns false for the fragment's context.
                    switch (serviceItem.getItemId()) {
                        case 1:
                            if (!MediaSessionCompat.warnIfOffline(fragment.getContext())) {
                                HashMap<String, Object> map = new HashMap<>();
                                // Passes an empty argument map.
                                FlutterMainActivity.startFlutterForResult(fragment, "/userInfo", map, 100);
                            }
                            break;

                        case 2:
                            if (!MediaSessionCompat.warnIfOffline(fragment.getContext())) {
                                HashMap<String, Object> map = new HashMap<>();
                                // type 2 is the only argument.
                                map.put("type",2);
                                FlutterMainActivity.startFlutterForResult(fragment, "/fastReply", map, 100);
                            }
                            break;

                        case 3:
                            if (!MediaSessionCompat.warnIfOffline(fragment.getContext())) {
                                boolean isKangFuShengEn = false;//康复指导是否开通（医生）
                                boolean isGuaHao = false;//挂号服务是否开通（医生）
                                boolean isZaiXian = false;//在线接诊是否开通（医生）

                                // Counts matching entries, not distinct roles, so a role id that
                                // appears twice in the list adds two.
                                int isFuWuSize=0;//服务是否开通（医生）

                                List<LoginUserInfo.DataBean.DocRolesBean> DocRolesBean=null;
                                // If userInfo or its data is null, no roles are read, the count
                                // stays 0, and neither page below opens.
                                if(MApplication.userInfo != null && MApplication.userInfo.getData() != null){
                                    DocRolesBean=MApplication.userInfo.getData().getDocRoles();
                                }

                                if (DocRolesBean != null) {
                                    for (LoginUserInfo.DataBean.DocRolesBean docRolesBean : DocRolesBean) {
                                        // The three checks are separate ifs, but an entry matches
                                        // at most one of them because the ids differ.
                                        if(docRolesBean.getDoctorroleId()==22){//在线接诊
                                            isZaiXian=true;
                                            isFuWuSize++;
                                        }
                                        if(docRolesBean.getDoctorroleId()==20) {//康复指导
                                            isKangFuShengEn=true;
                                            isFuWuSize++;
                                        }
                                        if(docRolesBean.getDoctorroleId()==28) {//挂号服务
                                            isGuaHao=true;
                                            isFuWuSize++;
                                        }
                                    }
                                }
                                // With exactly one match, exactly one flag is true and it picks
                                // the type sent to /setScheduling. Role 22 gives type 1, role 20
                                // gives type 2 and role 28 gives type 3.
                                if(isFuWuSize ==1) {//如果只开通一个服务就直接进入设置界面
                                    if (isZaiXian) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("type",1);
                                        FlutterMainActivity.startFlutterForResult(fragment, "/setScheduling", map, 100);
                                    }
                                    if (isKangFuShengEn) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("type",2);
                                        FlutterMainActivity.startFlutterForResult(fragment, "/setScheduling", map, 100);
                                    }
                                    if (isGuaHao) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("type",3);
                                        FlutterMainActivity.startFlutterForResult(fragment, "/setScheduling", map, 100);
                                    }
                                }else{
                                    // Two or more matches open the combined page with each flag
                                    // sent as 1 or 0. For example, roles 22 and 28 give isZaiXian
                                    // 1, isKangFu 0 and isGuaHao 1. A count of zero opens nothing.
                                    if(isFuWuSize !=0){//如果开通三个或者两个服务就打开所以服务设置界面
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("isZaiXian", isZaiXian ?1:0);
                                        map.put("isKangFu", isKangFuShengEn ?1:0);
                                        map.put("isGuaHao", isGuaHao ?1:0);
                                        FlutterMainActivity.startFlutterForResult(fragment, "/allReceptionSettingsPage", map, 100);
                                    }
                                }

                            }
                            break;
                        // Items 4 and 5 each open their page with an empty map once the offline
                        // check passes.
                        case 4:
                            if (!MediaSessionCompat.warnIfOffline(fragment.getContext())) {
                                HashMap<String, Object> map = new HashMap<>();
                                FlutterMainActivity.startFlutterForResult(fragment, "/evaluateList", map, 100);

                            }
                            break;

                        case 5:
                            if (!MediaSessionCompat.warnIfOffline(fragment.getContext())) {
                                HashMap<String, Object> map = new HashMap<>();
                                FlutterMainActivity.startFlutterForResult(fragment, "/onlineConsultationTab", map, 100);
                            }
                            break;
                        case 6:
                            if (!MediaSessionCompat.warnIfOffline(fragment.getContext())) {
                                // Only flags are set, so the order or repetition of role ids in
                                // the list does not change the result.
                                boolean isDoctorRole2 = false;
                                boolean isDoctorRole3 = false;

                                List<LoginUserInfo.DataBean.DocRolesBean> DocRolesBean=null;
                                if(MApplication.userInfo != null && MApplication.userInfo.getData() != null){
                                    DocRolesBean=MApplication.userInfo.getData().getDocRoles();
                                }
                                if (DocRolesBean != null) {
                                    for (LoginUserInfo.DataBean.DocRolesBean docRolesBean : DocRolesBean) {
                                        if(docRolesBean.getDoctorroleId()==2){
                                            isDoctorRole2 = true;
                                        }
                                        if(docRolesBean.getDoctorroleId()==3){
                                            isDoctorRole3 = true;
                                        }
                                    }
                                }
                                // both roles -> 0, only role 3 -> 4, only role 2 -> 1, none -> 0
                                int isRole;
                                if (isDoctorRole2 && isDoctorRole3) {
                                    isRole = 0;
                                } else if (isDoctorRole3) {
                                    isRole = 4;
                                } else if (isDoctorRole2) {
                                    isRole = 1;
                                } else {
                                    isRole = 0;
                                }
                                // isRole is the only argument passed to /consultationTabList.
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("isRole", isRole);
                                FlutterMainActivity.startFlutterForResult(fragment, "/consultationTabList", map, 100);
                            }
                            break;
                        case 7:
                            if (!MediaSessionCompat.warnIfOffline(fragment.getContext())) {

                                // Plain 0 or 1 ints, put into the map as they are.
                                int isWenZhen = 0;//问诊是否开通
                                int isChuFang = 0;//处方是否开通

                                List<LoginUserInfo.DataBean.ServicesBean> data =null;
                                if(MApplication.userInfo != null && MApplication.userInfo.getData() != null){
                                    data= MApplication.userInfo.getData().getServices();
                                }
                                if (data != null) {
                                    for (LoginUserInfo.DataBean.ServicesBean servicesBean : data) {
                                        // Service 13 counts only with status 1; the same service
                                        // with any other status leaves isWenZhen at 0.
                                        if (servicesBean.getServiceId() == 13 && servicesBean.getStatus() ==1) {//在线问诊
                                            isWenZhen=1;
                                        }
                                    }
                                }

                                List<LoginUserInfo.DataBean.DocRolesBean> DocRolesBean=null;
                                if(MApplication.userInfo != null && MApplication.userInfo.getData() != null){
                                    DocRolesBean=MApplication.userInfo.getData().getDocRoles();
                                }
                                if (DocRolesBean != null) {
                                    for (LoginUserInfo.DataBean.DocRolesBean docRolesBean : DocRolesBean) {
                                        // Either role 24 or role 25 is enough to set isChuFang.
                                        if(docRolesBean.getDoctorroleId()==24 || docRolesBean.getDoctorroleId()==25){//处方医生
                                            isChuFang = 1;
                                        }
                                    }
                                }
                                HashMap<String, Object> map = new HashMap<>();
                                // isWenZhen is sent under the key isJianCha.
                                map.put("isJianCha", isWenZhen);
                                map.put("isChuFang", isChuFang);
                                FlutterMainActivity.startFlutterForResult(fragment, "/recoveryGuidanceTabPage", map, 100);
                            }
                            break;
                        case 8:
                            if (!MediaSessionCompat.warnIfOffline(fragment.getContext())) {
                                HashMap<String, Object> map = new HashMap<>();
                                // type 1 is the only argument.
                                map.put("type",1);
                                FlutterMainActivity.startFlutterForResult(fragment, "/videoGraphicPage", map, 100);
                            }
                            break;
                        // Builds the same two flags, under the same keys, as item 7. It differs
                        // only in the route it opens.
                        case 9:
                            if (!MediaSessionCompat.warnIfOffline(fragment.getContext())) {
                                int isWenZhen = 0;//问诊是否开通
                                int isChuFang = 0;//处方是否开通
                                List<LoginUserInfo.DataBean.ServicesBean> data =null;
                                if(MApplication.userInfo != null && MApplication.userInfo.getData() != null){
                                    data= MApplication.userInfo.getData().getServices();
                                }
                                if (data != null) {
                                    for (LoginUserInfo.DataBean.ServicesBean servicesBean : data) {
                                        if (servicesBean.getServiceId() == 13 && servicesBean.getStatus() ==1) {//在线问诊
                                            isWenZhen=1;
                                        }
                                    }
                                }
                                List<LoginUserInfo.DataBean.DocRolesBean> DocRolesBean=null;
                                if(MApplication.userInfo != null && MApplication.userInfo.getData() != null){
                                    DocRolesBean=MApplication.userInfo.getData().getDocRoles();
                                }
                                if (DocRolesBean != null) {
                                    for (LoginUserInfo.DataBean.DocRolesBean docRolesBean : DocRolesBean) {
                                        if(docRolesBean.getDoctorroleId()==24 || docRolesBean.getDoctorroleId()==25){//处方医生
                                            isChuFang = 1;
                                        }
                                    }
                                }

                                HashMap<String, Object> map = new HashMap<>();
                                map.put("isJianCha", isWenZhen);
                                map.put("isChuFang", isChuFang);
                                FlutterMainActivity.startFlutterForResult(fragment, "/KeShiKangFuPage", map, 100);
                            }
                            break;

                        case 10: {
                            // The dot state is read from the bean at tap time, so a change to the
                            // bean after binding affects the tap even before the row is redrawn.
                            boolean showDot = serviceItem.isShowDot();
                            if (!MediaSessionCompat.warnIfOffline(fragment.getContext())) {
                                // While the dot is shown, the tap only calls
                                // MediaSessionCompat.startPersonVerify, and the authentication page does not
                                // open.
                                if (showDot) {
                                    MediaSessionCompat.startPersonVerify(fragment.getContext());
                                    // This break leaves the switch, so the authentication page is
                                    // skipped for this tap.
                                    break;
                                }
                                // If fragment.userInfo or its data is null, the tap does nothing.
                                MineUserInfoBean mineUserInfo = fragment.userInfo;
                                if (mineUserInfo != null && mineUserInfo.getData() != null) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    // The doctor name, sex text and id number are copied from the
                                    // fragment's data into the argument map.
                                    map.put("nameStr", mineUserInfo.getData().getDoctorName());
                                    map.put("sexStr", mineUserInfo.getData().getSexStr());
                                    map.put("idNoStr", mineUserInfo.getData().getIdNo());
                                    FlutterMainActivity.startFlutterForResult(fragment, "/mineAuthenticationInfo", map, 100);
                                }
                            }
                            break;
                        }
                        // The only case that skips the warnIfOffline check.
                        case 11:
                            // Opens without any argument, with the same request code 100 as every
                            // other item.
                            HashMap<String, Object> map = new HashMap<>();
                            FlutterMainActivity.startFlutterForResult(fragment, "/registerTabPage", map, 100);
                            break;

                    }
                }
            });


        } catch (Exception e) {
            // Only the message is logged, not the stack trace, and getView goes on to return the
            // row.
            Logger.traceEvent("error:" + e.getMessage());
        }

        return convertView;
    }

    /**
     * Caches a row's four child views so that getView does not look them up again on each bind.
     */
    public class ServiceViewHolder {
        public ImageView icon;
        public TextView nameText;
        public View dotView;
        public LinearLayout clickArea;



        public ServiceViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.iv_mine_service_pic_item);
            nameText = (TextView) convertView.findViewById(R.id.tv_mine_service_name_item);
            clickArea = (LinearLayout) convertView.findViewById(R.id.ll_mine_service_item);
            dotView = convertView.findViewById(R.id.iv_mine_service_dot);

            // getView depends on this tag to recover the holder from a recycled convertView.
            convertView.setTag(this);
        }
    }


}
