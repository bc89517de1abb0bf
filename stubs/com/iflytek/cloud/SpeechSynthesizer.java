// Plain stand-in for iFlytek text-to-speech: keeps the parameters and logs the text instead of speaking it.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        // Unlike iFlytek, which synthesizes and plays the text, this only logs it, never calls the
        // listener and always returns 0.
        Log.i("SpeechSynthesizer", "speak (" + params.get("voice_name") + "): " + text);
        return 0;
    }

    public void stopSpeaking() {
    }
}
