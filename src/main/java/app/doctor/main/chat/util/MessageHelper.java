package app.doctor.main.chat.util;

/**
 * 聊天消息辅助类（聊天页持有一个实例）。
 */
public class MessageHelper {
}
