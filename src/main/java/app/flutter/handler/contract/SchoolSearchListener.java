package app.flutter.handler.contract;

/**
 * 学校
 */
public interface SchoolSearchListener {
}
