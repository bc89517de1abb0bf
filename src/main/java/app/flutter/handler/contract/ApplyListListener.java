package app.flutter.handler.contract;

/**
 * 返回申请列表
 */
public interface ApplyListListener {
}
