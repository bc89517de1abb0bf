package app.flutter.handler.contract;

/**
 * 管理页面
 */
public interface AdministrationContract {
}
