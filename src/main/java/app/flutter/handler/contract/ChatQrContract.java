package app.flutter.handler.contract;

/**
 * 搜索选择回复
 */
public interface ChatQrContract {
}
