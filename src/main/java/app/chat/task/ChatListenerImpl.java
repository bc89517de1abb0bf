/*
 * Implements ChatListener by holding a reference to the chat activity, and declares no methods of
 * its own.
 */
package app.chat.task;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;

import app.flutter.handler.contract.ChatListener;

public class ChatListenerImpl implements ChatListener {

    private final ChatActivity activity;

    public ChatListenerImpl(ChatActivity activity) {
        this.activity = activity;
    }
}
