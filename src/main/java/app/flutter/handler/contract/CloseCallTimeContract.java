package app.flutter.handler.contract;

/**
 * 关闭呼叫时间
 */
public interface CloseCallTimeContract {
}
