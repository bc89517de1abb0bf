/*
 * Single-method callback that BaseChatHolder.showMenu invokes with the popup's type and record.
 */
package app.chat.menu;

/**
 * 消息长按菜单项的点击回调：type 为弹出菜单时传入的类型，data 为该条消息。
 */
public interface MessageMenuCallback {
    void onMenuItemClick(int type, Object data);
}
