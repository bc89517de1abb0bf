// Plain stand-in for the video SDK's native media input: takes captured PCM audio at the pace of real time and drops it.
package vulture.module.call.nativemedia;

public class NativeDataSourceManager {
    public static void putAudioData(String sourceId, byte[] data, int size, int sampleRate, long timestamp, int flags) {
        // the engine consumes 16-bit mono samples as they play; a recorder that does not block
        // would otherwise make the capture loop spin
        if (sampleRate > 0) {
            try {
                Thread.sleep(size * 1000L / (sampleRate * 2L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
