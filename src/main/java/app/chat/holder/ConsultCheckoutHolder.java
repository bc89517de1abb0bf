/*
 * Shows a consultation settlement card: bind parses the message content, shows its organisation
 * name and send time, and makes the card open the Flutter page "/sendedApplyList" for that
 * message's record id. The avatar comes from MApplication.userInfo rather than from the message.
 */
package app.chat.holder;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.ihdoctor.MApplication;
import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;
import com.rallefen.ihdoctor.common.view.RImageView;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;
import app.im.session.DateFormatUtil;
import f.p.a.k.util.Logger;

import java.util.HashMap;

/**
 * @describe: 会诊结算
 */

public class ConsultCheckoutHolder extends BaseChatHolder {

    public TextView timeView;
    public LinearLayout itemLayout;
    public TextView orgName;
    public RImageView avatar;
    public CustomMsgJson msgJson;

    public ConsultCheckoutHolder(Context context, View itemView) {
        super(context, itemView);
        timeView = itemView.findViewById(R.id.tv_msgtime_chatconsultcheckout);
        itemLayout = itemView.findViewById(R.id.ll_item_checkout);
        orgName = itemView.findViewById(R.id.tv_orgname_checkout);
        avatar = itemView.findViewById(R.id.riv_lefthead_chatconsultcheckout);
    }

    @Override
    public void bind(final ChatMesRec rec, boolean isNeedShowTime) {
        try {
            // The avatar is loaded before parsing, so it still shows when the message content
            // cannot be parsed.
            imageLoader.loadPatientAvatar(avatar, MApplication.userInfo.getData().getFileId());
            this.msgJson = MediaSessionCompat.fromJson(rec.getMsgContent(), CustomMsgJson.class);
            timeView.setVisibility(isNeedShowTime ? View.VISIBLE : View.GONE);
            timeView.setText(DateFormatUtil.formatMessageTime(this.context, rec.getSendTime()));
            orgName.setText(msgJson.getD().get("orgName").toString());
            // The listener is replaced on every bind and captures this bind's rec, so the card
            // opens the record it currently shows; the id travels to Flutter under the key
            // ocrecId.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.traceEvent("mesRecItm.getRecId():" + rec.getRecId());
                    HashMap<String,Object> params = new HashMap<>();
                    params.put("ocrecId", rec.getRecId());
                    FlutterMainActivity.startFlutter(context,"/sendedApplyList",params);
                }
            });
        } catch (Exception e) {
            Logger.logError("error:" +e.getMessage());
        }
    }
}
