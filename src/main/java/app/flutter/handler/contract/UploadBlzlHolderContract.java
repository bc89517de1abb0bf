/*
 * Empty marker interface; UploadBlzlHolder implements it to hold its upload activity.
 */
package app.flutter.handler.contract;

public interface UploadBlzlHolderContract {
}
