package app.inquiry.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatRecordsData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import f.p.a.k.adapter.BaseLoadingAdapter;
import app.event.bus.Analytics;

/**
 * Lists chat-record notifications. The icon and title come from the message type code, and the
 * description, send time and unread dot come from the record.
 */
public class MessageAdapter extends BaseLoadingAdapter {

    public MessageAdapter(RecyclerView rvList, ArrayList<ChatRecordsData> items) {
        super(rvList, items);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int pos) {
        MessageViewHolder mholder = (MessageViewHolder) holder;
        ChatRecordsData item = (ChatRecordsData) items.get(pos);
        // Some codes share a title and icon: 101002 and 101013, 101003 and 101015, and 101004 and
        // 101005.
        switch (item.getMsgJson().getT()) {
            case 101001:
                mholder.icon.setImageResource(R.mipmap.ic_tabmsg_newconsult);
                mholder.titleText.setText("您有新的问诊");
                break;
            case 101002:
                mholder.icon.setImageResource(R.mipmap.ic_tabmsg_evapush);
                mholder.titleText.setText("患者已评价");
                break;
            case 101003:
                mholder.icon.setImageResource(R.mipmap.ic_tabmsg_patentervideo);
                mholder.titleText.setText("患者进入诊室通知");
                break;
            case 101004:
            case 101005:
                mholder.icon.setImageResource(R.mipmap.ic_tabmsg_prescribing);
                mholder.titleText.setText("处方已审核");
                break;
            case 101006:
                mholder.icon.setImageResource(R.mipmap.ic_tabmsg_prescribing);
                mholder.titleText.setText("您有新的处方");
                break;
            case 101009:
                mholder.icon.setImageResource(R.mipmap.ic_tabmsg_newconsult);
                mholder.titleText.setText("您有新问诊-康复指导");
                break;
            case 101010:
                mholder.icon.setImageResource(R.mipmap.ic_tabmsg_commis);
                mholder.titleText.setText("佣金审核通知");
                break;
            case 101013:
                mholder.icon.setImageResource(R.mipmap.ic_tabmsg_evapush);
                mholder.titleText.setText("患者已评价");
                break;
            case 101014:
                mholder.icon.setImageResource(R.mipmap.ic_tabmsg_newconsult);
                mholder.titleText.setText("康复指导申请取消提醒");
                break;
            case 101015:
                mholder.icon.setImageResource(R.mipmap.ic_tabmsg_patentervideo);
                mholder.titleText.setText("患者进入诊室通知");
                break;
            case 101017:
                mholder.icon.setImageResource(R.mipmap.ic_tabmsg_newconsult);
                mholder.titleText.setText("会诊取消提醒");
                break;
            case 121001:
                mholder.icon.setImageResource(R.mipmap.icon_changeplan);
                mholder.titleText.setText("换班申请");
                break;
            case 121002:
                mholder.icon.setImageResource(R.mipmap.icon_changeplan);
                mholder.titleText.setText("换班同意通知");
                // Sent every time a 121002 row is bound, so scrolling that row back into view
                // sends the event again.
                Analytics.getInstance().sendEvent("loadSetScheduling", new HashMap<>());
                break;
            case 121003:
                mholder.icon.setImageResource(R.mipmap.icon_changeplan);
                mholder.titleText.setText("换班拒绝通知");
                break;
            default:
                // Unknown codes show 未解析： followed by the raw code, for example 未解析：999.
                mholder.titleText.setText("未解析：" + item.getMsgJson().getT());
        }
        // Below, sendTime is a string of epoch seconds multiplied by 1000 for Date; for example,
        // "60" becomes 60000 ms. A non-numeric value throws NumberFormatException.
        mholder.descText.setText(item.getDesc());
        //设置时间
        mholder.timeText.setText((new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(new Date(Long.parseLong(item.getSendTime()) * 1000L)));
        //处理未读样式
        if (item.getReadStatus() == 1) {
            // Only read status 1 hides the dot; every other value shows it.
            mholder.unreadDot.setVisibility(View.GONE);
        } else {
            mholder.unreadDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_msg_item, parent, false);
        // Row clicks go to the adapter itself as the listener.
        itemView.setOnClickListener(this);
        return new MessageViewHolder(itemView);
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView titleText;
        public TextView unreadDot;
        public TextView timeText;
        public TextView descText;

        public MessageViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_head_tabmsg);
            titleText = itemView.findViewById(R.id.tv_title_msgitem);
            unreadDot = itemView.findViewById(R.id.tv_unread_msgitem);
            timeText = itemView.findViewById(R.id.tv_time_msgitem);
            descText = itemView.findViewById(R.id.tv_desc_msgitem);
        }

    }

}
