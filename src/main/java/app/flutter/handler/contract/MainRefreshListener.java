package app.flutter.handler.contract;

/**
 * 版本更新
 */
public interface MainRefreshListener {
}
