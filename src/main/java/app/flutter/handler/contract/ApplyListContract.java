package app.flutter.handler.contract;

/**
 * 申请列表
 */
public interface ApplyListContract {
}
