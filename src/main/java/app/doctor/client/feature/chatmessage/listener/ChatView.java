package app.doctor.client.feature.chatmessage.listener;

/**
 * 聊天页面（发送结果和输入栏回到这里）。
 */
public interface ChatView {
}
