package app.flutter.handler.contract;

/**
 * 保存视频时间
 */
public interface SetVideoTimeListener {
}
