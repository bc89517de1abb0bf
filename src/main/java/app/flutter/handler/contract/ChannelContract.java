/*
 * Empty marker interface that declares nothing for implementers to provide.
 */
package app.flutter.handler.contract;

public interface ChannelContract {
}
