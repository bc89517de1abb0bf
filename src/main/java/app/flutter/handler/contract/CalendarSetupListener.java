package app.flutter.handler.contract;

/**
 * 视频时间设置
 */
public interface CalendarSetupListener {
}
