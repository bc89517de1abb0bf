/*
 * Shows the consultation-end notice: bindMessage builds msgJson from the record, then writes the
 * "text" entry and the formatToMinutes result for the "time" entry into two views.
 */
package app.chat.holder;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.TextView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;

import f.p.a.k.util.Logger;

public class ConsultEndHolder extends BaseChatHolder {
	public TextView endTimeText;
	public TextView descText;
	public CustomMsgJson msgJson;

	public ConsultEndHolder(Context context, View v) {
		super(context, v);
		descText = (TextView) v.findViewById(R.id.tv_desc_chatconsultend);
		endTimeText = (TextView) v.findViewById(R.id.tv_time_endtime);
	}

	@Override
	public void bindMessage(ChatMesRec rec, boolean detailedTime) {
		try {
			msgJson = MediaSessionCompat.fromJson(rec.getMsgContent(), CustomMsgJson.class);
			// Neither entry is null-checked. A missing "text" throws before the time is set, and
			// the exception is only logged.
			descText.setText(msgJson.getD().get("text").toString());
			endTimeText.setText(MediaSessionCompat.formatToMinutes(msgJson.getD().get("time").toString()));
		} catch (Exception e) {
			Logger.logError("error:" + e.getMessage());
		}
	}
}
