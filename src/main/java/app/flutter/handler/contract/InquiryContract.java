package app.flutter.handler.contract;

/**
 * 用法
 */
public interface InquiryContract {
}
