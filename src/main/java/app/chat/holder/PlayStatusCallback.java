/*
 * Handles the reply to the request that marks a received voice message as played. On success it
 * sets the holder's message play status to 1 and, when the holder's context is a ChatActivity,
 * saves that message through it; start and finish do nothing.
 */
package app.chat.holder;

import android.content.Context;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.common.bean.ReturnBase;
import com.rallefen.ihdoctor.common.httpsutil.RequestUtils;

public class PlayStatusCallback extends RequestUtils.CallBack {

    public final VoiceMessageHolder holder;

    public PlayStatusCallback(VoiceMessageHolder holder, Class tClass,
                                       Context context) {
        super(tClass, context);
        this.holder = holder;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object response) {

        ReturnBase returnBase = (ReturnBase)response;

        if (holder.context instanceof ChatActivity) {
            holder.message.setPlayStatus(1);
            ((ChatActivity) holder.context).saveMessage(holder.message);

        }
    }

    @Override
    public void onFinish() {

    }
}
