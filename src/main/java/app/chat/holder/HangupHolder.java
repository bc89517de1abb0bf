/*
 * Renders the hang-up record of a video or voice call. bindMessage sets the avatar and the
 * send-time row, then builds msgJson. It picks the icon and status text by comparing getT() with
 * two fixed codes. For any other code the icon and status text keep their previous values.
 */
package app.chat.holder;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;
import com.rallefen.ihdoctor.common.view.RImageView;

import app.im.session.DateFormatUtil;
import f.p.a.k.util.Logger;

public class HangupHolder extends BaseChatHolder {
	public RImageView avatar;
	public TextView timeText;
	public ImageView hangupIcon;
	public TextView statusText;
	public CustomMsgJson msgJson;

	public HangupHolder(Context context, View v) {
		super(context, v);
		avatar = (RImageView) v.findViewById(R.id.riv_righthead_chatconsulthangup);
		timeText = (TextView) v.findViewById(R.id.tv_msgtime_chatconsulthangup);
		hangupIcon = (ImageView) v.findViewById(R.id.iv_icon_chatconsulthangup);
		statusText = (TextView) v.findViewById(R.id.tv_text_chatconsulthangup);
	}

	@Override
	public void bindMessage(ChatMesRec rec, boolean detailedTime) {
		try {
			// The avatar comes from MApplication.userInfo, not from the message. It is loaded
			// before fromJson runs, so it is set even when the content fails.
			imageLoader.loadPatientAvatar(avatar, MApplication.userInfo.getData().getFileId());
			timeText.setVisibility(detailedTime ? View.VISIBLE : View.GONE);
			timeText.setText(DateFormatUtil.formatMessageTime(context, rec.getSendTime()));
			msgJson = MediaSessionCompat.fromJson(rec.getMsgContent(), CustomMsgJson.class);
			//视频
			if (msgJson.getT() == 401005) {
				hangupIcon.setImageResource(R.mipmap.icon_chat_video_hangup);
				// videoDuration is joined by string concatenation, so an absent entry shows the
				// text "null" rather than throwing.
				statusText.setText("视频时长" + msgJson.getD().get("videoDuration"));
			//语音
			} else if (msgJson.getT() == 501007) {
				hangupIcon.setImageResource(R.mipmap.icon_chat_phone_hangup);
				// The literal is on the left of equals, so a null callDuration does not crash. It
				// falls to the else branch and shows "通话时长null". Only an exact "00:00:00" shows
				// "未接通".
				if ("00:00:00".equals(msgJson.getD().get("callDuration"))) {
					statusText.setText("未接通");
				} else {
					statusText.setText("通话时长" + msgJson.getD().get("callDuration"));
				}
			}
		} catch (Exception e) {
			Logger.logError("error:" + e.getMessage());
		}
	}

}
