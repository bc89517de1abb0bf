/*
 * Empty marker interface implemented by UploadBlzlPermissionHolder to hold its upload activity.
 */
package app.flutter.handler.contract;

public interface UploadBlzlPermissionContract {
}
