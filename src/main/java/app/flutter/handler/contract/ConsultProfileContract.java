package app.flutter.handler.contract;

/**
 * 评价详情
 */
public interface ConsultProfileContract {
}
