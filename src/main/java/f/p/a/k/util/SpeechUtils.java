/*
 * Starts cloud text-to-speech for a string with a fixed voice, speed, pitch and volume, shows the
 * error code in a toast if the start fails, and returns the synthesizer so the caller can stop or
 * release it.
 */
package f.p.a.k.util;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.sunflower.FlowerCollector;

public class SpeechUtils {

    public static SpeechSynthesizer speak(Context context , String content){
        Logger.traceEvent(content);
        // The speech utility is set up again on each call, before the synthesizer is created.
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        SpeechSynthesizer speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        FlowerCollector.onEvent(context, "tts_play");
        // Clearing params first resets any earlier parameters before the specific ones are set.
        speechSynthesizer.setParameter("params", null);
        speechSynthesizer.setParameter("engine_type", "cloud");
            speechSynthesizer.setParameter("voice_name", "aisxping");

        speechSynthesizer.setParameter("speed",	"50");

        speechSynthesizer.setParameter("pitch","50");

        speechSynthesizer.setParameter("volume",	"70");

        speechSynthesizer.setParameter("stream_type", "3");

        speechSynthesizer.setParameter("request_audio_focus","true");
        // A nonzero code means speaking did not start, and the synthesizer is returned in either
        // case.
        int code = speechSynthesizer.startSpeaking(content, null);
        if(code != 0){
            Toast.makeText(context,"语音合成失败,错误码: "+code,Toast.LENGTH_SHORT).show();
        }
        return speechSynthesizer;
    }
}
