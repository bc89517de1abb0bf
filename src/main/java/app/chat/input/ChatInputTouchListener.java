/*
 * Drives the hold-to-talk voice button. A press starts recording through
 * ChatInput.refreshRecordState. Finger movement keeps inRecordArea and the activity's voice hint
 * up to date, and release or a system cancel ends the recording. The pressed and inRecordArea
 * fields on ChatInput are set here before each refreshRecordState call.
 */
package app.chat.input;

import android.view.MotionEvent;
import android.view.View;

import com.rallefen.ihdoctor.chat.activity.ChatActivity;
import com.rallefen.ihdoctor.chat.view.ChatInput;

public class ChatInputTouchListener implements View.OnTouchListener {

    public final ChatInput chatInput;

    public ChatInputTouchListener(ChatInput chatInput) {
        this.chatInput = chatInput;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        switch (motionEvent.getAction()) {
            // pressed is set before refreshRecordState so the refresh sees the new press, and the
            // finger starts inside the area.
            case MotionEvent.ACTION_DOWN: {
                // 按下语音录制按钮时
                chatInput.pressed = true;
                ChatInput.refreshRecordState(chatInput);
                chatInput.inRecordArea = true;
                ((ChatActivity) chatInput.chatView).updateVoiceHint(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 手指是否仍在按钮区域内（上下各留 50 像素余量）
                if (x >= 0 && x <= chatInput.getWidth() && y >= -50 && y <= chatInput.getHeight() + 50) {
                    chatInput.inRecordArea = true;
                    ((ChatActivity) chatInput.chatView).updateVoiceHint(true);
                } else {
                    chatInput.inRecordArea = false;
                    ((ChatActivity) chatInput.chatView).updateVoiceHint(false);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // 手势被系统取消：按松开结束录音，但不发送
                chatInput.inRecordArea = false;
            // CANCEL has no break and falls through, so it also clears pressed and refreshes the
            // record state.
            case MotionEvent.ACTION_UP: {
                // 当手指离开按钮时
                chatInput.pressed = false;
                ChatInput.refreshRecordState(chatInput);
                break;
            }
        }

        // Returning true consumes ACTION_DOWN, which Android requires for the later MOVE, UP and
        // CANCEL events of the same gesture to reach this listener.
        return true;
    }
}
