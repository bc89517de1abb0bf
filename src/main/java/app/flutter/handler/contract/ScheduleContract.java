package app.flutter.handler.contract;

/**
 * 自动回复
 */
public interface ScheduleContract {
}
