package app.flutter.handler.contract;

/**
 * 导诊会话
 */
public interface GuidChatContract {
}
