package app.flutter.handler.contract;

/**
 * 检验类目
 */
public interface InspectListContract {
}
