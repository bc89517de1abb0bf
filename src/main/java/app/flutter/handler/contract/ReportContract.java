package app.flutter.handler.contract;

/**
 * 发送西药处方
 */
public interface ReportContract {
}
