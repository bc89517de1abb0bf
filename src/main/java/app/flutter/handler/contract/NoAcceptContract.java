/*
 * Empty marker type held in MediaSessionCompat.noAcceptContract and cast by NoAcceptListSender.
 */
package app.flutter.handler.contract;

public interface NoAcceptContract {

}
