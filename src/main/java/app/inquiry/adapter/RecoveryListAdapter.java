/*
 * Binds follow-up records to list rows. Each row shows the patient's avatar, name, service type,
 * last chat text, an unread count and a creation time. The time is parsed from a fixed pattern and
 * shown more briefly when isCurrentPeriod matches a narrower pattern: the time alone for a day
 * match, month and day for a month match, otherwise the full pattern. Row clicks are wired to the
 * adapter itself in createItemView.
 */
package app.inquiry.adapter;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.main.bean.RecoveryListBean;

import app.clinic.fragment.RecoveryListFragment;
import f.p.a.k.adapter.BaseLoadingAdapter;
import f.p.a.k.util.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 回访适配器
 */
public class RecoveryListAdapter extends BaseLoadingAdapter<RecoveryListBean.RecoGuid> {

    /**
     * The three formatters are shared by all rows of this adapter; SimpleDateFormat is not
     * thread-safe, so they belong to binding on the main thread only.
     */
    public SimpleDateFormat createTimeFormat, timeFormat, monthDayFormat;
    /**
     * List status; "2" hides the unread count on every row.
     */
    public String status;
    public ImageLoader avatarLoader;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView nameText, serviceText, descText, timeText;
        //未读数
        public TextView unreadDot;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_head_tabhome);
            unreadDot = (TextView) itemView.findViewById(R.id.tv_dot2);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            serviceText = (TextView) itemView.findViewById(R.id.tv_service);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    public RecoveryListAdapter(RecoveryListFragment hostFragment, RecyclerView listView, ArrayList<RecoveryListBean.RecoGuid> guids, String status) {
        super(listView, guids);
        this.status = status;
        createTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        monthDayFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        timeFormat = new SimpleDateFormat("HH:mm");
        avatarLoader = new ImageLoader(hostFragment.getContext(), 4);
    }

    @Override
    public RecyclerView.ViewHolder createItemView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recovery_item, parent, false);
        // Every row view reports its clicks to this adapter as the View.OnClickListener.
        itemView.setOnClickListener(this);
        return new ViewHolder(itemView);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        RecoveryListBean.RecoGuid guid = items.get(position);
        avatarLoader.loadPatientAvatar(viewHolder.avatar, guid.getFileId());
        viewHolder.nameText.setText(guid.getMemberName());
        viewHolder.serviceText.setText(guid.getInhosServicetypeName());
        viewHolder.descText.setText(guid.getChartLast());
        // The count text is set even when the dot is hidden just below.
        viewHolder.unreadDot.setText(guid.getUnReadNum() + "");
        // Hidden when there are no unread messages, or for status "2" whatever the count.
        if (guid.getUnReadNum() == 0 || "2".equals(status)) {
            viewHolder.unreadDot.setVisibility(View.GONE);
        } else {
            viewHolder.unreadDot.setVisibility(View.VISIBLE);
        }

        //设置时间
        try {
            String time;
            // createTime must match "yyyy-MM-dd HH:mm". On ParseException, timeText is cleared.
            Date chartTime = createTimeFormat.parse(guid.getCreateTime());
            // Checked from the narrowest period to the widest, so a time matching the day pattern
            // shows only hours and minutes.
            if (MediaSessionCompat.isCurrentPeriod(chartTime, "yyyy-MM-dd")) {
                time = timeFormat.format(chartTime);
            } else if (MediaSessionCompat.isCurrentPeriod(chartTime, "yyyy-MM")) {
                // A time matching the month but not the day uses the month-day pattern.
                time = monthDayFormat.format(chartTime);
            } else {
                // Anything older falls back to the same full pattern the text was parsed with.
                time = createTimeFormat.format(chartTime);
            }

            viewHolder.timeText.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
            // Clearing the text keeps a recycled row from showing a previous item's time.
            viewHolder.timeText.setText("");
        }
    }
}
