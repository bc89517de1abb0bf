package app.flutter.handler.contract;

/**
 * 主页消息标签
 */
public interface MainTabThreeContract {
}
