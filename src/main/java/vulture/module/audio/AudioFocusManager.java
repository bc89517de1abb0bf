/*
 * Wraps AudioManager so the app holds transient voice-call audio focus from a single process-wide
 * instance. requestFocus registers a media button receiver and requests focus, and releaseFocus
 * undoes both. The focused flag makes repeated calls return early and changes only when the system
 * grants the request. Focus changes reported by the system are passed on unchanged to the one
 * registered FocusCallback.
 */
package vulture.module.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.log.L;
import android.media.AudioManager;

public class AudioFocusManager {
    private static final String TAG = "AudioFocusManager";

    /**
     * Created lazily with the first context passed to getInstance; contexts from later calls are
     * ignored.
     */
    private static AudioFocusManager instance;

    private FocusCallback audioCapture = null;

    private ComponentName mediaButtonComponent = null;

    private AudioManager audioManager = null;

    private boolean focused = false;

    /**
     * The same listener object is given to request and abandon, so abandonAudioFocus matches the
     * earlier request.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            L.i(TAG, "audio focus changed to " + focusChange);
            if (audioCapture != null) {
                audioCapture.onFocusChanged(focusChange);
            }
        }
    };

    private AudioFocusManager(Context context) {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // The component names the base BroadcastReceiver class inside the app's own package.
        mediaButtonComponent = new ComponentName(context.getPackageName(), BroadcastReceiver.class.getName());
    }

    public void releaseFocus() {
        if (!focused) {
            L.w(TAG, "releaseFocus, current state isn't focused");
            return;
        }
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
        int ret = audioManager.abandonAudioFocus(focusListener);
        // If abandoning is not granted, focused stays true, so a later releaseFocus tries again.
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            L.i(TAG, "releaseFocus, request focus success");
            focused = false;
        } else {
            L.i(TAG, "releaseFocus, request focus failed");
        }
    }

    public static AudioFocusManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioFocusManager(context);
        }
        return instance;
    }

    public void setAudioCapture(FocusCallback audioCapture) {
        this.audioCapture = audioCapture;
    }

    public void requestFocus() {
        if (focused) {
            L.w(TAG, "requestFocus, current state is focused");
            return;
        }

        audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
        // Requested on the voice-call stream as transient gain, meaning other audio is expected to
        // resume once focus is abandoned.
        int ret = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            L.i(TAG, "requestFocus, request focus success");
            focused = true;
        } else {
            L.i(TAG, "requestFocus, request focus failed");
        }
    }

    /**
     * Receives the raw AudioManager focus-change codes, such as AUDIOFOCUS_LOSS_TRANSIENT.
     */
    public interface FocusCallback {
        void onFocusChanged(int focusState);
    }
}
