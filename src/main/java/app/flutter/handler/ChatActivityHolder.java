/*
 * Holds the Flutter host activity. OpenChatQrHandler casts the shared chatQrContract to this class
 * to start ChatActivity with QR content.
 */
package app.flutter.handler;

import app.flutter.handler.contract.ChatQrContract;
import com.rallefen.ihdoctor.flutter.FlutterMainActivity;

// 供 OpenChatQrHandler 跳转 ChatActivity
public class ChatActivityHolder implements ChatQrContract {
    public final FlutterMainActivity activity;

    public ChatActivityHolder(FlutterMainActivity activity) {
        this.activity = activity;
    }
}
