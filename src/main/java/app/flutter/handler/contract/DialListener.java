package app.flutter.handler.contract;

/**
 * 拨打电话
 */
public interface DialListener {
}
