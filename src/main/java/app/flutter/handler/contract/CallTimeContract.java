package app.flutter.handler.contract;

/**
 * 呼叫时间
 */
public interface CallTimeContract {
}
