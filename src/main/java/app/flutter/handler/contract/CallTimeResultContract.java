package app.flutter.handler.contract;

/**
 * 呼叫时间设置结果
 */
public interface CallTimeResultContract {
}
