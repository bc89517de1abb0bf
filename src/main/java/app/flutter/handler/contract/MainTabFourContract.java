package app.flutter.handler.contract;

/**
 * 主页我的标签
 */
public interface MainTabFourContract {
}
