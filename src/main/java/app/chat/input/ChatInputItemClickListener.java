/*
 * Turns a tap on an entry of the chat input's menu into a menu action. The tapped position picks
 * an item from chatInput.items, and that item's type goes to the hosting ChatActivity's
 * handleMenuItem.
 */
package app.chat.input;

import android.view.View;
import android.widget.AdapterView;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.view.ChatInput;

public class ChatInputItemClickListener implements AdapterView.OnItemClickListener{

    public final ChatInput chatInput;

    public ChatInputItemClickListener(ChatInput chatInput) {
        this.chatInput = chatInput;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Assumes chatInput.chatView is a ChatActivity; any other host makes this cast throw
        // ClassCastException.
        ChatActivity chatActivity = (ChatActivity) chatInput.chatView;
        int type = chatInput.items.get(position).getItemType();
        chatActivity.handleMenuItem(type);
    }
}
