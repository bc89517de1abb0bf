/*
 * Relays MediaPlayer completion to a PlayListener.
 */
package app.im.session;

import android.media.MediaPlayer;

/**
 * 播放完时告诉播放监听。
 */
public class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final VoicePlayer player;
    public final VoicePlayer.PlayListener listener;

    public CompletionListener(VoicePlayer player, VoicePlayer.PlayListener listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The listener must be non-null, or a NullPointerException is thrown when playback ends.
        listener.onComplete();
    }
}
