package app.flutter.handler.contract;

/**
 * 年级
 */
public interface GradeListContract {
}
