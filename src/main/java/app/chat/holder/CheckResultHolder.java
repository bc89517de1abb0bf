/*
 * Renders a chat message that carries a check result. bindMessage builds msgJson from the record's
 * content, shows the send time only when detailedTime is set, and fills the description from the
 * "desc" entry of getD(). It then makes the result card open the Flutter route "/inspection",
 * passing the record's id under "ocrecId". Any exception during binding is logged, and the views
 * keep whatever an earlier bind put there.
 */
package app.chat.holder;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.ihdoctor.R;
import com.rallefen.ihdoctor.chat.bean.ChatMesRec;
import com.rallefen.ihdoctor.chat.bean.CustomMsgJson;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

import java.util.HashMap;

import app.im.session.DateFormatUtil;
import f.p.a.k.util.Logger;

public class CheckResultHolder extends BaseChatHolder {
    public TextView timeText;

    public LinearLayout resultLayout;
    public TextView descText;
    public CustomMsgJson msgJson;

    public CheckResultHolder(Context context, View v) {
        super(context, v);
        timeText = (TextView) v.findViewById(R.id.tv_msgtime_chatconsultcheckresult);
        resultLayout = (LinearLayout) v.findViewById(R.id.ll_item_checkresult);
        descText = (TextView) v.findViewById(R.id.tv_desc);
    }

    @Override
    public void bindMessage(final ChatMesRec rec, boolean detailedTime) {
        try {
            // fromJson runs before any view is touched, so malformed content leaves the recycled
            // row's old time and text in place.
            msgJson = MediaSessionCompat.fromJson(rec.getMsgContent(), CustomMsgJson.class);
            timeText.setVisibility(detailedTime ? View.VISIBLE : View.GONE);
            timeText.setText(DateFormatUtil.formatMessageTime(context, rec.getSendTime()));
            descText.setText(msgJson.getD().get("desc").toString());
            resultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String,Object> map= new HashMap<>();
                    // The listener captures rec, which is why the parameter is final. Each bind
                    // installs a new listener that replaces the one on the recycled layout.
                    map.put("ocrecId",rec.getRecId());
                    FlutterMainActivity.startFlutter(context,"/inspection",map);
                }
            });
        } catch (Exception e) {
            Logger.logError("error:" + e.getMessage());
        }
    }
}
