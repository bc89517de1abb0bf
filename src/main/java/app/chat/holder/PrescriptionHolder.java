/*
 * Shows a prescription message and opens its detail page. bindMessage sets the avatar from
 * MApplication.userInfo, builds msgJson, traces the raw and parsed content, and fills the send
 * time and the "diag" and "drugs" lines. It then installs a click listener on the prescription
 * card. The listener reads the msgJson field when tapped, not when bound, so it uses the message
 * the holder parsed most recently.
 */
package app.chat.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;
import com.rallefen.ihdoctor.common.activity.WebBrowserPrescActivity;
import com.rallefen.ihdoctor.common.view.RImageView;

import app.im.session.DateFormatUtil;
import f.p.a.k.util.Logger;

public class PrescriptionHolder extends BaseChatHolder {
	public RImageView avatar;
	public TextView timeText;
	public LinearLayout prescLayout;
	public TextView diagText;
	public TextView drugsText;
	public CustomMsgJson msgJson;

	public PrescriptionHolder(Context context, View v) {
		super(context, v);
		avatar = (RImageView) v.findViewById(R.id.riv_righthead_chatconsultpresc);
		timeText = (TextView) v.findViewById(R.id.tv_msgtime_chatconsultpresc);
		prescLayout = (LinearLayout) v.findViewById(R.id.ll_item_presc);
		diagText = (TextView) v.findViewById(R.id.tv_desc1_presc);
		drugsText = (TextView) v.findViewById(R.id.tv_desc2_presc);
	}

	@Override
	public void bindMessage(ChatMesRec rec, boolean detailedTime) {
		try {
			imageLoader.loadPatientAvatar(avatar, MApplication.userInfo.getData().getFileId());
			msgJson = MediaSessionCompat.fromJson(rec.getMsgContent(), CustomMsgJson.class);
			// Both traces run after fromJson, so nothing is traced when fromJson throws.
			Logger.traceEvent("msgContent:" + rec.getMsgContent());
			Logger.traceEvent("msgJson:" + msgJson.toString());
			timeText.setVisibility(detailedTime ? View.VISIBLE : View.GONE);
			timeText.setText(DateFormatUtil.formatMessageTime(context, rec.getSendTime()));
			// Concatenation prints "null" for an absent "diag" or "drugs" instead of throwing.
			diagText.setText("诊断：" + msgJson.getD().get("diag"));
			drugsText.setText("药品：" + msgJson.getD().get("drugs"));
			prescLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Object preidObj = msgJson.getD().get("preid");
					// Without a "preid" entry the tap does nothing. ocRecId is not checked and is
					// passed on even if null.
					if (preidObj == null) {
						return;
					}
					String presId = preidObj.toString();
					String ocRecId = msgJson.getOcRecId();
					// PrescriptionHolder.this.context names the holder's context explicitly from
					// inside the anonymous listener.
					Intent intent = new Intent(PrescriptionHolder.this.context, WebBrowserPrescActivity.class);
					intent.putExtra("extra.presid", presId);
					intent.putExtra("extra.ocrecid",ocRecId);
					intent.putExtra("extra.roleJump",1);
					PrescriptionHolder.this.context.startActivity(intent);
				}
			});
		} catch (Exception e) {
			Logger.logError("error:" + e.getMessage());
		}
	}

}
