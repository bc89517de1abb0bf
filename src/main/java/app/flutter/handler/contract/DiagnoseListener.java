package app.flutter.handler.contract;

/**
 * 辅助诊断
 */
public interface DiagnoseListener {
}
