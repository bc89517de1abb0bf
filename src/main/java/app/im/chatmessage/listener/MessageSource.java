/*
 * Shared Observable that relays every published object to all registered observers.
 */
package app.im.chatmessage.listener;

import java.util.Observable;

/**
 * IM 收到的消息、已读回执和撤回的消息 id 都从这里通知给观察者。
 */
public class MessageSource extends Observable {
    private static final MessageSource instance = new MessageSource();

    public static MessageSource getInstance() {
        return instance;
    }

    public void publish(Object data) {
        // notifyObservers does nothing unless the changed flag is set, and it clears the flag
        // after notifying.
        setChanged();
        notifyObservers(data);
    }
}
