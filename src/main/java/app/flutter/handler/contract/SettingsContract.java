package app.flutter.handler.contract;

/**
 * 会诊支付
 */
public interface SettingsContract {
}
