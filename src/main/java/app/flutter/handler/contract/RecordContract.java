package app.flutter.handler.contract;

/**
 * 煎法
 */
public interface RecordContract {
}
