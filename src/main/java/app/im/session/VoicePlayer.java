/*
 * Voice player that reuses one MediaPlayer.
 */
package app.im.session;

import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音消息播放，同一时间只放一条。
 */
public class VoicePlayer {
    public static VoicePlayer mInstance = new VoicePlayer();
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public PlayListener playListener;

    public interface PlayListener {
        void onComplete();
    }

    public void playStream(FileInputStream inputStream) throws IOException {
        // reset stops any clip that is playing and returns the player to the idle state that
        // setDataSource requires.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(inputStream.getFD());
        // prepare is synchronous and blocks the caller. The caller owns and closes the stream.
        mediaPlayer.prepare();
        mediaPlayer.start();
    }
}
