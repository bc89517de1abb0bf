/*
 * Forwards focus changes of a chat input field to its ChatInput. Every change is logged, but only
 * gaining focus calls onInputFocused, so losing focus has no further effect.
 */
package app.chat.input;

import android.view.View;

import com.rallefen.ihdoctor.chat.view.ChatInput;

import f.p.a.k.util.Logger;

public class ChatInputFocusListener implements View.OnFocusChangeListener {

    public final ChatInput chatInput;

    public ChatInputFocusListener(ChatInput chatInput) {
        this.chatInput = chatInput;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.traceEvent("setOnFocusChangeListener:hasFocus" + hasFocus);
        if (hasFocus) {
            chatInput.onInputFocused();
        }
    }
}
