/*
 * Records 16-bit mono PCM through AudioRecord on a dedicated urgent-audio thread and hands each 20
 * ms frame to NativeDataSourceManager under the current source id. setConfig must come first: it
 * builds the recorder, sets bufferSize and can attach a platform echo canceller to the recorder's
 * session. startCapture spawns the reading thread. stopCapture clears the shared flag, joins that
 * thread and only then releases the recorder and canceller. Setup failures that leave capture
 * unusable are signalled by an app broadcast rather than exceptions.
 */
package vulture.module.audio;

import android.content.Context;
import android.content.Intent;
import android.log.L;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Process;
import android.os.SystemClock;
import android.utils.StringUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import vulture.module.call.nativemedia.NativeDataSourceManager;

public class AudioCapture {
    private static final String TAG = "AudioCapture";

    /**
     * Written from outside and read on every loop pass, so it is volatile. Frames are dropped
     * while it is not a valid string.
     */
    private volatile String sourceId;

    private Context context;
    private AudioRecord recorder;

    private AcousticEchoCanceler echoCanceler;
    /**
     * Doubles as the loop condition of the recording thread and as the guard against starting a
     * second thread.
     */
    private AtomicBoolean recordingFlag = new AtomicBoolean(false);
    private Thread recordingThread;

    /**
     * Frame size in bytes, set by createAudioRecord and used for the read size and both frame
     * arrays.
     */
    private int bufferSize;
    private volatile boolean aecEnabled = true;
    public AudioCapture(Context ctx){
        context = ctx;
    }

    private volatile boolean muted = false;

    /**
     * Sent when there is no recorder, when startRecording throws, or when the session id is not
     * positive.
     */
    private void sendAudioBroadcast() {
        Intent intent = new Intent("com.dragoon.android.broadcast.audio");
        context.sendBroadcast(intent);
    }

    private boolean releaseAec() {
        if (echoCanceler == null) {
            return false;
        }
        L.i(TAG, "AudioCapture.releaseAEC");
        echoCanceler.setEnabled(false);
        echoCanceler.release();
        echoCanceler = null;
        return true;
    }

    /**
     * The order matters: the flag is cleared and the thread joined before release, so release
     * never overlaps the thread's read and stop calls.
     */
    public void stopCapture() {
        L.i(TAG, "AudioCapture.stopCapture enter");

        // Reset here so the next capture starts unmuted.
        muted = false;

        if (recorder == null) {
            L.w(TAG, "AudioCapture.stopCapture failed: recorder is null");
            return;
        }

        recordingFlag.set(false);

        if (recordingThread != null) {
            try {
                recordingThread.join();
            } catch (InterruptedException e) {
                L.w(TAG, "AudioCapture.stopCapture: recordingThread join failed, message is " + e.getMessage());
            } finally {
                // Cleared even if the join was interrupted, so a later startCapture creates a
                // fresh thread.
                recordingThread = null;
            }
        }

        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception e) {
                L.w(TAG,"AudioCapture.startCapture: release recoder failed, message is " + e.getMessage());
            } finally {
                recorder = null;
            }
        }

        // Runs last, after the recorder it was attached to is gone. It does nothing when no
        // canceller was created.
        releaseAec();
        L.i(TAG, "AudioCapture.stopCapture exit");
    }

    private boolean usingEmbedAec = false;
    private int logCount;
    public void setConfig(int audioSource, int sampleRate, boolean usingEmbedAEC) {
        usingEmbedAec = usingEmbedAEC;
        L.i(TAG, "AudioCapture setConfig: audioSource=" + audioSource + ", sampleRate=" + sampleRate
                + ", usingEmbedAEC=" + usingEmbedAEC);
        // createAudioRecord also stores the recorder itself. On failure this leaves it null, which
        // makes startCapture broadcast and return.
        recorder = createAudioRecord(audioSource, sampleRate);
        if (recorder == null) {
            L.i(TAG, "AudioCapture getAudioRecord failed");
            return;
        }

        if (usingEmbedAec) {
            // The canceller is bound to this recorder's session id, so it only affects this
            // recording.
            initAec(recorder.getAudioSessionId());
        }
    }

    public void setMute(boolean mute) {
        L.i(TAG, "AudioCapture.setMute from " + muted + " to " + mute);
        muted = mute;
    }

    public void startCapture() {
        if (recorder == null) {
            sendAudioBroadcast();
            L.w(TAG, "AudioCapture.startCapture failed: recorder is null");
            return;
        }
        L.i(TAG,"AudioCapture.startCapture: sourceId: " + sourceId + ", state: " + recorder.getState() +
                ", sampleRate: " + recorder.getSampleRate() + ", audioSource: " + recorder.getAudioSource());
        // A second call while the flag is already true returns without spawning another thread.
        if (!recordingFlag.compareAndSet(false, true)) {
            L.w(TAG, "AudioCapture.startCapture: isRecording value is not expected");
            return;
        }
        recordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "AudioCapture.startCapture: Recorder Thread Enter, id: " + recordingThread.getId());
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

                try {
                    recorder.startRecording();
                } catch (Exception e) {
                    L.w(TAG, "AudioCapture.startCapture: startRecording failed, message is " + e.getMessage());
                    setAecEnabled(false);
                    sendAudioBroadcast();
                    return;
                }
                L.i(TAG, "AudioCapture.startCapture: recoder is started");
                // A session id of 0 or below only disables the AEC flag and broadcasts; reading
                // still continues.
                handleAudioSession(recorder.getAudioSessionId());
                byte[] data = new byte[bufferSize];
                // stays zeroed; sent instead of the captured data while muted
                byte[] muteData = new byte[bufferSize];
                L.i("AUDIO_SEND", "mSourceId: " + sourceId + " data.length: " + data.length
                        + " sampleRate: " + bufferSize);
                while (recordingFlag.get()) {
                    // Only these two error codes take the sleep branch. The 5 ms pause keeps a
                    // failing recorder from spinning the urgent-priority thread.
                    int ret = recorder.read(data, 0, bufferSize);
                    if (AudioRecord.ERROR_INVALID_OPERATION != ret && AudioRecord.ERROR_BAD_VALUE != ret) {
                        if (StringUtil.isValid(sourceId)) {
                            logCount++;
                            // Zeros replace the captured frame only when muted and embedded AEC
                            // were both requested. The timestamp is in 100 ns units.
                            NativeDataSourceManager.putAudioData(sourceId,
                                    muted && usingEmbedAec ? muteData:data, bufferSize, recorder.getSampleRate(),
                                    System.nanoTime() / 100, -1);

                            // Logs every 50th frame for the first 999 frames, which is about once
                            // a second at 20 ms per frame. After that it logs every 100th frame,
                            // so frame 1000, 1100 and so on.
                            if (logCount % 50 == 0 && logCount < 1000) {
                                L.i("AUDIO_SEND", "logCount: " + logCount + " timestamp: " + (System.nanoTime() / 100));
                            } else if (logCount % 100 == 0) {
                                L.i("AUDIO_SEND", "logCount: " + logCount + " timestamp: " + (System.nanoTime() / 100));
                            }
                        }
                    } else {
                        L.i(TAG, "AudioCapture.startCapture: Recording Thread read data error, ret=" + ret);
                        SystemClock.sleep(5);
                    }
                }

                try {
                    // Stopped on this thread once the loop ends. Releasing is left to stopCapture
                    // after its join.
                    recorder.stop();
                } catch (Exception e) {
                    L.w(TAG, "AudioCapture.startCapture: stop recoder failed");
                }

                L.i(TAG, "AudioCapture.startCapture: Recorder Thread Exit");
            }
        }, "Audio Recorder");
        recordingThread.start();
    }

    /**
     * Returns whether the canceller ended up enabled. On any failure echoCanceler stays null, so
     * releaseAec later does nothing.
     */
    private boolean initAec(int audioSession) {
        if (audioSession < 0) {
            L.w(TAG, "AudioCapture.initAEC: bad audioSession " + audioSession);
            return false;
        }

        if (!AcousticEchoCanceler.isAvailable()) {
            L.w(TAG, "AudioCapture.initAEC: AcousticEchoCanceler.isAvailable() false");
            return false;
        }

        try {
            echoCanceler = AcousticEchoCanceler.create(audioSession);
            if (echoCanceler == null) {
                L.w(TAG, "AudioCapture.initAEC: canceler create fail");
                return false;
            }
        } catch (Exception e) {
            L.w(TAG, "AudioCapture.initAEC: create aec exception, " + e.getMessage());
            return false;
        }

        echoCanceler.setEnabled(true);

        L.i(TAG, "AudioCapture.initAEC: canceler Enabled = " + echoCanceler.getEnabled());
        return echoCanceler.getEnabled();
    }

    private boolean handleAudioSession(int audioSessionId) {
        boolean ret = audioSessionId > 0;
        setAecEnabled(ret);
        if (!ret) {
            sendAudioBroadcast();
        }
        return ret;
    }

    /**
     * At 16000 Hz the frame is 16000 * 2 * 20 / 1000 = 640 bytes. If the platform minimum were
     * 1280, the internal buffer would be 1280 * 2 = 2560; if the frame exceeded the minimum, the
     * buffer would be frame plus minimum.
     */
    private AudioRecord createAudioRecord(int audioSource, int sampleRate) {
        try {
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (AudioRecord.ERROR_BAD_VALUE == minBufferSize) {
                L.w(TAG, "AudioRecord.getAudioRecord: getMinBufferSize failed, audioSource=" + audioSource
                        + ", sampleRate = " + sampleRate);
                return null;
            }

            // 20 ms of 16-bit mono samples
            bufferSize = sampleRate * 2 * 20 / 1000;

            int bufferSizeToUse = bufferSize > minBufferSize ? bufferSize + minBufferSize : minBufferSize * 2;
            recorder = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeToUse);
            // A bad source or rate is reported through this state rather than an exception, so the
            // half-built recorder is released and the field cleared.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                L.w(TAG, "AudioRecord.getAudioRecord: try audioSource (" + audioSource + "),  sampleRate (" + sampleRate + ") failed.");
                recorder.release();
                recorder = null;
                return null;
            }

            L.i(TAG, "AudioCapture.getAudioRecord successful, sampleRate = " + sampleRate + ", audioSource = " + audioSource + ", bufferSize = " + bufferSizeToUse);
            return recorder;
        } catch (Exception e) {
            L.w(TAG ,"AudioCapture.getAudioRecord failed, sampleRate = " + sampleRate + ", audioSource = " + audioSource + ", error: " + e.getMessage());
            return null;
        }
    }

    public void setAecEnabled(boolean aecEnabled) {
        this.aecEnabled = aecEnabled;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
