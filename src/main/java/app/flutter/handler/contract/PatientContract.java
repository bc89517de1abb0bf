package app.flutter.handler.contract;

/**
 * 服用方法
 */
public interface PatientContract {
}
