/*
 * Empty marker interface; UploadBlzlActivityHolder implements it to carry its activity.
 */
package app.flutter.handler.contract;

public interface FlutterJumpContract {
}
