package app.flutter.handler.contract;

/**
 * 登录成功
 */
public interface LoginSuccessContract {
}
