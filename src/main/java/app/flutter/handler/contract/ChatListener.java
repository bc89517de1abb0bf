package app.flutter.handler.contract;

/**
 * 聊天记录
 */
public interface ChatListener {
}
