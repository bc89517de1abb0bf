/*
 * Binds inquiry items to RecyclerView rows for an InquiryListFragment. The fragment also supplies
 * the context and the activity, and it receives the results of the screens opened from a row. Each
 * bind fills in the avatar, name, service, last message, unread marker, time and fever flag, then
 * wires up a time-setting button. The serviceType given at construction sets the row style: for
 * "2", rows show an abstract, use an unread dot instead of a count and hide the time button.
 * Tapping the button for service type id 2 or 3 opens a time-setting screen with request code 100.
 */
package app.inquiry.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.permissions.RxPermissions;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.flutter.activity.SetAcceptTimeActivity;
import com.rallefen.ihdoctor.flutter.activity.SetCallTimeActivity;
import com.rallefen.ihdoctor.flutter.bean.SerializableMap;
import com.rallefen.ihdoctor.main.bean.InquiryListBean;

import app.clinic.fragment.InquiryListFragment;

import f.p.a.k.adapter.BaseLoadingAdapter;
import f.p.a.k.util.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

public class InquiryListAdapter extends BaseLoadingAdapter<InquiryListBean.DataBean> {

    /**
     * Must be non-null, because bindItemView calls equals directly on it when it decides whether
     * to show the time button.
     */
    public String serviceType;
    public ImageLoader imageLoader;
    /**
     * isoDateFormat both parses createTime and formats times that fall outside the current month.
     * The other two formats are only used for display, and all three instances are shared by every
     * bind.
     */
    public SimpleDateFormat isoDateFormat, monthDayTimeFormat, timeFormat;

    public InquiryListFragment presenter;

    /**
     * items comes in as a raw list and each element is cast to InquiryListBean.DataBean in
     * bindItemView, so it should hold only those. The image loader takes the fragment's context,
     * so the fragment must be attached when the adapter is built.
     */
    public InquiryListAdapter(InquiryListFragment listFragment, RecyclerView recyclerView, ArrayList items, String serviceType) {
        super(recyclerView, items);
        presenter = listFragment;
        this.serviceType = serviceType;
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        monthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        timeFormat = new SimpleDateFormat("HH:mm");
        imageLoader = new ImageLoader(presenter.getContext(), 4);
    }

    @Override
    public RecyclerView.ViewHolder createItemView(ViewGroup parent) {
        //创建ViewHolder，返回每一项的布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_inquiry_item, parent, false);
        // The adapter itself listens for clicks on the whole row; the time button gets its own
        // listener in bindItemView.
        view.setOnClickListener(this);
        return new InquiryViewHolder(view);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position) {
        //在这里对获取到的数据进行UI展示
        final InquiryViewHolder viewHolder = (InquiryViewHolder) holder;
        final InquiryListBean.DataBean item = (InquiryListBean.DataBean)items.get(position);
        imageLoader.loadPatientAvatar(viewHolder.headImage, item.getFileId());
        viewHolder.nameText.setText(item.getMemberName());
        viewHolder.serviceText.setText(item.getInhosServicetypeName());
        viewHolder.descText.setText(item.getLastMsg());
        // Default state: the dot is hidden, and the count shows only when it is nonzero. The
        // serviceType "2" branch below overrides both.
        viewHolder.unreadDot.setVisibility(View.GONE);
        viewHolder.unreadCount.setText("" + item.getUnReadNum());
        if(item.getUnReadNum() ==0){
            viewHolder.unreadCount.setVisibility(View.GONE);
        }else{
            viewHolder.unreadCount.setVisibility(View.VISIBLE);
        }
        // For serviceType "2" the abstract replaces the last message, and unread state shows as a
        // dot. For example, getUnReadNum() of 5 hides the count and shows the dot.
        if ("2".equals(serviceType)) {
            viewHolder.descText.setText(item.getDisAbs());
            viewHolder.unreadCount.setVisibility(View.GONE);
            if(item.getUnReadNum() ==0){
                viewHolder.unreadDot.setVisibility(View.GONE);
            }else{
                viewHolder.unreadDot.setVisibility(View.VISIBLE);
            }
        }
        try {
            // createTime must match "yyyy-MM-dd HH:mm". If parsing fails, the stack trace is
            // printed and the time text is cleared.
            Date itemTime = isoDateFormat.parse(item.getCreateTime());
            // The day pattern is checked before the month pattern. A match at day level shows
            // HH:mm only. Otherwise a match at month level shows month, day and time, and
            // everything else is shown in the full parse format.
            if(MediaSessionCompat.isCurrentPeriod(itemTime, "yyyy-MM-dd")) {
                viewHolder.timeText.setText(timeFormat.format(itemTime));
            } else if(MediaSessionCompat.isCurrentPeriod(itemTime, "yyyy-MM")) {
                viewHolder.timeText.setText(monthDayTimeFormat.format(itemTime));
            } else {
                viewHolder.timeText.setText(isoDateFormat.format(itemTime));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.timeText.setText("");
        }

        // Time button: hidden for serviceType "2". Otherwise it shows only for service type id 2,
        // which is keyed on videoTime, or id 3, keyed on callStartTime. The label switches from
        // "set" to "modify" once that time is non-empty.
        if (serviceType.equals("2")) {
            viewHolder.videoSetText.setVisibility(View.GONE);
        } else if (item.getInhosServicetypeId() == 2) {

            viewHolder.videoSetText.setVisibility(View.VISIBLE);
            // TextUtils.isEmpty treats both null and "" as no time set yet.
            if (TextUtils.isEmpty(item.getVideoTime())) {
                viewHolder.videoSetText.setText("设置视频开始时间");
            } else {
                viewHolder.videoSetText.setText("修改视频开始时间");

            }
        } else if (item.getInhosServicetypeId() == 3) {
            viewHolder.videoSetText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getCallStartTime())) {
                viewHolder.videoSetText.setText("设置接听电话时间");
            } else {
                viewHolder.videoSetText.setText("修改接听电话时间");
            }
        }else {
            viewHolder.videoSetText.setVisibility(View.GONE);
        }

        if(item.getFeverFlag() == 1){
            viewHolder.feverFlagImage.setVisibility(View.VISIBLE);
        }else{
            viewHolder.feverFlagImage.setVisibility(View.GONE);
        }
        // A new listener is set on every bind because holders are recycled. The anonymous class
        // captures this bind's item, so a click always acts on the row's current data.
        viewHolder.videoSetText.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View view) {
                // Branches on the item's service type id, not on the adapter's serviceType.
                if (item.getInhosServicetypeId() == 2) {
                    // Asks for calendar read and write first. The time screen opens only if
                    // permission is granted; otherwise R.string.permi_calender is passed to
                    // MediaSessionCompat.showToast.
                    new RxPermissions(presenter.getActivity())
                            .request(Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR)
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) {
                                    // RxPermissions emits a single Boolean for the combined
                                    // request, which is true only when both calendar permissions
                                    // are granted.
                                    if ((boolean)o){
                                        Intent intent = new Intent(presenter.getContext(), SetAcceptTimeActivity.class);
                                        intent.putExtra("ocRecId", item.getOcrecId());
                                        intent.putExtra("videoTime", item.getVideoTime());
                                        intent.putExtra("type",1);
                                        // ocOvertime is multiplied by 60 before it is sent; for
                                        // example, 15 becomes 900.
                                        intent.putExtra("ocOvertime",item.getOcOvertime()*60);
                                        intent.putExtra("checkTime",item.getCheckTime());
                                        // Both branches use request code 100, so the fragment
                                        // cannot tell the video screen from the call screen by the
                                        // code alone.
                                        presenter.startActivityForResult(intent,100);
                                    }else{
                                        MediaSessionCompat.showToast(presenter.getActivity(),R.string.permi_calender);
                                    }
                                }
                            }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());

                } else if (item.getInhosServicetypeId() == 3) {

                    Intent intent = new Intent(presenter.getContext(), SetCallTimeActivity.class);
                    SerializableMap serializableMap = new SerializableMap();

                    // Unlike the video branch, every value goes in one SerializableMap extra under
                    // "ocRecMap". sourceType and type are fixed at 1, and ocrecId is spelled
                    // differently from the video branch's "ocRecId" key.
                    HashMap<String, Object> ocRecMap = new HashMap<>();
                    ocRecMap.put("sourceType", 1);
                    ocRecMap.put("ocCallInterval", item.getOcCallInterval());
                    ocRecMap.put("type", 1);
                    ocRecMap.put("ocrecId", item.getOcrecId());
                    ocRecMap.put("callBeginOvertime", item.getCallBeginOvertime());
                    ocRecMap.put("callStartTime", item.getCallStartTime());
                    ocRecMap.put("callEndTime", item.getCallEndTime());
                    ocRecMap.put("checkTime",item.getCheckTime());
                    serializableMap.setMap(ocRecMap);
                    intent.putExtra("ocRecMap", serializableMap);
                    presenter.startActivityForResult(intent,100);
                }
            }
        });
    }

    /**
     * Looks up each row view once when the layout is inflated, so bindItemView does no
     * findViewById calls. unreadDot and unreadCount are TextViews, and only their visibility and
     * the count text are changed.
     */
    public class InquiryViewHolder extends RecyclerView.ViewHolder {

        public ImageView headImage;
        public TextView unreadDot,unreadCount;
        public TextView nameText, serviceText, descText, timeText,videoSetText;
        public ImageView feverFlagImage;

        public InquiryViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head_tabhome);
            unreadDot = (TextView) itemView.findViewById(R.id.tv_dot1);
            unreadCount = (TextView) itemView.findViewById(R.id.tv_dot2);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            videoSetText= (TextView) itemView.findViewById(R.id.tv_vedioset);
            serviceText = (TextView) itemView.findViewById(R.id.tv_service);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            feverFlagImage = (ImageView) itemView.findViewById(R.id.iv_feverflag);
        }
    }

}
