/*
 * Plain holder that pairs a popup label with the callback run when that label is chosen.
 */
package app.chat.menu;

/**
 * 消息长按菜单的一项（如复制、删除）。
 */
public class MessageMenu {
    public String label;
    public MessageMenuCallback callback;
}
