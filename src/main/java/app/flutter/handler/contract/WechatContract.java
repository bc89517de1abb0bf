package app.flutter.handler.contract;

/**
 * 频次
 */
public interface WechatContract {
}
