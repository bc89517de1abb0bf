/*
 * Shows system prompt text in the chat. bindMessage builds msgJson, sets the send-time row, and
 * chooses the text by the record's getMsgType(). The three listed types show the "text" entry. Any
 * other type shows the "未解析消息：" prefix followed by msgJson.getT().
 */
package app.chat.holder;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.TextView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;

import app.im.session.DateFormatUtil;
import f.p.a.k.util.Logger;

public class SystemPromptHolder extends BaseChatHolder {
	public TextView timeText;
	public TextView contentText;
	public CustomMsgJson msgJson;

	public SystemPromptHolder(Context context, View v) {
		super(context, v);
		timeText = (TextView) v.findViewById(R.id.tv_msgtime_chatsystemprompt);
		contentText = (TextView) v.findViewById(R.id.tv_text_chatsystempormpt);
	}

	@Override
	public void bindMessage(ChatMesRec rec, boolean detailedTime) {
		try {
			msgJson = MediaSessionCompat.fromJson(rec.getMsgContent(), CustomMsgJson.class);
			timeText.setVisibility(detailedTime ? View.VISIBLE : View.GONE);
			timeText.setText(DateFormatUtil.formatMessageTime(context, rec.getSendTime()));
			// The switch reads the type from rec, while the default text prints getT() from the
			// parsed content. The two come from different sources and can differ.
			switch (rec.getMsgType()) {
				case 501002:
					contentText.setText(msgJson.getD().get("text").toString());
					break;
				case 501012:
					contentText.setText(msgJson.getD().get("text").toString());
					break;
				case 501015:
					contentText.setText(msgJson.getD().get("text").toString());
					break;
				default:
					contentText.setText("未解析消息：" + msgJson.getT());
					break;
			}
		} catch (Exception e) {
			Logger.logError("error:" + e.getMessage());
		}
	}

}
