package app.flutter.handler.contract;

/**
 * 主页面
 */
public interface MainPageBridge {
}
