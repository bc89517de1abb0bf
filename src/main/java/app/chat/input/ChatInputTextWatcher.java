/*
 * Keeps the chat input's buttons in step with the text field and records the state in hasText.
 * While the field holds any text, only the send button is shown; while it is empty, only the "+"
 * more button is. Only onTextChanged does any work.
 */
package app.chat.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.rallefen.ihdoctor.chat.view.ChatInput;

public class ChatInputTextWatcher implements TextWatcher {

    public final ChatInput chatInput;

    public ChatInputTextWatcher(ChatInput chatInput) {
        this.chatInput = chatInput;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Null or zero-length text counts as empty, so deleting the last character brings the more
        // button back and hides send.
        chatInput.hasText = s != null && s.length() > 0;//内容是否非空
        if (chatInput.hasText) {
            chatInput.moreButton.setVisibility(View.GONE);//“+”按钮
            chatInput.sendButton.setVisibility(View.VISIBLE);//发送按钮
        } else {
            chatInput.moreButton.setVisibility(View.VISIBLE);
            chatInput.sendButton.setVisibility(View.GONE);
        }
        boolean state = chatInput.hasText;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
