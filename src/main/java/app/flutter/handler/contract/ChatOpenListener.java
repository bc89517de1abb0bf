package app.flutter.handler.contract;

/**
 * 返回聊天
 */
public interface ChatOpenListener {
}
