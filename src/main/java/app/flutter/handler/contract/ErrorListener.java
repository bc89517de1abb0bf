package app.flutter.handler.contract;

/**
 * 异常提示
 */
public interface ErrorListener {
}
