package app.flutter.handler.contract;

/**
 * 后台管理页面
 */
public interface AdministrationActivityContract {
}
