/*
 * Renders the guide message that closes a consultation. bindMessage builds msgJson from the
 * record, traces it and sets the send-time row. Only for records whose getMsgFrom() is 0 does it
 * fill the avatar, title, description and the optional end-time row. For any other sender only the
 * time row changes, so title, description and end time keep what an earlier bind left on a
 * recycled view.
 */
package app.chat.holder;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;
import com.rallefen.ihdoctor.common.view.RImageView;

import app.im.session.DateFormatUtil;
import f.p.a.k.util.Logger;

public class ConsultEndGuideHolder extends BaseChatHolder {
	public TextView timeText;
	public RImageView headAvatar;
	public TextView endTimeText;
	public LinearLayout endTimeLayout;
	public TextView titleText;
	public TextView descText;
	public CustomMsgJson msgJson;

	public ConsultEndGuideHolder(Context context, View v) {
		super(context, v);
		timeText = (TextView) v.findViewById(R.id.tv_msgtime_chatconsultendguid);
		titleText = (TextView) v.findViewById(R.id.tv_title_chatconsultendguid);
		descText = (TextView) v.findViewById(R.id.tv_desc_chatconsultendguid);
		headAvatar = (RImageView) v.findViewById(R.id.riv_lefthead_chatconsultendguid);
		endTimeLayout = (LinearLayout) v.findViewById(R.id.ll_endtime_chatconsultendguid);
		endTimeText = (TextView) v.findViewById(R.id.tv_time_endtime);
	}

	@Override
	public void bindMessage(ChatMesRec rec, boolean detailedTime) {
		try {
			msgJson = MediaSessionCompat.fromJson(rec.getMsgContent(), CustomMsgJson.class);
			// The trace runs right after parsing, so every message that parses is logged before
			// any field is read.
			Logger.traceEvent(msgJson.toString());
			timeText.setVisibility(detailedTime ? View.VISIBLE : View.GONE);
			timeText.setText(DateFormatUtil.formatMessageTime(context, rec.getSendTime()));
			//左侧消息
			if (rec.getMsgFrom() == 0) {
				//显示头像
				imageLoader.loadPatientAvatar(headAvatar, MApplication.userInfo.getData().getFileId());
				// "title" and "desc" have no null check. A missing one throws, skips the end-time
				// row and lands in the catch.
				titleText.setText(msgJson.getD().get("title").toString());
				descText.setText(msgJson.getD().get("desc").toString());
				// The row hides when "time" is missing or empty, so a null never reaches
				// formatToMinutes.
				if(msgJson.getD().get("time")==null || TextUtils.isEmpty(msgJson.getD().get("time").toString())){
					endTimeLayout.setVisibility(View.GONE);
				}else{
					endTimeLayout.setVisibility(View.VISIBLE);
					// Shown as "结束时间 " followed by the value formatToMinutes returns for the raw "time" string.
					endTimeText.setText("结束时间 " + MediaSessionCompat.formatToMinutes(msgJson.getD().get("time").toString()));
				}
			}
		} catch (Exception e) {
			Logger.logError("error:" + e.getMessage());
		}
	}
}
