/*
 * Empty marker interface; FlutterActivityHolder implements it to expose its activity.
 */
package app.flutter.handler.contract;

public interface ActivityContract {
}
